/*
 * getDetail and delete send the same request: the action type plus function info and record id.
 * read tells the two replies apart by their keys, and post relabels a delete answer.
 */
package wa.android.libs.viewcf.provider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.data.ShowFormDataVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Loads a record to show (0 with "showformdata") or deletes it (1 with "delok"); 5 when refused,
 * 4 when the reply could not be read.
 */
public class CFDetailProvider extends CFRequester {
	public CFDetailProvider(BaseActivity context, Handler handler, String componentId) {
		super(context, handler, componentId, 0, 4, 5);
	}

	public void getDetail(String actiontype, FunInfoVO funInfo, String id) {
		send(actiontype, funInfo, id);
	}

	public void delete(String actiontype, FunInfoVO funInfo, String id) {
		send(actiontype, funInfo, id);
	}

	private void send(String actiontype, FunInfoVO funInfo, String id) {
		WAReqActionVO action = action(actiontype);
		addFunInfo(action, funInfo);
		action.addPar("id", id);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		if (reply.containsKey("delok")) {
			// Boolean.valueOf gives true only for "true" in any letter case; other text or null
			// gives false.
			map.put("delok", Boolean.valueOf((String) reply.get("delok")));
		} else {
			map.put("showformdata", MapVO.of(reply.get("showformdata"), ShowFormDataVO.class));
		}
	}

	@Override
	protected void post(int what, Map<String, Object> map) {
		// Success with "delok" becomes 1, so the handler can tell a delete answer from a loaded
		// record; 4 and 5 pass through unchanged.
		super.post(what == 0 && map.containsKey("delok") ? 1 : what, map);
	}
}
