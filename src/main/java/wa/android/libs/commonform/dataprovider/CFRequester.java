/*
 * Collects actions for one component into a pending request, sends them together, and turns the
 * reply into one handler message. Subclasses call action to add and fill each action, then send;
 * on reply, onRequested walks the component's actions in order and calls read for each successful
 * one, so several reads share one result map.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueList;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.constants.CommonServers;
import wa.android.crm.commonform.dataprovider.WAVORequester;
import wa.android.libs.commonform.data.ExceptionEncapsulationVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.MapVO;

/**
 * Base of the form and order providers: sends the actions of one component in one request and
 * posts what the replies held as one map. An action the server refused posts the flag code with
 * its reason under "flagexception"; a reply that could not be read posts the error code with
 * "exception".
 */
public abstract class CFRequester extends WAVORequester {
	/** The component of the sales orders. */
	public static final String ORDER = "WA00043";
	private final String componentId;
	private final int ok, error, flag;
	/**
	 * The pending request; action appends to it and send replaces it, so actions added after a
	 * send go out next time.
	 */
	private WARequestVO vo = new WARequestVO(this);

	protected CFRequester(BaseActivity context, Handler handler, String componentId, int ok, int error, int flag) {
		super(context, handler, ok);
		this.componentId = componentId;
		this.ok = ok;
		this.error = error;
		this.flag = flag;
	}

	protected WAReqActionVO action(String actiontype) {
		WAReqActionVO action = WAReqActionVO.createCommonActionVO(actiontype);
		vo.addWAActionVO(componentId, action);
		return action;
	}

	/**
	 * Adds the function group (org, code, business type, window) when there is a function.
	 */
	protected static void addFunInfo(WAReqActionVO action, FunInfoVO funInfo) {
		if (funInfo != null) {
			WAParValueVO item = new WAParValueVO();
			item.addField("orgid", funInfo.getOrgid());
			item.addField("funcode", funInfo.getFuncode());
			item.addField("bnstype", funInfo.getBnstype());
			item.addField("winid", funInfo.getWinid());
			item.addField("subbnstype", "");
			action.addPar(WAParameterExt.newWAParameterGroup("funinfo", item));
		}
	}

	protected static void addGroup(WAReqActionVO action, String name, List<? extends MapVO> items) {
		WAParValueList list = new WAParValueList();
		for (MapVO item : items) {
			list.addItem(item.toParValue());
		}
		action.addPar(WAParameterExt.newWAParameterGroup(name, list));
	}

	protected void send() {
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, vo);
		vo = new WARequestVO(this);
	}

	@Override
	public void onRequested(WARequestVO reply) {
		Map<String, Object> map = new HashMap<String, Object>();
		ExceptionEncapsulationVO ex = new ExceptionEncapsulationVO();
		int what = ok;
		// Only actions of this provider's component are read; their order follows the reply.
		for (WAReqActionVO action : reply.getReqComponentVO(componentId).actionList) {
			if (action.resActionVO.flag != 0) {
				ex.getFlagmessageList().add(action.resActionVO.desc);
				map.put("flagexception", ex);
				// A refused action sets the flag code; the same ExceptionEncapsulationVO gathers
				// every message, so one map entry holds all reasons.
				what = flag;
			} else {
				try {
					// Reads the first return value of the first response; a missing element, a
					// non-map or any exception from read lands in the catch below.
					read((Map<String, Object>) action.resActionVO.responseList.get(0).returnValue.get(0), map);
				} catch (Exception e) {
					ex.getMessageList().add(action.getActiontype() + " " + e);
					map.put("exception", ex);
					// Flag wins over error in either order: a later refusal overwrites error, and
					// error never overwrites flag.
					what = what == ok ? error : what;
				}
			}
		}
		// One message per reply, even when it holds several actions.
		post(what, map);
	}

	/**
	 * Puts what the reply holds into the map the handler gets.
	 */
	protected abstract void read(Map<String, Object> reply, Map<String, Object> map);

	protected void post(int what, Map<String, Object> map) {
		handler.sendMessage(makeMessage(what, map));
	}
}
