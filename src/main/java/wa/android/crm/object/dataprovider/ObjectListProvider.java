/*
 * Builds CRM list requests for one object type, sends them to the WA servlet under component
 * WA00041 with itself as callback, and turns the server reply into a Handler message. The
 * four-argument constructor stores objectType and funInfo. The request builders read these to pick
 * action names and to fill the funinfo parameter group; getSFunlBnsOpList is the only request that
 * reads neither. Replies arrive in onRequested, which parses scheme and list results into a map
 * and posts OK (or 11), PART_ACTION_FAILED or FLAG_PART_ACTION_FAILED. Transport failures are
 * posted by onRequestFailed as MSG_CHANNEL_FAILED, and the isneedstore flag keeps its value across
 * calls once changed.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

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
import wa.android.common.network.WAResStructVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectList;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.ParamItem;

public class ObjectListProvider extends WAVORequester {

	public static final int MSG_CHANNEL_FAILED = -10;
	/**
	 * These result codes are instance fields, not static, so callers reach them through an
	 * instance or the getters below; OK here is 0, and onRequested posts 11 instead of it when
	 * isneedstore is false.
	 */
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	private String objectType;//1客户，2，潜在客户，3，联系人，4，商务机会，5，活动，6，销售单据，7，维修单，8，
	private FunInfoVO funInfo;
	/**
	 * Starts true and is changed only by the three-argument getObjectandSchemeList; the value then
	 * applies to every later reply, so after passing false a caller keeps getting code 11 until it
	 * passes true again.
	 */
	private boolean isneedstore=true;

	public ObjectListProvider(BaseActivity content, Handler handler) {
		// Passes 100 as the message id to the base requester; objectType and funInfo stay null
		// with this constructor.
		super(content, handler, 100);

	}

	public ObjectListProvider(BaseActivity content, Handler handler,
	                          int msgId) {
		super(content, handler, msgId);

	}

	/**
	 * objectType is a decimal string from "1" to "8", and funInfo supplies the orgid, funcode,
	 * bnstype and winid sent with every scheme and list request.
	 */
	public ObjectListProvider(BaseActivity content, Handler handler,
	                          String objectType, FunInfoVO funInfo) {
		super(content, handler, 100);
		this.objectType = objectType;//1客户，2，潜在客户，3，联系人，4，商务机会，5，活动，6，销售单据，7，维修单，8，
		this.funInfo = funInfo;

	}

	/**
	 * Maps the numeric object type to the objecttype name the query-scheme action takes, e.g. "4"
	 * parses to 4 and yields "Bnsopportunity"; numbers outside 1 to 8 give an empty string, and a
	 * non-numeric string makes Integer.valueOf throw NumberFormatException.
	 */
	private String getSchemeParamsByObjectType() {
		String SchemeParams = "";
		switch (Integer.valueOf(objectType)) {
			case 1:
				SchemeParams = "Customer";
				break;
			case 2:
				SchemeParams = "Lead";
				break;
			case 3:
				SchemeParams = "Contact";
				break;
			case 4:
				SchemeParams = "Bnsopportunity";
				break;
			case 5:
				SchemeParams = "Action";
				break;
			case 6:
				SchemeParams = "CForm";
				break;
			case 7:
				SchemeParams = "ServiceOrder";
				break;
			case 8:
				SchemeParams = "ReceiptOrder";
				break;
			default:
				break;
		}
		return SchemeParams;
	}

	/**
	 * Returns the same action name for every object type; onRequested also compares against this
	 * value to tell scheme replies from list replies, so both uses change together.
	 */
	private String getSchemeActionTypeByObjectType() {
		return "getQueryScheme";
	}


	/**
	 * Sends one sFunlBnsOpList action asking for 25 rows starting at startCount. Unlike the other
	 * requests it sends no funinfo group and reads neither objectType nor funInfo, so it works
	 * after any constructor.
	 */
	public void getSFunlBnsOpList(ArrayList<ParamItem> params, String stageid, String type,
	                              String startCount) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("sFunlBnsOpList");
		actionVO.addPar(ParamItem.getListParams("paramlist", params));
		actionVO.addPar("stageid", stageid);
		actionVO.addPar("type", type);
		actionVO.addPar("startline", startCount);
		actionVO.addPar("count", "25");
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}

	/**
	 * Sends the scheme action and the first list page (startline 1, count 25) as two actions in
	 * one request, so both answers reach onRequested together. Because the request then holds two
	 * actions, a parsed scheme without a parsed list is not treated as success there. Each null
	 * field of funInfo is sent as an empty string.
	 */
	public void getObjectandSchemeList(String Condition, String Queryid) {
		WARequestVO waRequestVO = new WARequestVO(this);
		//请求取得查询方案
		WAReqActionVO schemeAction = WAReqActionVO
				.createCommonActionVO(getSchemeActionTypeByObjectType());
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo
				.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo
				.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo
				.getBnstype());
		paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo
				.getWinid());
		schemeAction.addPar("objecttype", getSchemeParamsByObjectType());
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramListVO);
		schemeAction.addPar(waParameterExt);
		// 请求取得查询对象列表
		WAReqActionVO listAction = WAReqActionVO
				.createCommonActionVO(getObjListActionTypeByObjectType());
		listAction.addPar("condition", Condition);
		listAction.addPar("queryid", Queryid);
		listAction.addPar("count", "25");
		listAction.addPar("startline", "1");
		WAParValueVO listParamVO = new WAParValueVO();
		listParamVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo
				.getOrgid());
		listParamVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo
				.getFuncode());
		listParamVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo
				.getBnstype());
		listParamVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo
				.getWinid());
		WAParValueList listParamList = new WAParValueList();
		listParamList.addItem(listParamVO);
		WAParameterExt listFunInfo = WAParameterExt.newWAParameterGroup(
				"funinfo", listParamList);
		listAction.addPar(listFunInfo);
		// Both actions go under the component that onRequested reads its action list from.
		waRequestVO.addWAActionVO("WA00041", schemeAction);
		waRequestVO.addWAActionVO("WA00041", listAction);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * Sends the same two-action request as the two-argument overload, but first sets isneedstore,
	 * which decides whether a successful reply is posted as OK or as 11.
	 */
	public void getObjectandSchemeList(String Condition, String Queryid,boolean isneedStoreSheme) {
		isneedstore= isneedStoreSheme;
		WARequestVO waRequestVO = new WARequestVO(this);
		//请求取得查询方案
		WAReqActionVO schemeAction = WAReqActionVO
				.createCommonActionVO(getSchemeActionTypeByObjectType());
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo
				.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo
				.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo
				.getBnstype());
		paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo
				.getWinid());
		schemeAction.addPar("objecttype", getSchemeParamsByObjectType());
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramListVO);
		schemeAction.addPar(waParameterExt);
		// 请求取得查询对象列表
		WAReqActionVO listAction = WAReqActionVO
				.createCommonActionVO(getObjListActionTypeByObjectType());
		listAction.addPar("condition", Condition);
		listAction.addPar("queryid", Queryid);
		listAction.addPar("count", "25");
		listAction.addPar("startline", "1");
		WAParValueVO listParamVO = new WAParValueVO();
		listParamVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo
				.getOrgid());
		listParamVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo
				.getFuncode());
		listParamVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo
				.getBnstype());
		listParamVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo
				.getWinid());
		WAParValueList listParamList = new WAParValueList();
		listParamList.addItem(listParamVO);
		WAParameterExt listFunInfo = WAParameterExt.newWAParameterGroup(
				"funinfo", listParamList);
		listAction.addPar(listFunInfo);
		waRequestVO.addWAActionVO("WA00041", schemeAction);
		waRequestVO.addWAActionVO("WA00041", listAction);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waRequestVO);
	}

	/**
	 * Fetches a further list page without the scheme: startCount is sent as startline and the page
	 * size stays 25, so the caller advances startCount itself between pages.
	 */
	public void getObjectList(String Condition, String Queryid, String startCount) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(getObjListActionTypeByObjectType());
		actionVO.addPar("condition", Condition);
		actionVO.addPar("queryid", Queryid);
		actionVO.addPar("count", "25");
		actionVO.addPar("startline", startCount);
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo
				.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo
				.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo
				.getBnstype());
		paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo
				.getWinid());
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramListVO);
		actionVO.addPar(waParameterExt);
		request(CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO,
				this);
	}

	/**
	 * Chooses the list action for the object type, e.g. "7" gives "getSeviceOrderList"; any other
	 * number gives an empty action name. onRequested treats every action whose name differs from
	 * the scheme action as a list result.
	 */
	private String getObjListActionTypeByObjectType() {
		String objListActionType = "";
		switch (Integer.valueOf(objectType)) {
			case 1:
				objListActionType = "getCustomerList";
				break;
			case 2:
				objListActionType = "getLeadList";
				break;
			case 3:
				objListActionType = "getContactorList";
				break;
			case 4:
				objListActionType = "getBOList";
				break;
			case 5:
				objListActionType = "getActionList";
				break;
			case 6:
				objListActionType = "getCFormList";
				break;
			case 7:
				objListActionType = "getSeviceOrderList";
				break;
			case 8:
				objListActionType = "getReceiptObjectList";
				break;
			default:
				break;
		}
		return objListActionType;
	}

	/**
	 * Requests only the query schemes; with a single action in the request, onRequested reports a
	 * parsed scheme as success even though no list comes back. Here paramVO is handed to
	 * newWAParameterGroup directly rather than wrapped in a WAParValueList as in the combined
	 * request.
	 */
	public void getSchemeList() {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(getSchemeActionTypeByObjectType());
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funInfo.getOrgid() == null ? "" : funInfo
				.getOrgid());
		paramVO.addField("funcode", funInfo.getFuncode() == null ? "" : funInfo
				.getFuncode());
		paramVO.addField("bnstype", funInfo.getBnstype() == null ? "" : funInfo
				.getBnstype());
		paramVO.addField("winid", funInfo.getWinid() == null ? "" : funInfo
				.getWinid());
		actionVO.addPar("objecttype", getSchemeParamsByObjectType());
		WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
				"funinfo", paramVO);
		actionVO.addPar(waParameterExt);
		request(CommonServers.getServerAddress(context)
						+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO,
				this);
	}

	@SuppressWarnings({"unchecked", "deprecation"})
	@Override
	public void onRequested(WARequestVO vo) {
		// Walks every action under the component. Each successful non-scheme action overwrites
		// objectList, so the last one wins.
		List<WAReqActionVO> listAction = vo
				.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		MajorObjectList objectList = null;
		SchemeList shclist = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// A flag of 0 marks the action as answered successfully; any other flag, or no
			// response object at all, is recorded as a flag failure in the else branch.
			if (resVO != null && resVO.flag == 0) {
				// Replies are sorted by action name, not by their position in the request.
				if (getSchemeActionTypeByObjectType().equals(actionType)) {
					try {
						// Only the first struct and its first return value are read, and the
						// scheme data is taken from its schemelist entry.
						WAResStructVO structVO = resVO.responseList
								.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						shclist = new SchemeList();
						Map dataM = ((Map) data
								.get("schemelist"));
						shclist.setAttributes(dataM);
					} catch (Exception e) {
						// Any exception while parsing, such as an empty response or return list,
						// discards the scheme and records the action name as a parse failure.
						shclist = null;
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				} else {
					// 取得结果中的构成对象
					try {
						WAResStructVO structVO = resVO.responseList
								.get(0);
						Map<String, Map> data = (Map<String, Map>) structVO.returnValue
								.get(0);
						objectList = new MajorObjectList();
						Map dataM = ((Map) data
								.get("majorlist"));
						objectList.setAttributes(dataM);

					} catch (Exception e) {
						// Setting this to null also drops a list parsed from an earlier action, so
						// one failed list parse leaves no list in the map.
						objectList = null;
						partExceptionvo.getMessageList().add(actionType + " ");
						e.printStackTrace();
					}
				}
			} else {
				String errorDesc;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no response object, the message is the action name followed by a
					// localized no-data string.
					errorDesc = actionType + context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		if (objectList != null)
			dataMap.put("formlistdata", objectList);
		if (shclist != null)
			dataMap.put("schemelist", shclist);
		// Success needs the object list; a scheme alone counts only when it was all that was
		// asked (getSchemeList). Otherwise flag failures take precedence over parse failures, and
		// the map sent with either one still carries any parsed scheme. If neither kind of failure
		// was recorded, no message is sent.
		if (dataMap.size() > 0 && (dataMap.get("formlistdata") != null || listAction.size() == 1)) {
			// Code 11 carries the same map as OK; it only lets the handler tell apart replies to
			// calls that passed false for isneedStoreSheme.
			if (isneedstore)
				handler.sendMessage(makeMessage(OK, dataMap));
			else
				handler.sendMessage(makeMessage(11,dataMap));

		} else {
			if (flagpartExceptionvo.getFlagmessageList().size() != 0) {
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED,
						dataMap));
			} else if (partExceptionvo.getMessageList().size() != 0) {
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}

		}
	}

	@Override
	public void onRequestFailed(int failedReason) {
		// Posts MSG_CHANNEL_FAILED with no data and puts the failure reason in arg1 for the
		// handler.
		Message msg = makeMessage(MSG_CHANNEL_FAILED, null);
		msg.arg1 = failedReason;
		handler.sendMessage(msg);

	}

	/**
	 * Static accessor for the channel-failure code; the getters below return the instance codes 0,
	 * 4 and 5.
	 */
	public static int getMsgChannelFailed() {
		return MSG_CHANNEL_FAILED;
	}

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
