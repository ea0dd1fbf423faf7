/*
 * Requests lists of objects related to a CRM record, sends them to the WA servlet under component
 * WA00041 with itself as callback, and posts the parsed result to a Handler. getSubROList needs
 * objectType and relateShowItem from the four-argument constructor. getEvenActionList takes its
 * identifiers as arguments and reads neither field. onRequested puts the parsed list under the
 * nomajorlist key and posts OK, which is 20 here, or a failure code. Transport failures are posted
 * by onRequestFailed as MSG_CHANNEL_FAILED.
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
import wa.android.crm.commonform.data.NoMajorList;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.data.ParamItem;
import wa.android.crm.object.data.RelateShowItem;

/**
 * 快速查询子关联表方案
 */
public class QuickSubROListProvider extends WAVORequester {

    public static final int MSG_CHANNEL_FAILED = -10;
    /**
     * OK is 20 here rather than the 0 used by ObjectListProvider, while the failure codes 4, 5 and
     * -10 are the same, so a success from this provider carries its own code but failures share
     * theirs.
     */
    public final int OK = 20;
    public final int PART_ACTION_FAILED = 4;
    public final int FLAG_PART_ACTION_FAILED = 5;
    private String objectType;//1客户，2，潜在客户，3，联系人，4，商务机会，5，活动，6，销售单据，7，维修单，8，收货单
    private RelateShowItem relateShowItem;

    /**
     * objectType and relateShowItem stay null with this constructor; getEvenActionList is the only
     * request that reads neither of them.
     */
    public QuickSubROListProvider(BaseActivity content, Handler handler) {
        super(content, handler, 100);

    }

    public QuickSubROListProvider(BaseActivity content, Handler handler,
                                  int msgId) {
        super(content, handler, msgId);

    }

    public QuickSubROListProvider(BaseActivity content, Handler handler,
                                  String objectType) {
        super(content, handler, 100);
        this.objectType = objectType;//1客户，2，潜在客户，3，联系人，4，商务机会，5，活动，6，销售单据，7，维修单，8，收货单

    }

    /**
     * objectType picks the action name, and relateShowItem supplies the relate type and parameter
     * rows used by getSubROList.
     */
    public QuickSubROListProvider(BaseActivity content, Handler handler,
                                  String objectType, RelateShowItem relateShowItem) {
        super(content, handler, 100);
        this.objectType = objectType;//1客户，2，潜在客户，3，联系人，4，商务机会，5，活动，6，销售单据，7，维修单，8，收货单
        this.relateShowItem = relateShowItem;
    }


    /**
     * Maps the decimal object type to the related-object list action, e.g. "3" parses to 3 and
     * yields "getContactorNoMajorROList"; numbers outside 1 to 8 give an empty name, and a
     * non-numeric string makes Integer.valueOf throw.
     */
    private String getObjRelateListActionTypeByObjectType() {
        String objListActionType = "";
        switch (Integer.valueOf(objectType)) {
            case 1:
                objListActionType = "getCustomerNonMajorRelateObjectList";
                break;
            case 2:
                objListActionType = "getLeadNonMajorRelateObjectList";
                break;
            case 3:
                objListActionType = "getContactorNoMajorROList";
                break;
            case 4:
                objListActionType = "getBONonMajorRelateObjectList";
                break;
            case 5:
                objListActionType = "getActionNonMajorRelateObjectList";
                break;
            case 6:
                objListActionType = "getCFormSubRelateObjectList";
                break;
            case 7:
                objListActionType = "getServiceOrderNonMajorRelateObjectList";
                break;
            case 8:
                objListActionType = "getReceiptNoMajorRelateObjectList";
                break;
            default:
                break;
        }
        return objListActionType;
    }

    /**
     * Sends one getAgendaActionRelateObjectList action for the record id. The bnstype field takes
     * funInfo's subbnstype rather than its bnstype, and the values are passed on without the
     * null-to-empty replacement ObjectListProvider applies.
     */
    public void getEvenActionList(String id, FunInfoVO funInfo) {

        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO("getAgendaActionRelateObjectList");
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
        actionVO.addPar("id", id);

        request(CommonServers.getServerAddress(context)
                        + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO,
                this);

    }

    /**
     * Asks for 25 related rows starting at startCount, with the org id read from Constants for
     * this context rather than from a FunInfoVO. Each ParamItem of relateShowItem becomes one row
     * of paramid and paramvalue, so the paramitemlist group has as many rows as the item has
     * parameters.
     */
    public void getSubROList(String startCount) {
        WAReqActionVO actionVO = WAReqActionVO
                .createCommonActionVO(getObjRelateListActionTypeByObjectType());
        actionVO.addPar("count", "25");
        actionVO.addPar("startline", startCount);
        actionVO.addPar("orgid", Constants.getOrgId(context));
        actionVO.addPar("type", relateShowItem.getRelatetype());
        List<ParamItem> paramitemlist = relateShowItem.getParamitemlist();
        WAParValueList paramListVO = new WAParValueList();
        for (ParamItem param : paramitemlist) {
            WAParValueVO paramVO = new WAParValueVO();
            paramVO.addField("paramid", param.getId());
            paramVO.addField("paramvalue", param.getValue());
            paramListVO.addItem(paramVO);
        }
        WAParameterExt waParameterExt = WAParameterExt.newWAParameterGroup(
                "paramitemlist", paramListVO);
        actionVO.addPar(waParameterExt);

        request(CommonServers.getServerAddress(context)
                        + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO,
                this);
    }

    @SuppressWarnings({"unchecked", "deprecation"})
    @Override
    public void onRequested(WARequestVO vo) {
        List<WAReqActionVO> listAction = vo
                .getReqComponentVO("WA00041").actionList;
        Map dataMap = new HashMap();
        ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
        ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
        NoMajorList nml = null;
        for (WAReqActionVO action : listAction) {
            WAResActionVO resVO = action.resActionVO;
            String actionType = action.getActiontype();
            // Flag 0 means the action succeeded; a nonzero flag or a missing response adds a flag
            // failure message instead.
            if (resVO != null && resVO.flag == 0) {
                // 取得结果中的构成对象
                try {
                    // Reads only the first struct's first return value and the nomajorlist entry
                    // inside it.
                    WAResStructVO structVO = resVO.responseList
                            .get(0);
                    Map<String, Map> data = (Map<String, Map>) structVO.returnValue
                            .get(0);
                    nml = new NoMajorList();
                    Map dataM = ((Map) data
                            .get("nomajorlist"));
                    nml.setAttributes(dataM);

                } catch (Exception e) {
                    // Records the action name as a parse failure; nml is not cleared here.
                    partExceptionvo.getMessageList().add(actionType + " ");
                    e.printStackTrace();
                }

            } else {
                String errorDesc;
                if (resVO != null) {
                    errorDesc = resVO.desc;
                } else {
                    // Without a response object, the message is the action name plus a localized
                    // no-data string.
                    errorDesc = actionType + context.getString(R.string.noDataReturn);
                }
                flagpartExceptionvo.getFlagmessageList().add(errorDesc);
            }
        }
        if (nml != null)
            dataMap.put("nomajorlist", nml);
        // Only the parsed list can be in the map at this point, so any parsed list counts as
        // success even if other actions failed. Failures are reported only when nothing was
        // parsed, flag failures before parse failures, and no message is sent when neither kind
        // was recorded.
        if (dataMap.size() > 0) {
            handler.sendMessage(makeMessage(OK, dataMap));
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
        // Posts MSG_CHANNEL_FAILED without data and passes the failure reason in arg1.
        Message msg = makeMessage(MSG_CHANNEL_FAILED, null);
        msg.arg1 = failedReason;
        handler.sendMessage(msg);

    }

    /**
     * Static accessor for the shared channel-failure code; the getters below return the instance
     * codes 20, 4 and 5.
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
