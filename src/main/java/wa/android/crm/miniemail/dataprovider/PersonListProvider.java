/*
 * Loads recipients and recipient search conditions through three request paths that share the
 * WA00041 component and the inherited handler. getPersonListAndCondition registers the provider
 * itself, getPersonList registers a PersonListRequestListener, and getCondition registers a
 * ConditionRequestListener, so each reply is parsed by a different onRequested. Both person-list
 * paths report success as code 0 with a PersonListVO under "personlist"; the condition path uses
 * code 2 with "searchcondition". Failures use codes 5 and 4, and request failures use -10 with the
 * code in arg1. The inner listeners are non-static, so they reach the outer context, handler,
 * makeMessage and failure constants.
 */
package wa.android.crm.miniemail.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.Iterator;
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
import wa.android.nc631.message.data.PersonListVO;
import wa.android.nc631.message.data.SearchConditionVO;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

/**
 * 收件人选择页面刷新dataProvider
 */
public class PersonListProvider extends WAVORequester {

	/** 此常量是失败标志 */
	public static final int MSG_CHANNEL_FAILED = -1;

	/** 此常量是成功标志 */
	public final int MSG_CHANNEL_OK = 0;

	/** 部分activity成功，部分失败 */
	private final int PART_ACTION_FAILED = 4;

	/** 部分activity成功，部分失败 为状态标志错误 */
	private final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * 构造函数
	 * 
	 * @param content
	 * @param handle
	 */
	public PersonListProvider(BaseActivity content, Handler handle) {
		super(content, handle, 100);
	}

	/**
	 * 构造函数
	 * 
	 * @param content
	 * @param handle
	 * @param modulemethodindex
	 */
	public PersonListProvider(BaseActivity content, Handler handle,
			int modulemethodindex) {
		super(content, handle, modulemethodindex);
	}

	/**
	 * 数据请求方法
	 * 
	 * @param url
	 * @param startline
	 * @param count
	 * @param condition
	 */
	public void getPersonList(String url, String startline, String count,
			String condition) {

		// Unlike getPersonListAndCondition, the page size is the caller's count string. The reply
		// goes to PersonListRequestListener rather than to this provider.
		WARequestVO waARequestVO = new WARequestVO(new PersonListRequestListener());

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getCRMMiniMailPersonList");

		actionVO.addPar("startline", startline);
		actionVO.addPar("count", count);
		actionVO.addPar("condition", condition);

		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	/**
	 * 数据请求方法
	 * 
	 * @param url
	 * @param startline
	 * @param condition
	 */
	public void getPersonListAndCondition(String url, String startline,
			String condition) {
		// Page size is fixed at 25 here, and the reply is handled by this provider's own
		// onRequested.
		WARequestVO waARequestVO = new WARequestVO(this);

		// 获取收件人列表
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getCRMMiniMailPersonList");
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");
		actionVO.addPar("condition", condition);
		waARequestVO.addWAActionVO("WA00041", actionVO);

		request(url, waARequestVO);
	}

	/**
	 * 获取查询条件
	 * 
	 * @param url
	 */
	public void getCondition(String url) {

		// Uses its own listener so the condition reply is parsed as a SearchConditionVO and posted
		// with code 2, separate from the person-list code 0.
		WARequestVO waARequestVO = new WARequestVO(
				new ConditionRequestListener());
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO( "getSearchRecipientsCondition");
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
		PersonListVO personList = null;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		Iterator<WAReqActionVO> iter = listAction.iterator();
		while (iter.hasNext()) {
			WAReqActionVO action = iter.next();
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A null result or non-zero flag is treated as a server failure. Without a result
			// there is no desc, so the text is the action type followed by a string resource.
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
				if (actionType.equals("getCRMMiniMailPersonList")) {
					Map<String, Map> data = (Map<String, Map>) structVO.returnValue
							.get(0);
					personList = new PersonListVO();
					// The person map is read with the "person" key argument. Any exception here is
					// logged as the action type plus a read-error resource text; examples are an
					// empty responseList, a missing "personlist" or a failed cast.
					personList.setAttributes(data.get("personlist"), "person");
				}
			} catch (Exception e) {
				// 记录解析失败的action
				partExceptionvo.getMessageList().add(
						actionType
								+ context.getResources().getString(
										R.string.dataReadError));
				e.printStackTrace();
			}
		}
		if (personList != null) {
			dataMap.put("personlist", personList);
		}
		// Priority is parsed list (0), then server flag errors (5), then parse errors (4). For
		// example, one action with flag 1 gives an empty dataMap, so code 5 is sent with only
		// "flagexception". Nothing is sent if all three are empty.
		if (dataMap.size() != 0) {
			msg = makeMessage(MSG_CHANNEL_OK, dataMap);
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

	/** 请求失败 */
	public void onRequestFailed(int errorcode) {

		// The handler gets code -10 with no object and the error code in arg1.
		Message msg = makeMessage(-10, null);// 请求失败
		msg.arg1 = errorcode;
		handler.sendMessage(msg);
	}

	/**
	 * Listener for getPersonList replies. It parses the same way as the outer onRequested, so the
	 * handler sees the same codes and "personlist" key from either path.
	 */
	class PersonListRequestListener implements RequestListener {

		@Override
		public void onRequested(WARequestVO vo) {
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
			Map dataMap = new HashMap();
			Message msg;
			PersonListVO personList = null;
			ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
			Iterator<WAReqActionVO> iter = listAction.iterator();
			while (iter.hasNext()) {
				WAReqActionVO action = iter.next();
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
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
					if (actionType.equals("getCRMMiniMailPersonList")) {
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						personList = new PersonListVO();
						personList.setAttributes(data.get("personlist"),
								"person");
					}
				} catch (Exception e) {
					// 记录解析失败的action
					partExceptionvo.getMessageList().add(
							actionType
									+ context.getResources().getString(
											R.string.dataReadError));
					e.printStackTrace();
				}
			}
			if (personList != null) {
				dataMap.put("personlist", personList);
			}
			// dataMap holds at most the one "personlist" entry at this point, so testing for size
			// 1 matches the outer test for a non-zero size.
			if (dataMap.size() == 1) {
				msg = makeMessage(MSG_CHANNEL_OK, dataMap);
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

		@Override
		public void onRequestFailed(int requestCode) {
			// Same -10 report as the outer class; the message carries nothing that names which
			// request path failed.
			Message msg = makeMessage(-10, null);// 请求失败
			msg.arg1 = requestCode;
			handler.sendMessage(msg);
		}
	}

	/**
	 * Listener for getCondition replies; only the getSearchRecipientsCondition action is parsed,
	 * into a SearchConditionVO.
	 */
	class ConditionRequestListener implements RequestListener {
		/**
		 * Success code for conditions, distinct from the person-list code 0 so the handler can
		 * route the two replies apart.
		 */
		private final int MSG_CONDITION_OK = 2;

		@Override
		public void onRequested(WARequestVO vo) {
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
			Map dataMap = new HashMap();
			Message msg;
			SearchConditionVO condition = null;
			ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
			Iterator<WAReqActionVO> iter = listAction.iterator();
			while (iter.hasNext()) {
				WAReqActionVO action = iter.next();
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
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
					if (actionType.equals("getSearchRecipientsCondition")) {
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						condition = new SearchConditionVO();
						// Reads the "searchcondition" map from the first returned value. Parse
						// errors are recorded with the read-error resource text, as in the person
						// paths.
						condition.setAttributes(data.get("searchcondition"));
					}
				} catch (Exception e) {
					// 记录解析失败的action
					partExceptionvo.getMessageList().add(
							actionType
									+ context.getResources().getString(
											R.string.dataReadError));
					e.printStackTrace();
				}
			}
			if (condition != null) {
				dataMap.put("searchcondition", condition);
			}
			// Only a parsed condition makes dataMap size 1. Otherwise flag errors (5) win over
			// parse errors (4), and nothing is sent when both are empty.
			if (dataMap.size() == 1) {
				msg = makeMessage(MSG_CONDITION_OK, dataMap);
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

		@Override
		public void onRequestFailed(int requestCode) {
			// Reports a failed request as code -10 with the error code in arg1 and no object.
			Message msg = makeMessage(-10, null);// 请求失败
			msg.arg1 = requestCode;
			handler.sendMessage(msg);
		}

	}
}
