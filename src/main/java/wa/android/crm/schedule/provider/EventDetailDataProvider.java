/*
 * Builds batched requests under component "WA00041" for an event's detail, the remind types and
 * share candidates, then turns the server's per-action results into one map posted to the handler.
 * Each public request method adds one or more actions to a single WARequestVO and passes it to the
 * inherited request call. onRequested reads the resActionVO of each action and parses successful
 * ones by action type. It keeps parse failures apart from server-flag failures, and sends OK if
 * anything parsed, or else a failure code. The remindTypeList field is rebuilt on every response
 * and read back through the getter.
 */
package wa.android.crm.schedule.provider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.schedule.data.EventDetailVO;
import wa.android.crm.schedule.data.ShareToCandidateVO;

public class EventDetailDataProvider extends WAVORequester {

	private List<String> remindTypeList;
	/**
	 * What-codes sent by onRequested: OK when at least one result parsed, even if other actions
	 * failed, and the two failure codes only when nothing parsed.
	 */
	public final int OK = 0;
	public final int List_OK = 7;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public static final int MSG_CHANNEL_FAILED = -1;

	/**
	 * These action type strings both name the requested actions and select the parsing branch in
	 * onRequested.
	 */
	private final String detailActionType = "getEventDetailSFA";
	private final String remindTypeActionType = "getRemindType";
	private final String shareActionType = "getShareToCandidateSFA";

	public EventDetailDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public EventDetailDataProvider(BaseActivity context, Handler handler, int mark) {
		super(context, handler, mark);
	}



	public void getEventDetail(String eventID) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO detailAction = WAReqActionVO.createCommonActionVO(detailActionType);
		detailAction.addPar("eventid", eventID);
		detailAction.addPar("timezone", "8");

		WAReqActionVO remindTypeAction = WAReqActionVO
				.createCommonActionVO(remindTypeActionType);

		// Parsing is chosen by action type, not position, so adding remind types before detail
		// does not change what onRequested produces.
		waRequestVO.addWAActionVO("WA00041", remindTypeAction);
		waRequestVO.addWAActionVO("WA00041", detailAction);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	public void getShareToCandidateSFA(String condition) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(shareActionType);
		actionVO.addPar("condition", condition);
		actionVO.addPar("maxnums", "50");

		waRequestVO.addWAActionVO("WA00041", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * Puts all three actions in one request, so a single onRequested call can return
	 * "sharetoList", "remindTypeList" and "dayEventList" together in one message.
	 */
	public void getShareListAndEventDetail(String eventID, String condition) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO shareAction = WAReqActionVO.createCommonActionVO(shareActionType);
		shareAction.addPar("condition", condition);
		shareAction.addPar("maxnums", "50");

		waRequestVO.addWAActionVO("WA00041", shareAction);

		WAReqActionVO detailAction = WAReqActionVO
				.createCommonActionVO(detailActionType);
		detailAction.addPar("eventid", eventID);
		detailAction.addPar("timezone", "8");

		WAReqActionVO remindTypeAction = WAReqActionVO
				.createCommonActionVO(remindTypeActionType);

		waRequestVO.addWAActionVO("WA00041", remindTypeAction);
		waRequestVO.addWAActionVO("WA00041", detailAction);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * Requests no detail action, so the resulting map never holds a "dayEventList" key.
	 */
	public void getShareList(String condition) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO shareAction = WAReqActionVO.createCommonActionVO(shareActionType);
		shareAction.addPar("condition", condition);
		shareAction.addPar("maxnums", "50");

		waRequestVO.addWAActionVO("WA00041", shareAction);

		WAReqActionVO remindTypeAction = WAReqActionVO
				.createCommonActionVO(remindTypeActionType);

		waRequestVO.addWAActionVO("WA00041", remindTypeAction);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {

		// Every request method here puts its actions only under "WA00041", so that is the only
		// component read back.
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();


		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		// Resets the field so a response without a remind-type action leaves an empty list rather
		// than values from an earlier response.
		remindTypeList = new ArrayList<String>();
		EventDetailVO eventDetailVO = null;
		ShareToCandidateVO shareToCandidateVO = null;

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A null response or a nonzero flag goes to the else branch as a server-flag failure;
			// only flag 0 is parsed.
			if (resVO != null && resVO.flag == 0) {
				if (detailActionType.equals(actionType)) {
					try {
						// Expects the first response struct to hold a map as its first return
						// value; a missing index, a missing key or a bad cast throws, and the
						// catch records the action type in partExceptionvo.
						WAResStructVO structVO = resVO.responseList.get(0);

						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						eventDetailVO = new EventDetailVO();
						eventDetailVO.setAttributes(data.get("eventdetail"));


					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}

				} else if (remindTypeActionType.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						remindTypeList = new ArrayList<String>();
						// The cast replaces the list created just above; if "remindType" exists
						// but has no "remindtype" entry, the field becomes null, which the size
						// check further down tolerates.
						remindTypeList = (ArrayList<String>) data.get("remindType").get("remindtype");
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}

				else if (shareActionType.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);
						shareToCandidateVO = new ShareToCandidateVO();
						shareToCandidateVO.setAttributes(data
								.get("sharetocandidate"));
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}

			}

			else {


				String errorDesc;

				// Prefers the server's description; otherwise it joins the action type to the
				// localized noDataReturn text.
				if (resVO != null && resVO.desc != null)
					errorDesc = resVO.desc;

				else
					errorDesc = actionType
							+ context.getResources().getString(
									R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);

			}


		}



		// An empty remind list counts as no data and is not added to the map.
		if (remindTypeList != null && remindTypeList.size() > 0) {
			dataMap.put("remindTypeList", remindTypeList);
		}

		if (eventDetailVO != null) {
			dataMap.put("dayEventList", eventDetailVO);
		}

		if (shareToCandidateVO != null) {
			dataMap.put("sharetoList", shareToCandidateVO);
		}


		// Partial success still reports OK, with at most one exception object attached and flag
		// failures winning over parse failures. Example: detail parses and share returns flag 1,
		// so the map holds "dayEventList" and "flagexception" and the what-code is OK.
		if (dataMap.size() > 0) {

			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {

				dataMap.put("flagexception", flagpartExceptionvo);
			}

			else if (partExceptionvo.getMessageList().size() != 0) {

				dataMap.put("exception", partExceptionvo);
			}

			if (dataMap.get("dayEventList") == null)
				handler.sendMessage(makeMessage(OK, dataMap));
			else
				handler.sendMessage(makeMessage(OK, dataMap));

		} else {
			// With nothing parsed and no failure recorded (for example, only an empty remind list
			// came back), neither branch runs and no message is sent.
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
			}

			else if (partExceptionvo.getMessageList().size() != 0) {

				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}

		}


	}




	/**
	 * Holds the list from the latest onRequested call, which can be null as described above, or
	 * whatever was last passed to the setter.
	 */
	public List<String> getRemindTypeList() {
		return remindTypeList;
	}

	public void setRemindTypeList(List<String> remindTypeList) {
		this.remindTypeList = remindTypeList;
	}


}
