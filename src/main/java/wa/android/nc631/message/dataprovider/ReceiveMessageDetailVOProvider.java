/*
 * Builds server requests for a received message's detail, a sent message's detail or an
 * attachment, and turns each reply into one Handler message. Each get method puts one or two
 * actions under the component key "WA00041" and passes them to the inherited request. The reply
 * comes back through onRequested, or through AttachmentRequestListener for attachments. Both walk
 * the action list, parse each successful action's first return value into a value object, and sort
 * failures into two lists. Both listeners report on the same handler and context held by the
 * WAVORequester base.
 */
package wa.android.nc631.message.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.crm.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.Attachment;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.ReceiveMessageDetailVO;
import wa.android.nc631.message.data.SendMessageDetailVO;

public class ReceiveMessageDetailVOProvider extends WAVORequester{
	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * Handler codes: 0 when at least one value object parsed, 2 for an attachment, 4 when only
	 * parsing failed, and 5 when the server flagged a reply or sent none.
	 */
	public final int MSG_CHANNEL_OK = 0;
	public final int ATT_CHANNEL_OK = 2;
	private final int PART_ACTION_FAILED = 4;
	private final int FLAG_PART_ACTION_FAILED = 5;
	/**
	 * Passes 100 where the other constructor takes a caller-supplied msgId.
	 */
	public ReceiveMessageDetailVOProvider(BaseActivity context,Handler handler) {
		super(context,handler, 100);
	}

	public ReceiveMessageDetailVOProvider(BaseActivity context,Handler handler, int msgId) {
		super(context,handler, msgId);
	}
	/**
	 * Sends getReceiveMessageDetail (id, typeid) and getMessageAttachList (id) in one request.
	 * onRequested then sees both actions and can report the detail and the attachment list
	 * together.
	 */
	public void getReceiveMessageDetail(String url,String id,String typeid) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO detailAction = WAReqActionVO
				.createCommonActionVO("getReceiveMessageDetail");
		detailAction.addPar("id", id);
		detailAction.addPar("typeid", typeid);
		waARequestVO.addWAActionVO("WA00041", detailAction);
		// the attachments come in the same reply, as "attachlist"
		WAReqActionVO attachListAction = WAReqActionVO.createCommonActionVO("getMessageAttachList");
		attachListAction.addPar("id", id);
		waARequestVO.addWAActionVO("WA00041", attachListAction);
		request(url, waARequestVO);
	}

	public void getSendMessageDetail(String url,String id) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getSendMessageDetail");
		actionVO.addPar("id", id);
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	/**
	 * Uses its own AttachmentRequestListener instead of this. The reply is parsed for
	 * "attachmentdetail" and reported with ATT_CHANNEL_OK, and it never goes through the detail
	 * parsing in onRequested.
	 */
	public void getAttachment(String url,String fileid) {
		WARequestVO waARequestVO = new WARequestVO(
				new AttachmentRequestListener());
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getAttachment");
		actionVO.addPar("fileid", fileid);
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		// Reads back the actions this provider put under "WA00041"; each one carries its own
		// response in resActionVO.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		// Two failure lists: partExceptionvo collects action types whose reply could not be
		// parsed, and flagpartExceptionvo collects texts for replies that were flagged or missing.
		ExceptionEncapsulationVO partExceptionvo=new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo=new ExceptionEncapsulationVO();
		ReceiveMessageDetailVO rmsgDetail=null;
		MessageAttachmentListVO attachmentList=null;
		SendMessageDetailVO senddetail=null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType=action.getActiontype();
			// A missing reply and a nonzero flag both count as a server failure. With no reply,
			// the text is the action type followed by the noDataReturn string resource.
			if (resVO == null || resVO.flag != 0) {
				String errorDesc;
				if(resVO!=null)
					errorDesc=resVO.desc;
				else errorDesc=actionType+context.getResources().getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
			else{
				try{
				// Only the first response struct and its first return value are read. An empty
				// list, a failed cast or a missing key lands in the catch below and marks only
				// this action, so the loop goes on.
				WAResStructVO structVO = resVO.responseList.get(0);
				if (action.getActiontype().equals("getReceiveMessageDetail")) {
					Map<String, Map>  data=(Map<String, Map>) (structVO).returnValue.get(0);
					rmsgDetail=new ReceiveMessageDetailVO();
					rmsgDetail.setAttributes(data.get("rmsdetail"));
				}
				else if (action.getActiontype().equals("getMessageAttachList")) {
					Map<String, Map> data=(Map<String, Map>) (structVO).returnValue.get(0);
					attachmentList=new MessageAttachmentListVO();
					attachmentList.setAttributes(data.get("attachmentlist"));
				}
				else if (action.getActiontype().equals("getSendMessageDetail")){
					Map<String, Map> data=(Map<String, Map>) (structVO).returnValue.get(0);
					senddetail=new SendMessageDetailVO();
					senddetail.setAttributes(data.get("smsdetail"));
				}
				}catch(Exception e){
					partExceptionvo.getMessageList().add(actionType+" ");
					e.printStackTrace();
					continue;
				}
			}
		}
		// Only parsed objects go into the map, so its size counts the actions that succeeded.
		if(rmsgDetail!=null)
			dataMap.put("rmsgDetail", rmsgDetail);
		if(attachmentList!=null)
			dataMap.put("attachlist", attachmentList);
		if(senddetail!=null)
			dataMap.put("smsdetail", senddetail);
		// Any parsed object wins. If the detail parsed but the attachment list was flagged, the
		// handler gets MSG_CHANNEL_OK with only "rmsgDetail" and the flag text is dropped. Flag
		// failures are reported before parse failures, and if both lists are empty too, no message
		// is sent.
		if (dataMap.size() > 0)
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		else if(flagpartExceptionvo.getFlagmessageList().size()!=0){
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(this.makeMessage(FLAG_PART_ACTION_FAILED,dataMap));
		}
		else if(partExceptionvo.getMessageList().size()!=0){
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(this.makeMessage(PART_ACTION_FAILED,dataMap));
		}
	}

	@Override
	public void onRequestFailed(int statusCode) {
		// Transport failure: a message built with code -10 and no data, with the status code in
		// arg1.
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = statusCode;
		handler.sendMessage(msg);
	}

	/**
	 * Handles getAttachment replies and reuses the outer provider's context, handler and
	 * makeMessage.
	 */
	class AttachmentRequestListener implements RequestListener {
		@Override
		public void onRequested(WARequestVO vo) {

			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
			Map dataMap = new HashMap();
			ExceptionEncapsulationVO partExceptionvo=new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo=new ExceptionEncapsulationVO();
			Attachment attachmentDetail=null;
			for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				String actionType=action.getActiontype();
				if (resVO == null || resVO.flag != 0) {
					String errorDesc;
					if(resVO!=null)
						errorDesc=resVO.desc;
					else errorDesc=actionType+context.getResources().getString(R.string.noDataReturn);
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
				else{
					try{
					WAResStructVO structVO = resVO.responseList.get(0);
					if (action.getActiontype()
							.equals("getAttachment")) {
						Map<String, Map> data=(Map<String, Map>) (structVO).returnValue.get(0);
						attachmentDetail=new Attachment();
						attachmentDetail.setAttributes(data.get("attachmentdetail"));
					}
					}catch(Exception e){
						partExceptionvo.getMessageList().add(actionType+" ");
						e.printStackTrace();
						continue;
					}
				}
			}
			if(attachmentDetail!=null)
				dataMap.put("attachmentdetail", attachmentDetail);
			// Size 1 means attachmentDetail parsed, since nothing else has been put in the map
			// yet. Otherwise the same order applies as in the outer onRequested: flag failures
			// first, then parse failures.
			if (dataMap.size() ==1)
				handler.sendMessage(makeMessage(ATT_CHANNEL_OK, dataMap));
			else if(flagpartExceptionvo.getFlagmessageList().size()!=0){
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(ReceiveMessageDetailVOProvider.this.makeMessage(FLAG_PART_ACTION_FAILED,dataMap));
			}
			else if(partExceptionvo.getMessageList().size()!=0){
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(ReceiveMessageDetailVOProvider.this.makeMessage(PART_ACTION_FAILED,dataMap));
			}
		}

		@Override
		public void onRequestFailed(int statusCode) {
			Message msg = makeMessage(
					-10, null);
			msg.arg1 = statusCode;
			handler.sendMessage(msg);
		}

	}
}
