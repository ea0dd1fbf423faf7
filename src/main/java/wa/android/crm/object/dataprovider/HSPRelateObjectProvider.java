/*
 * Fetches related objects for an id plus a list of parameter items, and reports the outcome to the
 * Handler. getHSPRelateObject posts one getHSPRelateObject action under component WA00041.
 * onRequested parses the reply into an HSPRelateObjectVO and sends OK, FLAG_PART_ACTION_FAILED or
 * PART_ACTION_FAILED. onRequestFailed sends MSG_CHANNEL_FAILED with the error code. The requester
 * and exception classes come from the nc631 packages rather than the crm ones the other providers
 * import.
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
import wa.android.crm.object.data.HSPRelateObjectVO;
import wa.android.crm.object.data.ParamItem;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.dataprovider.ExceptionEncapsulationVO;

public class HSPRelateObjectProvider extends WAVORequester {
	public HSPRelateObjectProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	public HSPRelateObjectProvider(BaseActivity context, Handler handler,
                                  int MSG_ACT_FAILED) {
		super(context, handler, MSG_ACT_FAILED);
	}

	public final static int MSG_CHANNEL_FAILED = -10;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	public void getHSPRelateObject(String accountid, List<ParamItem> paramitemlist) {


		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("getHSPRelateObject");
		// The accountid argument is sent under the key orgid.
		actionVO.addPar("orgid", accountid);

		WAParValueList paramListVO = new WAParValueList();

		// Each ParamItem becomes one row holding its id and value, in list order. An empty list
		// gives an empty paramitemlist group, and a null list throws here.
		for(ParamItem param : paramitemlist){
			WAParValueVO	paramVO = new WAParValueVO();
			paramVO.addField("id", param.getId());
			paramVO.addField("value", param.getValue());
			paramListVO.addItem(paramVO);
		}

		WAParameterExt waParameterExt= WAParameterExt.newWAParameterGroup("paramitemlist", paramListVO);
		actionVO.addPar(waParameterExt);

		request(CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);

	}


	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		HSPRelateObjectVO relateObjects = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();

			// A null resVO means that action got no reply, and it is handled as a flagged failure.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					// Only the first return value of the first response struct is read, and the
					// objects sit in it under hsprelateobjectlist.
					Map<String, Map> data = (Map) structVO.returnValue.get(0);
					relateObjects = new HSPRelateObjectVO();
					Map dataM = data.get("hsprelateobjectlist");
					relateObjects.setAttributes(dataM);
				} catch (Exception e) {
					// The loop keeps going after a parse error. With several successful actions,
					// the last parsed result is kept.
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
					continue;
				}
			} else {
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType+ context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}

		// 全部有数据返回
		if (relateObjects != null) {
			dataMap.put("hsprelateobjectlist", relateObjects);
		}
		// Size 1 means a result was parsed, and it wins over any recorded errors. Flagged failures
		// take priority over parse errors, and with neither no message is sent.
		if (dataMap.size() == 1) {
			handler.sendMessage(makeMessage(OK, dataMap));
		} else if (flagpartExceptionvo.getFlagmessageList().size() != 0) {

			dataMap.put("flagexception", flagpartExceptionvo);

			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
		} else if (partExceptionvo.getMessageList().size() != 0) {
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
		}
	}

	@Override
	public void onRequestFailed(int errorcode) {
		Message msg = makeMessage(MSG_CHANNEL_FAILED, null);
		// The error code travels in arg1.
		msg.arg1 = errorcode;
		handler.sendMessage(msg);

	}
}
