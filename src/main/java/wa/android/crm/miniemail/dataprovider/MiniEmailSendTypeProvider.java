/*
 * Requests the list of mini mail send types in one getCRMMiniMailSendType action under WA00041 and
 * posts the parsed result to the inherited handler. getSendType registers this provider as the
 * request listener, so the reply comes back to onRequested. onRequested filters out server
 * failures and parse failures before picking a single message code. onRequestFailed covers a
 * request that fails outright.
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
import wa.android.nc631.message.data.SendTypeVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class MiniEmailSendTypeProvider extends WAVORequester {
	/** 此常量是失败标志 */
	public static final int MSG_CHANNEL_FAILED = -1;

	/** 此常量是成功标志 */
	public final int OK = 0;

	/** 部分activity成功，部分失败 */
	public final int PART_ACTION_FAILED = 4;

	/** 部分activity成功，部分失败 为状态标志错误 */
	public final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * 构造函数
	 * 
	 * @param content
	 * @param handle
	 */
	public MiniEmailSendTypeProvider(BaseActivity content, Handler handle) {
		super(content, handle, 100);
	}

	/**
	 * 构造函数
	 * 
	 * @param content
	 * @param handle
	 * @param modulemethodindex
	 */
	public MiniEmailSendTypeProvider(BaseActivity content, Handler handle,
			int modulemethodindex) {
		super(content, handle, modulemethodindex);
	}

	/**
	 * 数据请求方法
	 * 
	 * @param url
	 */
	public void getSendType(String url) {
		// The provider itself is the listener, so the reply is handled by onRequested below.
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getCRMMiniMailSendType");
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	/*
	 * 重载onRequested方法，请求数据方法
	 */
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		Message msg;
		SendTypeVO sendtype = null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		Iterator<WAReqActionVO> iter = listAction.iterator();
		while (iter.hasNext()) {
			WAReqActionVO action = iter.next();
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A null result or non-zero flag is a server failure. The desc is used when present;
			// otherwise the action type is joined with a string resource.
			if (resVO == null || resVO.flag != 0) {
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				continue;
			}
			try {
				WAResStructVO structVO = resVO.responseList
						.get(0);
				// Other action types fall through untouched, so an unexpected action neither fills
				// sendtype nor records an error.
				if (actionType.equals("getCRMMiniMailSendType")) {
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
							.get(0);
					sendtype = new SendTypeVO();
					// The "sendtypes" map of the first returned value feeds the VO. An exception
					// from an empty list, a missing key or a bad cast lands in the parse-error
					// list instead.
					sendtype.setAttributes(data.get("sendtypes"));
				}
			} catch (Exception e) {
				// 记录解析失败的action
				partExceptionvo.getMessageList().add(actionType + " ");
				e.printStackTrace();
			}
		}
		if (sendtype != null) {
			dataMap.put("sendtype", sendtype);
		}
		// Codes are chosen in priority order: parsed send types (0), then server flag errors (5),
		// then parse errors (4). For example, a reply with flag 2 leaves dataMap empty and sends
		// code 5 with only "flagexception". If nothing was collected, no message goes out.
		if (dataMap.size() != 0) {
			msg = makeMessage(OK, dataMap);
			handler.sendMessage(msg);
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
			dataMap.put("flagexception", flagpartExceptionvo);
			msg = makeMessage(FLAG_PART_ACTION_FAILED, dataMap);
			handler.sendMessage(msg);
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			msg = makeMessage(PART_ACTION_FAILED, dataMap);
			handler.sendMessage(msg);
		}
	}

	/** 请求失败方法 */
	public void onRequestFailed(int errorcode) {
		// Code -10 with no object; the error code travels in arg1.
		Message msg = makeMessage(-10, null);// 请求失败
		msg.arg1 = errorcode;
		handler.sendMessage(msg);
	}

}
