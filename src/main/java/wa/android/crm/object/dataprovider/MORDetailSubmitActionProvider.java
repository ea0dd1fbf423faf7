/*
 * Submits one action on a related object and reports the server's verdict to the handler.
 * submitAction builds a single "submitROAction" request. It carries the main id, the related id,
 * the action type, the relate type, an optional parameter list and two function-info groups, and
 * goes out under WA00041. onRequested checks each returned action's flag, collects failure
 * descriptions and posts a what-code from the checks below, while onRequestFailed posts
 * MSG_CHANNEL_FAILED with the error in arg1.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.ParamItem;
import wa.android.crm.object.data.RelateShowItem;

public class MORDetailSubmitActionProvider extends WAVORequester{
	private BaseActivity context;
	public String actiontype; 
	public static final int MSG_CHANNEL_FAILED = -10;
	/**
	 * OK is 8 here, not 0 as in the detail and list providers, so handlers must compare against
	 * this class's field.
	 */
	public final int OK=8;
	public final int PART_ACTION_FAILED=4;
	public final int FLAG_PART_ACTION_FAILED=5;
	
	public MORDetailSubmitActionProvider(BaseActivity content, Handler handler) {
		super(content, handler, 100);
		context = content;

	}

	public MORDetailSubmitActionProvider(BaseActivity content, Handler handler, int msgId) {
		super(content, handler, msgId);
		context = content;
	}
	
//	设置Action的提交
	public void submitAction(String mainId,String roId,String actionType,ArrayList<ParamItem> plist,RelateShowItem item,FunInfoVO mainInfo){
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("submitROAction");
		actionVO.addPar("mainid", mainId);		
		actionVO.addPar("id", roId);
		actionVO.addPar("actiontype", actionType);
		actionVO.addPar("type", item.getRelatetype());
//		获取参数列表	
		if(plist!=null){
			actionVO.addPar(ParamItem.getListParams("paramitemlist", plist));
		}
		actionVO.addPar(mainInfo.getParams("mainfuninfo"));
		// Only the first function info of the related item is sent; an empty list makes get(0)
		// throw before any request goes out.
		actionVO.addPar(item.getFuninfo().get(0).getParams("relatedfuninfo"));
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}
	
	@Override
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO
				.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// No reply, or a non-zero flag, counts as a server-side failure.
			if (resVO == null || resVO.flag != 0) {
				String errorDesc;
				// When the server gives no reply or no description, the action type plus the
				// noDataReturn text is used.
				if (resVO != null && resVO.desc!= null) {
					errorDesc = resVO.desc;
				} else {
					errorDesc = actionType + context.getString(R.string.noDataReturn);

				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);

			}
			// This check runs inside the loop, so a message is posted after each action. Once a
			// failure is recorded, every later pass also reports FLAG_PART_ACTION_FAILED.
			if(flagpartExceptionvo.getFlagmessageList().size()!=0){
				dataMap.put("flagexception", flagpartExceptionvo);
				handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
			}else if(partExceptionvo.getMessageList().size()!=0){
				dataMap.put("exception", partExceptionvo);
				handler.sendMessage(makeMessage(PART_ACTION_FAILED, dataMap));
			}
			else{
				// OK carries an empty map; success is signalled by the what-code alone.
				handler.sendMessage(makeMessage(OK, dataMap));
			}
		}
	}

	@Override
	public void onRequestFailed(int error) {
		Message msg = makeMessage(MSG_CHANNEL_FAILED, null);
		msg.arg1 = error;
		handler.sendMessage(msg);
		
	}

}
