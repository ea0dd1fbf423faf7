/*
 * read is empty, so a successful reply reaches the handler as code 0 with an empty map; the places
 * themselves are not passed on.
 */
package wa.android.libs.commonform.dataprovider;

import android.os.Handler;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;

/**
 * Asks for the places below an address level; the host only closes its progress (0, 4 or 8).
 */
public class AddressProvider extends CFRequester {
	public AddressProvider(BaseActivity context, String componentId, Handler handler) {
		super(context, handler, componentId, 0, 4, 8);
	}

	/**
	 * contextid and countryid go as plain parameters of one action, sent at once.
	 */
	public void getLowerLevelAddressReferTo(String contextid, String countryid, String actiontype) {
		WAReqActionVO action = action(actiontype);
		action.addPar("contextid", contextid);
		action.addPar("countryid", countryid);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
	}
}
