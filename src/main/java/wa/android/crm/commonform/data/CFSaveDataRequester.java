/*
 * Sends a CFSaveDataVO as one save request and hands the parsed reply on. request gets the action
 * for the form's action type, fills it from the data and sends it. read then copies the returned
 * record into the result map under the same key.
 */
package wa.android.crm.commonform.data;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.libs.commonform.dataprovider.CFRequester;
import wa.android.libs.commonform.data.MapVO;

/**
 * Saves a form with its save action: 2 with what was saved ("saveformdata"), 8 when refused,
 * 11 when the reply could not be read.
 */
public class CFSaveDataRequester extends CFRequester {
	public CFSaveDataRequester(BaseActivity context, Handler handler) {
		// This is the same service code AddressProvider uses, and the three numbers are the
		// message codes the class comment lists.
		super(context, handler, "WA00041", 2, 11, 8);
	}

	public void request(CFSaveDataVO data) {
		// The parameters must be added before send(), or the request leaves without the fields.
		data.addParams(action(data.getActionType()));
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("saveformdata", MapVO.of(reply.get("saveformdata"), SaveCFVOSuc.class));
	}
}
