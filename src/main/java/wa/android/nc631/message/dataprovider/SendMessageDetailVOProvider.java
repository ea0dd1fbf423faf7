/*
 * Fetches a sent message's detail and its attachment list in one request and delivers both to the
 * handler under the caller's msgId. A flagged reply or a parse error ends processing at once and
 * posts a single failure code. The handler therefore receives either both objects or none.
 */
package wa.android.nc631.message.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.MessageAttachmentListVO;
import wa.android.nc631.message.data.SendMessageDetailVO;

public class SendMessageDetailVOProvider extends WAVORequester{
	public static final int MSG_CHANNEL_FAILED = -1;
	public static final int MSG_CHANNEL_OK = 0;
	public static final int MSG_CHANNEL_REFRESH = 1;
	public static final int MSG_CHANNEL_PAGEOVER = 2;
	/**
	 * msgId becomes the handler code for the successful result in onRequested.
	 */
	public SendMessageDetailVOProvider(BaseActivity context,Handler handler, int msgId) {
		super(context,handler, msgId);
	}

	/**
	 * Sends getSendMessageDetail and then getMessageAttachList, both keyed by the same id.
	 * onRequested tells them apart by action type, not by order.
	 */
	public void getReceiveMessageDetail(String url,String id) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO detailAction = WAReqActionVO
				.createCommonActionVO("getSendMessageDetail");
		detailAction.addPar("id", id);
	
		WAReqActionVO attachListAction = WAReqActionVO
				.createCommonActionVO("getMessageAttachList");
		attachListAction.addPar("id", id);
		waARequestVO.addWAActionVO("WA00041", detailAction);
		waARequestVO.addWAActionVO("WA00041", attachListAction);
		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		// Both objects are created up front, so they go into the result even when no action
		// matches their branch; in that case they have no attributes set.
		SendMessageDetailVO sendDetail=new SendMessageDetailVO();
		MessageAttachmentListVO attachmentList=new MessageAttachmentListVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			
			// The first action with no reply or a nonzero flag aborts the whole result. It sends
			// MSG_CHANNEL_FAILED with the server's desc, if any, and discards data already parsed.
			if(resVO == null || resVO.flag!=0){
				handler.sendMessage(makeMessage(MSG_CHANNEL_FAILED,resVO == null ? null : resVO.desc));
				return;
			}
			else{
				// Any exception while reading the first return value, such as an empty response
				// list or a failed cast, posts code -20 with no data and drops the whole result.
				try{
				WAResStructVO structVO = resVO.responseList.get(0);
				if (action.getActiontype()
						.equals("getSendMessageDetail")
						) {
	
					Map<String, Map> data = (Map<String, Map>) (structVO)
							.returnValue.get(0);
					sendDetail.setAttributes(data.get("smsdetail"));
		
				}
				else if(action.getActiontype()
						.equals("getMessageAttachList")){
					Map<String, Map> data = (Map<String, Map>) (structVO)
							.returnValue.get(0);
					attachmentList.setAttributes(data.get("attachmentlist"));
					
				}
				}catch(Exception e){
  	handler.sendMessage(makeMessage(-20, null));
					return ;
				}
			}
		}
		// The handler reads the detail under "listMessageNumberVO" and the attachment list under
		// "messageList".
		dataMap.put("listMessageNumberVO", sendDetail);
		dataMap.put("messageList", attachmentList);
		handler.sendMessage(makeMessage(this.msgId, dataMap));
		
	}

	@Override
	public void onRequestFailed(int statusCode) {
		// Transport failure: code -10 with no data and the status code in arg1.
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = statusCode;
		handler.sendMessage(msg);
	}

}
