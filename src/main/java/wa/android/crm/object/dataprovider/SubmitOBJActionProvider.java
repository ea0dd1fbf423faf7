/*
 * Sends an object action with a list of ids through DelCFDataProvider's request builder and remaps
 * the outcome. doAction records whether the action is a delete, and post uses that flag to choose
 * the message code when the reply arrives. The flag belongs to the instance, so a second doAction
 * before the first reply overwrites it.
 */
package wa.android.crm.object.dataprovider;

import android.os.Handler;

import java.util.List;
import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.dataprovider.DelCFDataProvider;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Runs an action (such as "return" or "delete") on an object, with the ids it takes: a done
 * "delete" posts the deletion code of {@link DelCFDataProvider}, any other done action 3.
 */
public class SubmitOBJActionProvider extends DelCFDataProvider {
	private boolean delete;

	public SubmitOBJActionProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	public void doAction(String actionType, String clientid, String mainid, FunInfoVO funInfo, GpsInfoVO gps, String action,
			List<String> ids) {
		delete = "delete".equals(action);
		WAReqActionVO vo = action(actionType, clientid, mainid, funInfo, gps);
		vo.addPar("action", action);
		vo.addPar("ids", ids);
		send();
	}

	@Override
	protected void post(int what, Map<String, Object> map) {
		// A delete, or a reply carrying "flagexception", keeps the code the parent chose; every
		// other reply is posted as 3. For example, a completed "return" posts 3, while a refused
		// "return" keeps its code.
		super.post(delete || map.containsKey("flagexception") ? what : 3, map);
	}
}
