/*
 * Sends a delRelateEmployeeOrUnit action carrying the object, the function info, the GPS position,
 * the type and the target. On success it posts 1 with the target id remembered from the call,
 * because the reply's content is never read.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * Removes an employee (type "1") or a business unit (type "2") from an object: 1 with the removed
 * id, -1 with the reason of a refusal.
 */
public class RemoveEmployeeORUnitProvider extends RelatedRequester {
	private String targetId;

	public RemoveEmployeeORUnitProvider(BaseActivity context, Handler handler) {
		super(context, handler);
	}

	public void deleteRneyuanOrUnit(String objectId, FunInfoVO funinfo, GpsInfoVO gpsInfo, String type, String targetId, String clientId) {
		// The id is kept in a field because read only sees the reply; read reports whatever id the
		// latest call stored.
		this.targetId = targetId;
		WAReqActionVO action = WAReqActionVO.createCommonActionVO("delRelateEmployeeOrUnit");
		action.addPar("clientid", clientId);
		action.addPar("id", objectId);
		action.addPar(funinfo.getParams("funinfo"));
		action.addPar(gpsInfo.getParams("gpslocation"));
		action.addPar("type", type);
		action.addPar("targetid", targetId);
		send(action);
	}

	@Override
	Message read(Map<?, ?> value) {
		return handler.obtainMessage(1, targetId);
	}
}
