/*
 * Runs duplicate checks for one kind of business object and fetches the actions available on that
 * object's list, reporting results to the Handler. The object type and funinfo are fixed at
 * construction and reused by both request builders. Each builder posts a single action under
 * component WA00041. onRequested tells the two replies apart by action type and sends one message:
 * 20 with the action list, 0 with the duplicate matches, 3 for server-flagged failures, or 2 for
 * unparsable replies. onRequestFailed clears a stored preference for this object type before
 * sending -10.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.common.network.WAResStructVO;
import wa.android.common.utils.PreferencesUtil;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.opportunity.data.BOActionList;

/**
 * 查重信息
 */
public class DuplicateCheckProvider extends WAVORequester {
	public DuplicateCheckProvider(BaseActivity context, Handler handler,
			String objectName, FunInfoVO funinfo) {
		super(context, handler, 0);
		this.funInfo = funinfo;
		this.objectName = objectName;
	}

	/**
	 * This is set only by the constructor. Both request builders send its null fields as empty
	 * strings.
	 */
	private FunInfoVO funInfo;

	public void getObjectListActionList() {

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(getObjectListActionListType());
		actionVO.addPar("type", objectName);
		// funinfo group
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField(
				"orgid",
				(funInfo.getOrgid() == null ? "" : funInfo.getOrgid()));
		paramVO.addField(
				"funcode",
				(funInfo.getFuncode() == null ? "" : funInfo.getFuncode()));
		paramVO.addField(
				"bnstype",
				(funInfo.getBnstype() == null ? "" : funInfo.getBnstype()));
		paramVO.addField("winid",
				(funInfo.getWinid() == null ? "" : funInfo.getWinid()));
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramListVO);
		actionVO.addPar(waParameterExt);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}

	public void getDuplicateCheckList(String contition, int index) {
		// A null or empty condition sends nothing, so no callback follows either.
		if (contition != null && !contition.equals("")) {
			WAReqActionVO actionVO = WAReqActionVO
					.createCommonActionVO(getDuplicateCheckListType());
			actionVO.addPar("type", objectName);
			actionVO.addPar("condition", contition);
			// Paging: the request asks for 25 rows starting at index. For example, index 50 sends
			// startline "50" with count "25".
			actionVO.addPar("startline", index + ""); // start
			actionVO.addPar("count", "25"); // count

			// funinfo group
			WAParValueVO paramVO = new WAParValueVO();
			paramVO.addField(
					"orgid",
					(funInfo.getOrgid() == null ? "" : funInfo.getOrgid()));
			paramVO.addField(
					"funcode",
					(funInfo.getFuncode() == null ? "" : funInfo.getFuncode()));
			paramVO.addField(
					"bnstype",
					(funInfo.getBnstype() == null ? "" : funInfo.getBnstype()));
			paramVO.addField("winid", (funInfo.getWinid() == null ? ""
					: funInfo.getWinid()));
			WAParValueList paramListVO = new WAParValueList();
			paramListVO.addItem(paramVO);
			WAParameterExt waParameterExt = WAParameterExt
					.newWAParameterGroup("funinfo", paramListVO);
			actionVO.addPar(waParameterExt);
			request(CommonServers.getServerAddress(context)
					+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
		}

	}

	/**
	 * The object type name: it is sent as the type parameter and is also used in the message data
	 * and the preference key.
	 */
	private String objectName;

	@Override
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO.getReqComponentVO("WA00041").actionList;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		MajorObjectList majorObjectList = null;
		BOActionList actionList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				// Action types are compared with the names from the two helper methods below,
				// which the builders also use. A successful action of any other type is ignored.
				if (getObjectListActionListType().equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);

						actionList = new BOActionList();
						Map dataM = data.get("boactionlist");
						actionList.setAttributes(dataM);
					} catch (Exception e) {
						// A parse failure is recorded by action type, and the loop moves on to the
						// next action.
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
						continue;
					}

				} else if (getDuplicateCheckListType().equals(actionType)) {
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);

						majorObjectList = new MajorObjectList();
						Map dataM = data.get("majorlist");
						majorObjectList.setAttributes(dataM);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
						continue;
					}
				}

			} else {
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		// The order of priority is action list, then duplicate matches, then flagged failures,
		// then parse errors. A parsed result wins over any recorded errors, and if nothing applies
		// no message is sent.
		if (actionList != null) {
			dataMap.put("objectName", objectName);
			dataMap.put("actionList", actionList);
			handler.sendMessage(makeMessage(20, dataMap));
		} else if (majorObjectList != null) {
			// Unlike the other outcomes, the payload here is the MajorObjectList itself, not a
			// map.
			handler.sendMessage(makeMessage(0, majorObjectList));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {

			dataMap.put("flagexception", flagpartExceptionvo);

			handler.sendMessage(makeMessage(3, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(2, dataMap));
		}
	}

	/**
	 * The same string names the request action and is matched in onRequested, which keeps the
	 * builder and the parser in step.
	 */
	private String getDuplicateCheckListType() {

		return "getDuplicateCheckList";
	}

	private String getObjectListActionListType() {

		return "getObjectListActionList";
	}

	@Override
	public void onRequestFailed(int errorcode) {

		// The key is ObjectListActionType followed by objectName; for example, objectName x gives
		// ObjectListActionTypex. Its value is reset to an empty string.
		PreferencesUtil.writePreference(context, "ObjectListActionType"
				+ objectName, "");
		// Unlike the other providers here, the error code is not copied into arg1.
		Message msg = makeMessage(-10, null);
		handler.sendMessage(msg);

	}
}
