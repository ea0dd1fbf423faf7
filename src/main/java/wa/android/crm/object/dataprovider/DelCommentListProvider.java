/*
 * Sends a request to delete one comment, with a GPS position attached, and reports the result to
 * the Handler. delComment posts a single delComment action under component WA00041. The superclass
 * later calls onRequested with the reply or onRequestFailed with an error code. No response data
 * is parsed; success and failure are told apart only by each action's flag.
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
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * 删除评论
 */
public class DelCommentListProvider extends WAVORequester {
	public DelCommentListProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}
	public DelCommentListProvider(BaseActivity context, Handler handler,
			 int MSG_ACT_FAILED) {
		super(context, handler, MSG_ACT_FAILED);
	}
	public final static int MSG_CHANNEL_FAILED = -10;
	/**
	 * OK is 1 here, unlike the 0 that CommentListProvider uses.
	 */
	public final int OK = 1;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	
	

	// 删除评论
	public void delComment(String clientid, String id, GpsInfoVO gpsinfovo) {
		
	
		WAReqActionVO actionVO = WAReqActionVO.createCommonActionVO("delComment");
		actionVO.addPar("id", id);
		actionVO.addPar("clientid", clientid);		

		//gpsinfo group
		WAParValueVO paramVO = new WAParValueVO();		
		paramVO.addField("jlongitude",gpsinfovo.getJlongitude());
		paramVO.addField("helevation",gpsinfovo.getHelevation());
		paramVO.addField("wlatitude", gpsinfovo.getWlatitude());

		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt
				.newWAParameterGroup("gpslocation", paramListVO);
		
		actionVO.addPar(waParameterExt);
		
		request(CommonServers.getServerAddress(context)+ CommonServers.SERVER_SERVLET_WA, 
				"WA00041", actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO.getReqComponentVO("WA00041").actionList;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO != null && resVO.flag == 0) {
		       
				
				// One OK message is sent for each successful action, at once, while the map is
				// still empty. A reply with both successful and flagged actions therefore produces
				// an OK and a failure message.
				handler.sendMessage(makeMessage(OK, dataMap));
			} else {
				String errorDesc = null;
				if (resVO != null) {
					errorDesc = resVO.desc;
				} else {
					// With no reply at all, the text is the action type followed by the localized
					// no-data string.
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}

		}

		// All flagged failures are sent together in one message after the loop.
		if (flagpartExceptionvo.getFlagmessageList().size() != 0) {

			dataMap.put("flagexception", flagpartExceptionvo);

			handler.sendMessage(makeMessage(FLAG_PART_ACTION_FAILED, dataMap));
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
