/*
 * Builds paged message-list and message-delete requests under the WA00041 component and turns the
 * server reply into one Handler message. requestNotify and deleMsg both register this object as
 * the listener, so both replies come back through onRequested. onRequested parses successful
 * actions into MessageListVO and MsgBtnListVO objects and collects parse errors and server
 * failures separately. It then sends one outcome in fixed priority: list data, then delete result,
 * then server failures, then parse failures.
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
import wa.android.crm.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.MessageListVO;
import wa.android.nc631.message.data.MessageVO;
import wa.android.nc631.message.data.MsgBtnListVO;

public class MessageListVOProvider extends WAVORequester {

	/**
	 * Codes handed to makeMessage for the handler; which one is sent depends on the branch reached
	 * at the end of onRequested.
	 */
	private final int MSG_CHANNEL_OK = 0;
	private final int PART_ACTION_FAILED = 4;
	private final int FLAG_PART_ACTION_FAILED = 5;
	private final int MSG_DELETE = 6;


	public MessageListVOProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public MessageListVOProvider(BaseActivity context, Handler _handler, int msgId) {
		super(context, _handler, msgId);
	}

	/**
	 * Asks for one page of received messages, 25 rows from startline, filtered by status; the
	 * getReceiveMessageList branch of onRequested parses the reply.
	 */
	public void requestNotify(String url, String startline, String status) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getReceiveMessageList");
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");
		actionVO.addPar("status", status);
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		Map dataAction=new HashMap();
		MsgBtnListVO msgBtnVOs = null;
		MessageListVO receiveList = null;
		MessageListVO ncList = null;
		MessageListVO sendList = null;
		String errorDesc;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A flag of 0 marks success; a non-null response with any other flag counts as a
			// server failure, and its desc is kept.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					if (action.getActiontype().equals("getReceiveMessageList")) {
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						MessageListVO messageList = new MessageListVO();
						// The received list sits one level deeper, under messagelistinfo, and the
						// same map also feeds the button list, so a reply without that key throws
						// and is recorded as a parse failure.
						receiveList = messageList.setAttributes((Map) data.get("messagelistinfo").get("messagelist"));
						msgBtnVOs = new MsgBtnListVO();
						msgBtnVOs.setAttributes(data.get("messagelistinfo"));
					} else if (action.getActiontype().equals("getNCMessageList")) {
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						MessageListVO messageList = new MessageListVO();
						ncList = messageList.setAttributes(data.get("messagelist"));
					} else if (action.getActiontype().equals("getSendMessageList")) {
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						MessageListVO messageList = new MessageListVO();
						sendList = messageList.setAttributes(data.get("messagelist"));
					}else if (action.getActiontype().equals("delMsg")){
						dataAction.put("delete", "true");
					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				// A failed delete also goes into dataAction, so the final dispatch sends
				// MSG_DELETE carrying the failure text instead of FLAG_PART_ACTION_FAILED.
				if (action.getActiontype().equals("delMsg")) {
					dataAction.put("failed", errorDesc);
				}
			}
		}
		// Only one list is forwarded: if a reply held both received and sent lists, the received
		// list wins and the sent list is dropped.
		if (receiveList != null) {
			dataMap.put("messageList", receiveList);
		} else if (ncList != null) {
			dataMap.put("messageList", ncList);
		} else if (sendList != null) {
			dataMap.put("messageList", sendList);
		}

		if (msgBtnVOs != null) {
			dataMap.put("buttonlist", msgBtnVOs);
		}

		// If both maps stay empty and both error lists are empty too, the handler receives no
		// message at all.
		if (dataMap.size() != 0) {
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		} else {
			if (dataAction.size() != 0){
				handler.sendMessage(makeMessage(MSG_DELETE, dataAction));
			}
		
			else{
				if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
				} else if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
				}
			}
		}
	}

	/**
	 * Reports a transport-level failure by passing -10 and no payload to makeMessage and carrying
	 * the failure code in arg1.
	 */
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
	
	/**
	 * Deletes one message by its id and typeid; the outcome returns through onRequested as
	 * MSG_DELETE with either a delete or a failed entry.
	 */
	public void deleMsg(String url , MessageVO messageVO){
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("delMsg");
		actionVO.addPar("id", messageVO.getId());
		actionVO.addPar("typeid", messageVO.getTypeid());
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

}
