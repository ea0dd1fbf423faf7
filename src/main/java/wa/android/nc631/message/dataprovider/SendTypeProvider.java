/*
 * Requests the list of send types from the server and reports it on the handler. getSendType
 * submits a single getSendType action with no parameters under "WA00041". onRequested parses the
 * "sendtypes" entry of its first return value into a SendTypeVO. If that fails, it collects flag
 * and parse failures and reports each kind with its own code.
 */
package wa.android.nc631.message.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.common.network.WAResStructVO;
import wa.android.crm.R;
import wa.android.nc631.datarequester.WAVORequester;
import wa.android.nc631.message.data.SendTypeVO;

public class SendTypeProvider extends WAVORequester{
	public static final int MSG_CHANNEL_FAILED = -1;
	/**
	 * Handler codes: 0 with the parsed SendTypeVO, 4 when the reply could not be parsed, and 5
	 * when the server flagged the reply or returned nothing.
	 */
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	public SendTypeProvider(BaseActivity context,Handler handler) {
		super(context,handler, 100);
	}

	public SendTypeProvider(BaseActivity context,Handler handler, int msgId) {
		super(context,handler, msgId);
	}
	
	public void getSendType(String url) {
		WARequestVO waARequestVO = new WARequestVO(this);
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getSendType");
		waARequestVO.addWAActionVO("WA00041", actionVO);
		request(url, waARequestVO);
	}

	@Override
	public void onRequested(WARequestVO vo) {
		List<WAReqActionVO> listAction = vo.getReqComponentVO("WA00041").actionList;
		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo=new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo=new ExceptionEncapsulationVO();
		SendTypeVO sendtype =null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType=action.getActiontype();
			// A null reply is reported as the action type followed by the noDataReturn string; a
			// flagged reply uses the server's desc.
			if (resVO == null || resVO.flag != 0) {
				String errorDesc;
				if(resVO!=null)
					errorDesc=resVO.desc;
				else errorDesc=actionType+context.getResources().getString(R.string.noDataReturn);
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
			else{
				try{
				WAResStructVO structVO = resVO.responseList.get(0);
				if (actionType.equals("getSendType")) {
					Map<String, Map> data = (Map<String, Map>) (structVO)
							.returnValue.get(0);
					sendtype=new SendTypeVO();
					sendtype.setAttributes(data.get("sendtypes"));
				}
				}catch(Exception e){
					partExceptionvo.getMessageList().add(actionType+" ");
					e.printStackTrace();
					continue;
				}
			}
		}
		if(sendtype!=null)
			dataMap.put("sendtype", sendtype);
		// Size 1 means sendtype parsed. Otherwise flag failures are reported before parse
		// failures, and nothing is sent if both lists are empty, as when no action in the reply is
		// getSendType.
		if (dataMap.size() ==1)
			handler.sendMessage(makeMessage(OK, dataMap));
		else if(flagpartExceptionvo.getFlagmessageList().size()!=0){
			dataMap.put("flagexception", flagpartExceptionvo);
			handler.sendMessage(this.makeMessage(FLAG_PART_ACTION_FAILED,dataMap));
		}
		else if(partExceptionvo.getMessageList().size()!=0){
			dataMap.put("exception", partExceptionvo);
			handler.sendMessage(this.makeMessage(PART_ACTION_FAILED,dataMap));
		}
	}

	@Override
	public void onRequestFailed(int statusCode) {
		// Transport failure: code -10 with no data and the status code in arg1.
		Message msg = makeMessage(-10,
				null);
		msg.arg1 = statusCode;
		handler.sendMessage(msg);
	}

}
