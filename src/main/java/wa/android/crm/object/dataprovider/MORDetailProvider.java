/*
 * Requests the detail of one related object and turns the server reply into a single handler
 * message. getCFDetail stores the action type and packs each ParamItem of the RelateShowItem as a
 * paramid/paramvalue pair under "paramitemlist". It adds the relate type and org id and sends the
 * action under component WA00041. onRequested later reads that component's actions, parses only
 * the one matching the stored actiontype, and posts a what-code for success, server-flag failure
 * or parse failure; onRequestFailed posts MSG_CHANNEL_FAILED.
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
import wa.android.crm.commonform.data.NoMajorVO;
import wa.android.crm.commonform.data.ShowFormDataVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.data.ParamItem;
import wa.android.crm.object.data.RelateShowItem;

//通用表单内容显示
public class MORDetailProvider extends WAVORequester {
	private BaseActivity context;
	/**
	 * Set by getCFDetail and compared in onRequested, so it must still hold the pending request's
	 * type when the reply arrives.
	 */
	public String actiontype; 
	public static final int MSG_CHANNEL_FAILED = -10;
	/**
	 * What-codes posted to the handler: OK carries the parsed form data, and the two failure codes
	 * carry the collected messages.
	 */
	public final int OK=0;
	public final int PART_ACTION_FAILED=4;
	public final int FLAG_PART_ACTION_FAILED=5;
	public MORDetailProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
		context = content;

	}

	public MORDetailProvider(BaseActivity content, Handler handler, int msgId) {
		super(content, handler, msgId);
		context = content;
	}

	public void getCFDetail(NoMajorVO majoritem, RelateShowItem item,
			String actiontype) {

		this.actiontype = actiontype;
		WARequestVO waARequestVO = new WARequestVO(this);
		// 获取表单内容
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO(actiontype);
		WAParValueList paramList = new WAParValueList();
		// An empty param list still sends a "paramitemlist" group, just with no items.
		for (ParamItem paramitem : item.getParamitemlist()) {
			WAParValueVO paramdetail = new WAParValueVO();
			paramdetail.addField("paramid", paramitem.getId());
			paramdetail.addField("paramvalue", paramitem.getValue());
			paramList.addItem(paramdetail);
		}
		WAParameterExt objDetailExt = WAParameterExt.newWAParameterGroup(
				"paramitemlist", paramList);
		actionVO.addPar(objDetailExt);
		actionVO.addPar("type", item.getRelatetype());
		actionVO.addPar("orgid",Constants.getOrgId(context));
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, waARequestVO);

	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO
				.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		ShowFormDataVO showFormData = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// Flag 0 marks a successful action; any other flag, or no reply at all, goes to the
			// flag-error list instead.
			if (resVO != null && resVO.flag == 0) {
				try {
					// Successful actions of any other type are skipped without recording anything.
					if (action.getActiontype().equals(actiontype)) {
						WAResStructVO structVO = resVO.responseList
								.get(0);
						Map<String, Map> data = (Map) structVO
								.returnValue.get(0);
						// A throw inside setAttributes leaves showFormData non-null, so the OK
						// branch below is still taken.
						showFormData = new ShowFormDataVO();
						Map dataM = (Map) data.get("relatedobjdetail");
						showFormData.setAttributes(dataM);
					

					}
				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
				}
			} else {
				String errorDesc;
				if (resVO != null && resVO.desc != null) {
					errorDesc = resVO.desc;
				} else {
					// Example: an action of type "getX" with no reply records "getX" followed by
					// the noDataReturn text.
					errorDesc = actionType + context.getString(R.string.noDataReturn);

				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);

			}

		}
		if (showFormData != null) {
			dataMap.put("showformdata", showFormData);
		}
		// Parsed data wins over errors, then server-flag errors, then parse errors; if none holds,
		// for example with an empty action list, no message is posted.
		if(dataMap.size()>0){
		handler.sendMessage(makeMessage(OK, dataMap));
		}else if(flagpartExceptionvo.getFlagmessageList().size()!=0){
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		}else if(partExceptionvo.getMessageList().size()!=0){
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}

	}

	@Override
	public void onRequestFailed(int error) {
		// Channel failures carry no data object; the handler reads the error code from arg1.
		Message msg = makeMessage(MSG_CHANNEL_FAILED, null);
		msg.arg1 = error;
		handler.sendMessage(msg);

	}

}
