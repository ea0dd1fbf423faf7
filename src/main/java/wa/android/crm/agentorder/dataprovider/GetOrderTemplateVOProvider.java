/*
 * Requests an order form through CFRequester and hands the built TemplateVO to the handler. A
 * caller sets ismutilline first and then calls getOrderTemplate. read wraps the reply's
 * "templatevo" map, and post sends it bare on success while every other outcome takes the base
 * path.
 */
package wa.android.crm.agentorder.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.TemplateVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Loads the form of an order (3 with the TemplateVO itself), filled as the create type asks: "1"
 * new, "3" new from an opportunity, "5" the order objid to edit, "2" it to copy. 5 when refused,
 * 4 when the reply could not be read.
 */
public class GetOrderTemplateVOProvider extends CFRequester {
	/** Whether the form has body lines. */
	public boolean ismutilline;

	public GetOrderTemplateVOProvider(BaseActivity context, Handler handler) {
		super(context, handler, ORDER, 3, 4, 5);
	}

	public void getOrderTemplate(FunInfoVO funInfo, String objtype, String createtype, String objid, List<PrerequisiteVO> prerequisites) {
		WAReqActionVO action = action("getOrderTemplate");
		addFunInfo(action, funInfo);
		action.addPar("objecttype", objtype);
		action.addPar("createtype", createtype);
		action.addPar("objid", objid);
		// The flag is read at send time, so it must be set before the call; it goes out as "Y" or
		// "N".
		action.addPar("ismutilline", ismutilline ? "Y" : "N");
		// Each prerequisite goes into the "prerequisite" parameter group.
		addGroup(action, "prerequisite", prerequisites);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("templatevo", new TemplateVO((Map) reply.get("templatevo")));
	}

	@Override
	protected void post(int what, Map<String, Object> map) {
		if (what == 3) {
			// The message object is the TemplateVO itself, not the map, so the handler casts
			// msg.obj directly.
			handler.sendMessage(makeMessage(3, map.get("templatevo")));
		} else {
			super.post(what, map);
		}
	}
}
