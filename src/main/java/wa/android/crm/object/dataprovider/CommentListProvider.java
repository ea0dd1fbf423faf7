/*
 * Fetches the comment list for one record and reports the outcome to the activity's Handler.
 * getCommentList posts one getCommentList action under component WA00041. The superclass then
 * calls onRequested with the reply or onRequestFailed with an error code. onRequested sends a
 * single message: OK with the parsed list, FLAG_PART_ACTION_FAILED for server-flagged actions, or
 * PART_ACTION_FAILED for replies that could not be parsed.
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
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.CommenListVO;

public class CommentListProvider extends WAVORequester {
	public CommentListProvider(BaseActivity context, Handler handler) {
		// 100 is passed on as the superclass's third argument, which the other constructor lets
		// the caller choose.
		super(context, handler, 100);
	}
	public CommentListProvider(BaseActivity context, Handler handler,
							   int MSG_ACT_FAILED) {
		super(context, handler, MSG_ACT_FAILED);
	}
	/**
	 * These are the message kinds given to makeMessage; only MSG_CHANNEL_FAILED is static.
	 */
	public final static int MSG_CHANNEL_FAILED = -10;
	public final int OK = 0;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;
	
	// 评论详细信息
	public void getCommentList(String id,FunInfoVO funinfo) {

		
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getCommentList");
		actionVO.addPar("id", id);	
		//funinfo group
		WAParValueVO paramVO = new WAParValueVO();
		paramVO.addField("orgid", funinfo.getOrgid());
		paramVO.addField("funcode", funinfo.getFuncode());
		paramVO.addField("bnstype", funinfo.getBnstype());
		paramVO.addField("winid", funinfo.getWinid());
		// subbnstype is always sent empty. The other four fields come from funinfo, which must not
		// be null.
		paramVO.addField("subbnstype", "");
		WAParValueList paramListVO = new WAParValueList();
		paramListVO.addItem(paramVO);
		WAParameterExt waParameterExt = WAParameterExt
				.newWAParameterGroup("funinfo", paramListVO);
		
		actionVO.addPar(waParameterExt);
		
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO.getReqComponentVO("WA00041").actionList;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		CommenListVO commentList = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			// flag 0 marks a successful action. A null resVO means the action got no reply and is
			// handled as a failure below.
			if (resVO != null && resVO.flag == 0) {
				try {
					WAResStructVO structVO = resVO.responseList.get(0);
					// Only the first return value of the first response struct is read, and the
					// comment data sits in it under commenlist.
					Map<String, Map> data = (Map) structVO.returnValue.get(0);
					 commentList  = new CommenListVO();
					Map dataM = data.get("commenlist");
					commentList.setAttributes(dataM);
				
				} catch (Exception e) {
					// A parse error is recorded by action type and the loop goes on. If several
					// actions succeed, the last parsed list is kept.
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
					continue;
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

		// 全部有数据返回
		if(commentList != null){
		       dataMap.put("commenlist", commentList);
		   }
			
		// A parsed list wins over any recorded errors: one successful action gives a map of size 1
		// and an OK message, even if another action was flagged. Flagged failures are checked
		// before parse errors, and if neither list has entries no message is sent.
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
		// The error code travels in arg1, and the message is built with null data.
		msg.arg1 = errorcode;
		handler.sendMessage(msg);

	}
}
