/*
 * Sends one request that deletes an event and reports the outcome to the handler. delEventDetail
 * puts a single "deleteEventSFA" action under "WA00041" carrying the event id, the ts value, a
 * fixed client id and a "gpsinfo" parameter group. onRequested sends OK with an empty map for each
 * successful action, and FLAG_PART_ACTION_FAILED with the collected error descriptions for each
 * failed one. remindTypeList is reset to an empty list on each response and otherwise changes only
 * through the setter.
 */
package wa.android.crm.schedule.provider;

import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.GpsInfoVO;

public class EventDetailDeleteProvider extends WAVORequester {


	private List<String> remindTypeList;
	/**
	 * OK is 3 here, not 0 as in the other schedule providers, so a handler must compare against
	 * this provider's own field.
	 */
	public final int OK = 3;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public static final int MSG_CHANNEL_FAILED = -1;

	private final String actionType = "deleteEventSFA";

	public EventDetailDeleteProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public EventDetailDeleteProvider(BaseActivity context, Handler handler, int mark) {
		super(context, handler, mark);
	}

	/**
	 * gpsInfoVO is dereferenced and must not be null; each of its null coordinates is sent as an
	 * empty string.
	 */
	public void delEventDetail(String ts, String eventID, GpsInfoVO gpsInfoVO) {
		WARequestVO waRequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO(actionType);
		actionVO.addPar("eventid", eventID);
		actionVO.addPar("ts", ts);
		actionVO.addPar("maclientid", "1");

		WAParValueVO paramVO = new WAParValueVO();
		WAParameterExt paramExtVO = new WAParameterExt();
		paramVO.addField("helevation", gpsInfoVO.getHelevation() == null ? "" : gpsInfoVO.getHelevation());
		paramVO.addField("jlongitude", gpsInfoVO.getJlongitude() == null ? "" : gpsInfoVO.getJlongitude());
		paramVO.addField("wlatitude", gpsInfoVO.getWlatitude() == null ? "" : gpsInfoVO.getWlatitude());

		// The three coordinate fields travel as a one-item list inside the parameter group named
		// "gpsinfo".
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt  waParameterExt = WAParameterExt.newWAParameterGroup("gpsinfo", paramListVO);
		actionVO.addPar(waParameterExt);

		waRequestVO.addWAActionVO("WA00041", actionVO);
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		remindTypeList = new ArrayList<String>();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {

				// One message is sent per successful action; since delEventDetail sends one
				// action, one OK message with an empty map results.
				handler.sendMessage(makeMessage(OK, dataMap));

			} else {
				String errorDesc;
				// Unlike the detail provider, a non-null response with a null desc passes that
				// null into the flag list.
				if (resVO != null)
					errorDesc = resVO.desc;
				else
					errorDesc = actionType + context.getResources().getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);

				// The list is non-empty right after the add, so this sends
				// FLAG_PART_ACTION_FAILED; dataMap and the list persist across loop iterations, so
				// later failures resend with all descriptions gathered so far.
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

	public List<String> getRemindTypeList() {
		return remindTypeList;
	}

	public void setRemindTypeList(List<String> remindTypeList) {
		this.remindTypeList = remindTypeList;
	}

}
