/*
 * Builds the mini mail list and delete requests under component WA00041 and turns the server reply
 * into one handler Message. requestNotify and deleMsg register this provider as the request's
 * listener. The reply then comes back to onRequested, or to onRequestFailed when the request
 * fails. onRequested walks every action result and collects parsed lists, a delete outcome,
 * server-flag errors and parse errors. It then sends only the first non-empty category in that
 * order, through the inherited handler.
 */
package wa.android.crm.miniemail.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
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
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class MiniEmailListVOProvider extends WAVORequester
{
	/**此常量是成功标志
	 * 
	 */
	private final int MSG_CHANNEL_OK = 0;
	
	/**
	 * Sent with a map holding "delete" = "true" or "failed" = server description, and only when no
	 * list data was parsed.
	 */
	private final int MSG_DELETE = 6;
	
	/**
	 * 部分activity成功，部分失败
	 */
	private final int PART_ACTION_FAILED = 4;
	
	/**
	 * 部分activity成功，部分失败  为状态标志错误
	 */
	private final int FLAG_PART_ACTION_FAILED = 5;
	
	/**构造函数
	 * 
	 * @param content
	 * @param handle
	 */
	public MiniEmailListVOProvider(BaseActivity content, Handler handle)
	{
		// Same as the three-argument constructor with the index fixed at 100.
		super(content, handle, 100);
	}
	
	/**构造函数
	 * 
	 * @param content
	 * @param handle
	 * @param modulemethodindex
	 */
	public MiniEmailListVOProvider(BaseActivity content, Handler handle, int modulemethodindex)
	{
		super(content, handle, modulemethodindex);
	}
	
	/**数据请求方法
	 * 
	 * @param url
	 * @param startline
	 * @param status
	 */
	public void requestNotify(String url, String startline, String status)
	{
		// Passing this registers the provider as listener, so the reply lands in onRequested or
		// onRequestFailed below.
		WARequestVO waARequestVO = new WARequestVO(this);
		
		//请求消息列表
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getCRMMiniMailList");
		actionVO.addPar("startline", startline);
		// Page size is fixed at 25; startline and status are passed through as the caller's
		// strings.
		actionVO.addPar("count", "25");
		actionVO.addPar("status", status);
		waARequestVO.addWAActionVO("WA00041", actionVO);

		request(url, waARequestVO);
	}
	
	/* 
	 * 
	 * 重载onRequested方法，请求数据方法
	 */
	public void onRequested(WARequestVO vo)
	{
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		Map dataAction = new HashMap();
		MsgBtnListVO msgBtnVOs = null;
		Message msg;
		MessageListVO miniMailList = null;//首页数据信息。
		MessageListVO ncList = null;
		MessageListVO sentList = null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		Iterator<WAReqActionVO> iter = listAction.iterator();
		while (iter.hasNext()) {
			WAReqActionVO action = iter.next();
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A missing result or any non-zero flag counts as a server-side failure. Without a
			// result there is no desc, so the text is built from the action type plus a string
			// resource.
			if (resVO == null || resVO.flag != 0) {
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				}else{
					errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				// For a failed delete the description is also kept under "failed". The delete
				// branch below then reports it with code 6 before the generic flag-error branch is
				// reached.
				if(action.getActiontype().equals("delMsg")){
					dataAction.put("failed", errorDesc);
				}
				continue;
			}
			// Any exception here is caught and logged as actionType plus a space in the
			// parse-error list, and the loop goes on. Examples are an empty responseList or
			// returnValue, a missing "messagelistinfo" key, or a failed cast.
			try {
				
				WAResStructVO structVO = resVO.responseList
						.get(0);
				if(action.getActiontype().equals("getCRMMiniMailList")){
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
					.get(0);
					MessageListVO messageList = new MessageListVO();
					// The list kept is whatever setAttributes returns, not the messageList object
					// itself. The same map's "messagelistinfo" entry also feeds the button list.
					miniMailList = messageList.setAttributes((Map) data.get("messagelistinfo").get("messagelist"));
					msgBtnVOs = new MsgBtnListVO();
					msgBtnVOs.setAttributes(data.get("messagelistinfo"));
				}else if(action.getActiontype().equals("getNCMessageList")){
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
					.get(0);
					MessageListVO messageList = new MessageListVO();
					ncList = messageList.setAttributes(data.get("messagelist"));
				}else if(action.getActiontype().equals("getSendMessageList")){
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
					.get(0);
					MessageListVO messageList = new MessageListVO();
					sentList = messageList.setAttributes(data.get("messagelist"));
				} else if (action.getActiontype().equals("delMsg")) {
					dataAction.put("delete", "true");
				}
			} catch (Exception e) {
				//记录解析失败的action
				partExceptionvo.getMessageList().add(actionType + " ");
				e.printStackTrace();
			}
		}
		// Only one list is published under "messageList", picked in the order mini mail, NC, sent.
		// For example, if both getNCMessageList and getSendMessageList parsed, the sent list is
		// dropped.
		if(miniMailList != null){
			dataMap.put("messageList", miniMailList);  
		}else if(ncList != null){
			dataMap.put("messageList", ncList);
		}else if(sentList != null){
			dataMap.put("messageList", sentList);
		}
		if(msgBtnVOs != null){
			dataMap.put("buttonlist", msgBtnVOs);
		}
		// Branch order sets priority: parsed data (0) beats a delete result (6), which beats
		// server flag errors (5), which beat parse errors (4). If every category is empty, no
		// message is sent at all. Example: a delMsg reply with flag 1 leaves dataMap empty and
		// dataAction holding "failed". Code 6 is sent and the flag-error list is never reported.
		if (dataMap.size() != 0) {
			msg = makeMessage(MSG_CHANNEL_OK, dataMap);
			handler.sendMessage(msg);
		}else if (dataAction.size() != 0) {
			msg = makeMessage(MSG_DELETE, dataAction);
			handler.sendMessage(msg);
		}else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			msg = makeMessage(FLAG_PART_ACTION_FAILED, dataMap);
			handler.sendMessage(msg);
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			msg = makeMessage(PART_ACTION_FAILED, dataMap);
			handler.sendMessage(msg);
		}
	}
	/**请求失败方法
	 * 
	 */
	public void onRequestFailed(int errorcode)
	{
		// The message carries no object; the caller reads the error code from arg1.
		Message msg = makeMessage(-10, null);//请求失败
		msg.arg1 = errorcode;
		handler.sendMessage(msg);
	}
	
	
	
	/**
	 * Sends a single delMsg action using the message's id and typeid. The outcome arrives in
	 * onRequested as code 6 with "delete" or "failed".
	 */
	public void deleMsg(String url , MessageVO messageVO){
		WARequestVO waARequestVO = new WARequestVO(this);
		
		//删除消息
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("delMsg");
		actionVO.addPar("id", messageVO.getId());
		actionVO.addPar("typeid", messageVO.getTypeid());
		waARequestVO.addWAActionVO("WA00041", actionVO);

		request(url, waARequestVO);
	}
}
