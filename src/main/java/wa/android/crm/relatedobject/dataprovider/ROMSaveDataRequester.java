/*
 * Saves form data with an action of the caller's action type, sent through CFRequester. The
 * CFSaveDataVO adds its own parameters, and clicksubtype is added after them. CFRequester reports
 * with the message codes given to its constructor. read puts the parsed saveformdata into the map
 * that is posted.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.data.CFSaveDataVO;
import wa.android.crm.commonform.data.SaveCFVOSuc;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Saves an object under the one it is related to, with the save action of that one's type: 2
 * with what was saved ("saveformdata"), 5 when refused, 4 when the reply could not be read.
 */
public class ROMSaveDataRequester extends CFRequester {
	public ROMSaveDataRequester(BaseActivity context, Handler handler) {
		super(context, handler, "WA00041", 2, 4, 5);
	}

	/**
	 * clicksubtype: the related type the object is added as.
	 */
	public void request(CFSaveDataVO data, String clicksubtype, String actiontype) {
		// The action type comes from the caller, so one requester serves the save action of
		// whatever type the parent object has.
		WAReqActionVO action = action(actiontype);
		data.addParams(action);
		action.addPar("clicksubtype", clicksubtype);
		// Every parameter is added before send(), so all of them travel with the request.
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("saveformdata", MapVO.of(reply.get("saveformdata"), SaveCFVOSuc.class));
	}
}
