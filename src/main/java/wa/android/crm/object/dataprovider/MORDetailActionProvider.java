/*
 * Requests the actions that can be run on a related object shown in a main object's detail view,
 * and reports them to the Handler. getROActionList stamps the ids into both funinfo objects, adds
 * them as the mainfuninfo and relatedfuninfo parameters, and posts one action under component
 * WA00041. onRequested parses the returned boactionlist and sends OK, which is 7 here, or one of
 * the failure codes. onRequestFailed sends MSG_CHANNEL_FAILED with the error code.
 */
package wa.android.crm.object.dataprovider;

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
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.data.ExceptionEncapsulationVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.crm.object.data.RelateShowItem;
import wa.android.crm.opportunity.data.BOActionList;

/**
 * 可执行动作请求
 */
public class MORDetailActionProvider extends WAVORequester {
	/**
	 * This field hides the inherited context. Both constructors set it to the same activity given
	 * to super, and it supplies the server address and the error text.
	 */
	private BaseActivity context;

	public MORDetailActionProvider(BaseActivity context, Handler handler) {
		super(context, handler, 100);
		this.context = context;
	}

	public MORDetailActionProvider(BaseActivity context, Handler handler,
								   int MSG_ACT_FAILED) {
		super(context, handler, MSG_ACT_FAILED);
		this.context = context;
	}

	public final static int MSG_CHANNEL_FAILED = -10;
	public final int OK = 7;
	public final int PART_ACTION_FAILED = 4;
	public final int FLAG_PART_ACTION_FAILED = 5;

	/**
	 * 获取可执行动作列表
	 * 
	 * @param mainid
	 *            主对象id
	 * @param relatedformtitem
	 *            关联对象id
	 * @param relatedObjectVO
	 *            关联项
	 * @param mainfuninfo
	 *            主对象的funinfo
	 */
	public void getROActionList(String mainid, String relatedformtitem,
                                RelateShowItem relatedObjectVO, FunInfoVO mainfuninfo) {
		WAReqActionVO actionVO = WAReqActionVO
				.createCommonActionVO("getROActionList");
		actionVO.addPar("mainid", mainid);
		actionVO.addPar("id", relatedformtitem);
		actionVO.addPar("type", relatedObjectVO.getRelatetype()); // 按钮类型

		// These calls change the caller's FunInfoVO objects before getParams reads them: the main
		// one gets mainid as its object id, and the related object's first funinfo gets
		// relatedformtitem. The related item must have at least one funinfo.
		mainfuninfo.setObjId(mainid);
		relatedObjectVO.getFuninfo().get(0).setObjId(relatedformtitem);

		actionVO.addPar(mainfuninfo.getParams("mainfuninfo"));
		actionVO.addPar(relatedObjectVO.getFuninfo().get(0).getParams("relatedfuninfo"));
		request(CommonServers.getServerAddress(context)
				+ CommonServers.SERVER_SERVLET_WA, "WA00041", actionVO, this);
	}

	@Override
	public void onRequested(WARequestVO requestVO) {
		List<WAReqActionVO> listAction = requestVO.getReqComponentVO(
				"WA00041").actionList;

		Map dataMap = new HashMap();
		ExceptionEncapsulationVO partExceptionvo = new ExceptionEncapsulationVO();
		ExceptionEncapsulationVO flagpartExceptionvo = new ExceptionEncapsulationVO();
		BOActionList actionlist = null;
		for (WAReqActionVO action : listAction) {
			WAResActionVO resVO = action.resActionVO;
			String actionType = action.getActiontype();
			if (resVO.flag == 0) {
				try {
					// Only getROActionList replies are parsed; a successful action of any other
					// type adds nothing.
					if (action.getActiontype().equals("getROActionList")) {

						WAResStructVO structVO = action.resActionVO.responseList
								.get(0);
						Map<String, Map> data = (Map) structVO.returnValue
								.get(0);

						actionlist = new BOActionList();
						Map dataM = data.get("boactionlist");
						actionlist.setAttributes(dataM);
					}

				} catch (Exception e) {
					partExceptionvo.getMessageList().add(actionType + " ");
					e.printStackTrace();
					continue;
				}
			} else {
				String errorDesc = null;
				// When the server gives no desc, the action type plus the localized no-data text
				// is used instead.
				if (resVO.desc != null) {
					errorDesc = resVO.desc;

				} else {
					errorDesc = actionType
							+ context.getString(R.string.noDataReturn);
				}
				flagpartExceptionvo.getFlagmessageList().add(errorDesc);
			}
		}
		if (actionlist != null) {
			dataMap.put("actionlist", actionlist);
		}

		// A parsed action list wins over any recorded errors. Flagged failures come before parse
		// errors, and if nothing applies no message is sent.
		if (dataMap.size() > 0) {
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
