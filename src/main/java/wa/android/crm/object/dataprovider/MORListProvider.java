/*
 * Loads lists of CRM objects and their query schemes for one object type and function context, and
 * reports the result to the handler. The objectType string picks both the list action name and the
 * scheme object name. funInfo supplies orgid, funcode, bnstype and winid for every request.
 * getObjectandSchemeList sends the scheme action and the first-page list action together,
 * getObjectList fetches a given page, and getSchemeList fetches schemes alone, all under WA00041;
 * onRequested tells the two reply kinds apart by action type and posts one message.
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
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.dataprovider.WAVORequester;

//对象列表Provider
public class MORListProvider extends WAVORequester {
	public final static int MSG_CHANNEL_FAILED = -10;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	/**
	 * objectType and funInfo are set only by the four-argument constructor; with the other
	 * constructors they stay null, yet every request builder reads funInfo and parses objectType.
	 */
	private String objectType;
	private FunInfoVO funInfo;

	public MORListProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
	}

	public MORListProvider(BaseActivity content, Handler handler, int msgId) {
		super(content, handler, msgId);
	}

	public MORListProvider(BaseActivity content, Handler handler,
			String objectType, FunInfoVO funInfo) {
		super(content, handler, 100);
		this.objectType = objectType;
		this.funInfo = funInfo;
	}

	/**
	 * Maps the numeric objectType to the name sent as "objecttype" in scheme requests. Example:
	 * "3" gives "Contact". Codes without a case, such as 7, yield an empty string, and a
	 * non-numeric or null objectType makes Integer.valueOf throw NumberFormatException.
	 */
	private String getSchemeParamsByObjectType() {
		String SchemeParams = "";
		switch (Integer.valueOf(objectType)) {
		case 1:
			// 客户
			SchemeParams = "Customer";
			break;
		case 2:
			// 线索
			SchemeParams = "Lead";
			break;
		case 3:
			// 联系人
			SchemeParams = "Contact";
			break;
		case 4:
			// 商机
			SchemeParams = "Bnsopportunity";
			break;
		case 5:
			// 行动
			SchemeParams = "Action";

			break;
		}

		return SchemeParams;

	}

	/**
	 * Returns the same action name for every object type, and onRequested relies on this name to
	 * recognise scheme replies.
	 */
	private String getSchemeActionTypeByObjectType() {
		String schemeActionType = "getQueryScheme";
		return schemeActionType;
	}

	/**
	 * Example: "4" gives "getBOList". Unlike the scheme names, code 7 is handled here; any other
	 * unmatched code gives an empty action name.
	 */
	private String getObjListActionTypeByObjectType() {
		String objListActionType = "";

		switch (Integer.valueOf(objectType)) {

		case 1:
			// 客户
			objListActionType = "getCustomerList";
			break;

		case 2:
			// 线索
			objListActionType = "getLeadList";
			break;
		case 3:
			// 联系人
			objListActionType = "getContactorList";
			break;

		case 4:
			// 商机
			objListActionType = "getBOList";
			break;
		case 5:
			// 行动
			objListActionType = "getActionList";

			break;
		case 7:
			// 服务单
			objListActionType = "getSeviceOrderList";

			break;
		}
		return objListActionType;
	}

	// 获取对象列表和业务类型列表
	public void getObjectandSchemeList(String Condition, String Queryid) {
		// 目前都是传的2
		String conditionValue = "2";

		String queryIdValue = "2";
		WARequestVO waRequestVO = new WARequestVO(this);

		// 获取业务类型列表
		WAReqActionVO schemeAction = WAReqActionVO
				.createCommonActionVO(getSchemeActionTypeByObjectType());

		// The scheme action and the list action each get their own funinfo value object with the
		// same four fields.
		WAParValueVO paramVO = new WAParValueVO();

		paramVO.addField("orgid", funInfo.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode());
		paramVO.addField("bnstype", funInfo.getSubbnstype());
		paramVO.addField("winid", funInfo.getWinid());
		schemeAction.addPar("objecttype", getSchemeParamsByObjectType());

		WAParValueList paramListVO = new WAParValueList();

		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramListVO);

		schemeAction.addPar(waParameterExt);
		// 获取对象列表

		WAReqActionVO listAction = WAReqActionVO
				.createCommonActionVO(getObjListActionTypeByObjectType());

		listAction.addPar("condition", conditionValue);

		listAction.addPar("queryid", queryIdValue);
		listAction.addPar("count", "25");
		listAction.addPar("startline", "1");

		// 参数
		WAParValueVO listParamVO = new WAParValueVO();
		listParamVO.addField("orgid", funInfo.getOrgid());
		listParamVO.addField("funcode", funInfo.getFuncode());
		listParamVO.addField("bnstype", funInfo.getSubbnstype());
		listParamVO.addField("winid", funInfo.getWinid());

		WAParValueList listParamList = new WAParValueList();

		listParamList.addItem(listParamVO);
		WAParameterExt listFunInfo = WAParameterExt.newWAParameterGroup(
				"funinfo", listParamList);

		listAction.addPar(listFunInfo);
		// Both actions share one request under WA00041, so a single reply can fill both
		// "schemelist" and "formlistdata" in one message.
		waRequestVO.addWAActionVO("WA00041", schemeAction);
		waRequestVO.addWAActionVO("WA00041", listAction);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	// 获取对象列表
	public void getObjectList(String Condition, String Queryid,
			String startCount) {

		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(getObjListActionTypeByObjectType());

		actionVO.addPar("condition", "2");

		actionVO.addPar("queryid", "2");
		actionVO.addPar("count", "25");
		// startCount is sent as given; tracking the page position is left to the caller.
		actionVO.addPar("startline", startCount);

		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funInfo.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode());
		paramVO.addField("bnstype", funInfo.getSubbnstype());
		paramVO.addField("winid", funInfo.getWinid());

		WAParValueList paramListVO = new WAParValueList();

		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramListVO);

		actionVO.addPar(waParameterExt);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}

	// 获取查询类型列表
	public void getSchemeList() {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(getSchemeActionTypeByObjectType());

		WAParValueVO paramVO = new WAParValueVO();

		paramVO.addField("orgid", funInfo.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode());
		paramVO.addField("bnstype", funInfo.getSubbnstype());
		paramVO.addField("winid", funInfo.getWinid());

		actionVO.addPar("objecttype", getSchemeParamsByObjectType());

		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramVO);
		actionVO.addPar(waParameterExt);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO
				.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		MajorObjectList objectList = null;
		SchemeList shclist = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
				// Any successful action whose type is not the scheme action is parsed as the
				// object list, whatever its list action name.
				if (getSchemeActionTypeByObjectType().equals(actionType)) {

					// 获取查询方案列表
					try {
						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);
						shclist = new SchemeList();

						// Scheme data is read from the "schemelist" entry of the first return
						// value of the first response struct.
						Map dataM = (Map) data.get("schemelist");
						shclist.setAttributes(dataM);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}

				} else {
					try {

						WAResStructVO structVO = resVO.responseList.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);
						objectList = new MajorObjectList();

						// The list payload sits under "majorlist". A parse failure here leaves objectList
						// as possibly non-null but partially filled, since it is created before
						// setAttributes.
						Map dataM = (Map) data.get("majorlist");
						objectList.setAttributes(dataM);
					} catch (Exception e) {
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}

				}
			} else {
				String errorDesc;
				if (resVO != null && resVO.desc != null) {
					errorDesc = resVO.desc;
				} else {
					// Example: a "getLeadList" action with no reply records "getLeadList" followed
					// by the noDataReturn text.
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);

				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);

			}

		}
		// If one action parsed and the other failed, the OK message still goes out with only the
		// parsed entry, and the collected failure text is not posted.
		if (objectList != null) {
			dataMap.put("formlistdata", objectList);
		}

		if (shclist != null) {
			dataMap.put("schemelist", shclist);
		}
		// If nothing parsed and no error was collected, for example with an empty action list, no
		// message is posted at all.
		if (dataMap.size() > 0) { // 有数据返回的情况
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) { // 服务端返回失败标志
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) { // 返回数据解析失败
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}

	}

	@Override
	public void onRequestFailed(int error) {
		Message msg = makeMessage(MSG_CHANNEL_FAILED, null);
		msg.arg1 = error;
		handler.sendMessage(msg);

	}

	public static int getMsgChannelFailed() {
		return MSG_CHANNEL_FAILED;
	}

	/**
	 * getOK and the two failure getters are instance methods because those codes are non-static
	 * fields.
	 */
	public int getOK() {
		return OK;
	}

	public int getPART_ACTION_FAILED() {
		return PART_ACTION_FAILED;
	}

	public int getFLAG_PART_ACTION_FAILED() {
		return FLAG_PART_ACTION_FAILED;
	}

}
