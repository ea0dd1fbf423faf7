/*
 * Requests person or user lists, recipient search conditions, or both together under the WA00041
 * component, and reports each reply to a Handler. getPersonList uses PersonListRequestListener,
 * getCondition uses ConditionRequestListener, and getPersonListAndCondition uses this object's
 * onRequested. Each of these parses successful actions, keeps parse errors and server failures
 * apart, and sends a success code only when every expected payload is present. getPersonList
 * stores the action type and response keys in fields that its listener reads when the reply
 * arrives, so the most recent call decides how a pending reply is parsed.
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
import wa.android.crm.comstants.Constants;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.PersonListVO;
import wa.android.nc631.message.data.SearchConditionVO;

public class PersonListProvider extends WAVORequester {
	public final int MSG_CHANNEL_OK = 0;
	private final int PART_ACTION_FAILED = 4;
	private final int FLAG_PART_ACTION_FAILED = 5;
	public final static int MSG_CHANNEL_FAILED = -1;
	/**
	 * Set by getPersonList and read by PersonListRequestListener: type is the action to match,
	 * mainkey the response map holding the list, key the entry name passed to PersonListVO.
	 */
	private String type;
	private String mainkey;
	private String key;

	public PersonListProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public PersonListProvider(BaseActivity context, Handler _handler, int msgId) {
		super(context, _handler, msgId);
	}

	public void getPersonList(String url, String startline, String condition, String type) {
		WARequestVO waARequestVO = new WARequestVO(new PersonListRequestListener());
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(type);
		this.type = type;
		// getPersonList reads personlist/person and sends no org id; any other type reads
		// userlist/user and adds the org id from Constants, and getActionUserList also adds fixed
		// depid and type parameters.
		if (type.equals("getPersonList")) {
			mainkey = "personlist";
			key = "person";
		}else{
			mainkey = "userlist";
			key = "user";
			actionVO.addPar("orgid",Constants.getOrgId(context));
			if (type.equals("getActionUserList")){
				actionVO.addPar("depid", "dep");
				actionVO.addPar("type", "2");
			}
				
		}
		// Paging and filter apply to every type: 25 rows from startline, filtered by condition.
		actionVO.addPar("startline", startline);
		actionVO.addPar("count", "25");
		actionVO.addPar("condition", condition);
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	/**
	 * Both actions go in one request so that onRequested can demand both results together.
	 */
	public void getPersonListAndCondition(String url, String startline, String condition) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO conditionAction = WAReqActionVO.createCommonActionVO("getSearchRecipientsCondition");
		WAReqActionVO personListAction = WAReqActionVO.createCommonActionVO("getPersonList");
		personListAction.addPar("startline", startline);
		personListAction.addPar("count", "25");
		personListAction.addPar("condition", condition);
		// The order of the two actions does not affect parsing, because onRequested matches each
		// action by its type.
		waARequestVO.addWAActionVO("WA00041", personListAction);
		waARequestVO.addWAActionVO("WA00041", conditionAction);
		request(url, waARequestVO);
	}
	
	/**
	 * Fetches only the search conditions; the reply is reported with MSG_CONDITION_OK rather than
	 * MSG_CHANNEL_OK.
	 */
	public void getCondition(String url) {
		WARequestVO waARequestVO = new WARequestVO(new ConditionRequestListener());
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getSearchRecipientsCondition");
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		String errorDesc;
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		PersonListVO personList = null;
		SearchConditionVO searchCondition = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					// Here the keys are fixed to personlist and person, while
					// PersonListRequestListener reads them from the fields.
					if (actionType.equals("getPersonList")) {
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						personList = new PersonListVO();
						personList.setAttributes(data.get("personlist"), "person");
					} else if (actionType.equals("getSearchRecipientsCondition")) {
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
						searchCondition = new SearchConditionVO();
						searchCondition.setAttributes(data.get("searchcondition"));
					}
				} catch (Exception e) {
					// A parse failure is recorded as the action type followed by a string
					// resource; a server failure below uses the response desc instead.
					partExceptionvo.getMessageList().add(actionType + context.getResources().getString(R.string.dataReadError));
					e.printStackTrace();
				}
			} else {
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (personList != null) {
			dataMap.put("personlist", personList);
		}
		if (searchCondition != null) {
			dataMap.put("searchcondition", searchCondition);
		}
		// both the person list and the search condition must be present
		if (dataMap.size() == 2) {
			handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
		} else {
			// With one payload and a server failure, that payload is still sent. For example, a
			// parsed person list plus a failed condition action yields personlist and
			// flagexception together under FLAG_PART_ACTION_FAILED. Server failures outrank parse
			// failures, and with neither, nothing is sent.
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}
		}
	}

	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		msg.arg1 = code;
		handler.sendMessage(msg);
	}

	/**
	 * Non-static inner listener for getCondition; it uses the outer handler, context and
	 * makeMessage and reuses the outer failure codes.
	 */
	class ConditionRequestListener implements RequestListener{
		private final int MSG_CONDITION_OK = 2;
		
		public void onRequested(WARequestVO vo) {
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
			Map dataMap = new HashMap();
			String errorDesc;
			ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
			SearchConditionVO searchCondition = null;
			for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				if (resVO != null && resVO.flag == 0) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						if (actionType.equals("getSearchRecipientsCondition")) {
							Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
							searchCondition = new SearchConditionVO();
							searchCondition.setAttributes(data.get("searchcondition"));
						}
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + "数据解析错误");
						e.printStackTrace();
					}
				} else {
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
					}
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
			}
			if (searchCondition != null) {
				dataMap.put("searchcondition", searchCondition);
			}
			// One entry means the condition parsed; otherwise the error lists decide which failure
			// code, if any, is sent.
			if (dataMap.size() == 1) {
				handler.sendMessage(makeMessage(MSG_CONDITION_OK, dataMap));
			} else {
				if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
				} else if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
				}
			}
		}

		public void onRequestFailed(int code) {
			Message msg = makeMessage(-10, null);
			msg.arg1 = code;
			handler.sendMessage(msg);
		}
	}
	
	
	/**
	 * Listener for getPersonList; it parses whichever list the stored type requested and stores it
	 * under personlist, so MSG_CHANNEL_OK covers person and user lists alike.
	 */
	class PersonListRequestListener implements RequestListener {

		public void onRequested(WARequestVO vo) {
			List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
			Map dataMap = new HashMap();
			String errorDesc;
			ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
			ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
			PersonListVO personList = null;
			for (WAReqActionVO action : listAction) {
				WAResActionVO resVO = action.resActionVO;
				String actionType = action.getActiontype();
				if (resVO != null && resVO.flag == 0) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						// Matching the stored type instead of a literal lets one listener serve
						// any type passed to getPersonList.
						if (actionType.equals(type)) {
							Map<String, Map> data = (Map<String, Map>) structVO.returnValue.get(0);
							personList = new PersonListVO();
							personList.setAttributes(data.get(mainkey), key);
						}
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + "数据解析错误");
						e.printStackTrace();
					}
				} else {
					if (resVO != null) {
						errorDesc = resVO.desc;
					} else {
						errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
					}
					flagpartExceptionvo.getFlagmessageList().add(errorDesc);
				}
			}
			if (personList != null) {
				dataMap.put("personlist", personList);
			}
			// Success needs only this one list; without it, the error lists decide the outcome as
			// in the outer onRequested.
			if (dataMap.size() == 1) {
				handler.sendMessage(makeMessage(MSG_CHANNEL_OK, dataMap));
			} else {
				if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
					dataMap.put("flagexception", flagpartExceptionvo);
					handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
				} else if (partExceptionvo.getMessageList().size() != 0) {
					dataMap.put("exception", partExceptionvo);
					handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
				}
			}
		}
		
		/**
		 * Reports transport failure the same way as the outer onRequestFailed: -10 with the code
		 * in arg1.
		 */
		public void onRequestFailed(int code) {
			Message msg = makeMessage(-10, null);
			msg.arg1 = code;
			handler.sendMessage(msg);
		}
	}
}
