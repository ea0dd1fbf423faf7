/*
 * Fetches one list of choices for an action input. Each public method names the server action, the
 * reply key and the wrapper class. get stores the last two in fields before sending, so read can
 * use the right key and type when the reply comes back.
 */
package wa.android.crm.opportunity.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.opportunity.data.DropObjectListVO;
import wa.android.crm.opportunity.data.DropReasonListVO;
import wa.android.crm.opportunity.data.NextStageListVO;
import wa.android.crm.opportunity.data.SuccessTypeListVO;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * The values an action of an object (id) offers for one of its inputs: 0 with the list under its
 * reply key ("getDropObjectList", "dropreasonlist", "nextstagelist" or "successtypelist"); -10
 * when the request fails or is refused.
 */
public class BOActionReferProvider extends CFRequester {
	/**
	 * Set per request, so a second request before the first reply overwrites them, and the first
	 * reply is then read with the second request's key.
	 */
	private String key;
	private Class<? extends MapVO> type;

	public BOActionReferProvider(BaseActivity context, Handler handler) {
		super(context, handler, "WA00041", 0, -10, -10);
	}

	public void getDropReasonList(String id) {
		get("getDropReasonList", id, "dropreasonlist", DropReasonListVO.class);
	}

	public void getDropObjectList(String id) {
		get("getDropObjectList", id, "getDropObjectList", DropObjectListVO.class);
	}

	public void getNextStageList(String id) {
		get("getNextStageList", id, "nextstagelist", NextStageListVO.class);
	}

	public void getSuccessTypeList(String id) {
		get("getSuccessTypeList", id, "successtypelist", SuccessTypeListVO.class);
	}

	private void get(String actionType, String id, String key, Class<? extends MapVO> type) {
		this.key = key;
		this.type = type;
		// The id is the only parameter attached to the action just built.
		action(actionType).addPar("id", id);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		// The same key reads the reply and stores the value; for example, getNextStageList stores
		// a NextStageListVO under "nextstagelist".
		map.put(key, MapVO.of(reply.get(key), type));
	}
}
