/*
 * Sends one refer-to list request and reports through CFRequester's codes; read wraps the reply's
 * list so the handler gets a typed VO.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.data.ActionRelatedListVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.MapVO;

/**
 * Asks for a page (25 rows from startline) of a refer-to list: 0 with "actionrelatedList", 5 when
 * refused, 4 when the reply could not be read.
 */
public class ActionRListProvider extends CFRequester {
	public ActionRListProvider(BaseActivity context, String componentId, Handler handler) {
		// Ok, error and flag codes in that order, matching the host's handler.
		super(context, handler, componentId, 0, 4, 5);
	}

	public void getActionRelatedList(String type, String contextid, String relatetype, FunInfoVO funInfo, String actiontype,
			String condition, String startline) {
		// Each call adds one action to the pending request, and send replaces that request, so
		// calls do not mix.
		WAReqActionVO action = action(actiontype);
		action.addPar("type", type);
		action.addPar("contextid", contextid);
		action.addPar("relatetype", relatetype);
		addFunInfo(action, funInfo);
		action.addPar("condition", condition);
		action.addPar("startline", startline);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// An absent or non-map entry stores null, not an error.
		map.put("actionrelatedList", MapVO.of(reply.get("actionrelatedList"), ActionRelatedListVO.class));
	}
}
