/*
 * Sends a delete action of the given type for one object, carrying its client id, function info
 * and GPS position, and posts the reply with codes chosen by the kind of screen that owns the
 * handler.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAParValueVO;
import wa.android.common.network.WAParameterExt;
import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Deletes an object. Done, it posts the deletion code with an empty map, refused the flag code with
 * "flagexception": 1 and 8 to the form screens, 6 and 10 to the detail screens.
 */
public class DelCFDataProvider extends CFRequester {
	public DelCFDataProvider(BaseActivity context, Handler handler) {
		// A CommonFormActivity gets 1 for done and 8 for refused, any other screen gets 6 and 10;
		// 4 marks an unreadable reply either way.
		super(context, handler, "WA00041", context instanceof CommonFormActivity ? 1 : 6, 4, context instanceof CommonFormActivity ? 8 : 10);
	}

	public void delObject(String actionType, String clientid, String mainid, FunInfoVO funInfo, GpsInfoVO gps) {
		// The returned action is not used here, because action(...) builds it into the request
		// that send delivers.
		action(actionType, clientid, mainid, funInfo, gps);
		send();
	}

	/**
	 * An action on the object mainid: clientid, id, the groups "funinfo" and "gpslocation".
	 */
	protected WAReqActionVO action(String actionType, String clientid, String mainid, FunInfoVO funInfo, GpsInfoVO gps) {
		WAReqActionVO action = action(actionType);
		action.addPar("clientid", clientid);
		action.addPar("id", mainid);
		// funInfo and gps must not be null, as both are read without a check.
		action.addPar(funInfo.getParams("funinfo"));
		WAParValueVO location = new WAParValueVO();
		location.addField("jlongitude", gps.getJlongitude());
		location.addField("helevation", gps.getHelevation());
		location.addField("wlatitude", gps.getWlatitude());
		action.addPar(WAParameterExt.newWAParameterGroup("gpslocation", location));
		return action;
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
	}
}
