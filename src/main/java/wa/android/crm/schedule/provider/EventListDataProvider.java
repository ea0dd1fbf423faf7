/*
 * Fetches a month's schedule summary and one day's event list in a single request and posts the
 * parsed results to the handler. getEventListandMonthScheduleinfo adds the month action only when
 * a start or end date is given, always adds the day action, and filters both by the types from
 * getScheduleType. onRequested parses successful actions by type and records parse and server-flag
 * failures separately. It sends OK only when no action failed; otherwise it sends a failure code
 * along with whatever data did parse.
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
import wa.android.crm.schedule.data.DayEventListVO;

public class EventListDataProvider extends WAVORequester {

	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public static final int MSG_CHANNEL_FAILED = -1;

	private final String monthInfoActionType = "getMonthScheduleinfoSFA";
	private final String dayListActionType = "getEventListSFA";

	public EventListDataProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public EventListDataProvider(BaseActivity context, Handler handler, int mark) {
		super(context, handler, mark);
	}




	@Override
	public void onRequested(WARequestVO vo) {

		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();


		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();

		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();

		// These stay null unless their action parses, and only non-null ones are put into the map.
		ArrayList<String> schduleinfoList = null;
		DayEventListVO dayEventList = null;

		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				if (monthInfoActionType.equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						schduleinfoList = new ArrayList<String>();
						// As with remind types, a present "schedulecount" map without an
						// "eventlist" entry leaves the list null, so its key is omitted.
						schduleinfoList = (ArrayList<String>) data.get("schedulecount").get("eventlist");
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}

				} else {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue.get(0);
						dayEventList = new DayEventListVO();
						dayEventList.setAttributes(data.get("eventlist"));
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}

				}

			}

			else {
				String errorDesc;

				// Here a non-null response with a null desc adds null to the flag list.
				if (resVO != null)
					errorDesc = resVO.desc;

				else
					errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);

			}

		}

		if (schduleinfoList != null) {
			dataMap.put("schduleinfoList", schduleinfoList);
		}
		if (dayEventList != null) {
			dataMap.put("dayEventList", dayEventList);
		}

		// Unlike the detail provider, any failure blocks OK even when data parsed. Example: the
		// month list parses but the day action returns flag 1, so the message is
		// FLAG_PART_ACTION_FAILED carrying "schduleinfoList" and "flagexception".
		if (flagpartExceptionvo.getFlagmessageList().size() == 0 && partExceptionvo.getMessageList().size() == 0)
			handler.sendMessage(makeMessage(OK, dataMap));
		else {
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

	public void getEventListandMonthScheduleinfo(
			String startDateString, String endDateString, String curDateString,
			boolean ishas) {
		WARequestVO waRequestVO = new WARequestVO(this);
		// The month action is skipped only when both dates are empty strings; for example "" and
		// "" send just the day action, and a null start date throws.
		if (!startDateString.equals("") || !endDateString.equals("")) {
			WAReqActionVO actionVO = WAReqActionVO
					.createCommonActionVO(monthInfoActionType);
			actionVO.addPar("begindate", startDateString);
			actionVO.addPar("enddate", endDateString);
			actionVO.addPar("timezone", "8");
			// Each getScheduleType call builds a new list, so the month and day actions do not
			// share one instance.
			actionVO.addPar("type", getScheduleType(ishas));

			waRequestVO.addWAActionVO("WA00041", actionVO);
		}

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(dayListActionType);
		actionVO.addPar("day", curDateString);
		actionVO.addPar("maxnums", "100");
		actionVO.addPar("timezone", "8");
		actionVO.addPar("type", getScheduleType(ishas));

		waRequestVO.addWAActionVO("WA00041", actionVO);

		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * 
	 * 获取日程类型列表：总是包含 1 和 2
	 * 
	 * @param ishas
	 *            为 true 时追加类型 3
	 */
	private List<String> getScheduleType(boolean ishas) {

		List<String> scheduletype = new ArrayList<String>();
		scheduletype.add("1");
		scheduletype.add("2");
		if (ishas)
			scheduletype.add("3");
		return scheduletype;
	}

}
