/*
 * Fetches the places below an address level and shows them in the form.
 * getLowerLevelAddressReferTo sends the request, and read stores the reply's places under
 * "addresslist". post, after the base handling, reacts to code 0 by finding the address field of
 * the view the form names in addrLevel and giving that field the places.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;
import android.view.View;

import java.util.List;
import java.util.Map;

import wa.android.common.network.WAReqActionVO;
import wa.android.crm.commonform.activity.CommonFormActivity;
import wa.android.crm.commonform.data.AddressVO;
import wa.android.crm.commonform.view.CFAddressView;
import wa.android.libs.commonform.data.MapVO;
import wa.android.libs.commonform.dataprovider.CFRequester;

/**
 * Asks for the places below an address level (those of contextid, the countries for "") and
 * offers them in the address field whose level the form's addrLevel names. The form gets 0 (or
 * 4, 8 on failure) to close its progress.
 */
public class AddressProvider extends CFRequester {
	private final CommonFormActivity form;

	public AddressProvider(CommonFormActivity form, Handler handler) {
		super(form, handler, "WA00041", 0, 4, 8);
		this.form = form;
	}

	public void getLowerLevelAddressReferTo(String contextid, String countryid) {
		WAReqActionVO action = action("getLowerLevelAddressReferTo");
		// Null ids are sent as "", which the class comment gives as the top level.
		action.addPar("contextid", contextid == null ? "" : contextid);
		action.addPar("countryid", countryid == null ? "" : countryid);
		send();
	}

	@Override
	protected void read(Map<String, Object> reply, Map<String, Object> map) {
		map.put("addresslist", MapVO.list(reply.get("addresslist"), AddressVO.class));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void post(int what, Map<String, Object> map) {
		// The base handling runs first for every code, and the places are shown only on code 0.
		super.post(what, map);
		if (what == 0) {
			// addrLevel names a view that may sit inside the address field, so the loop walks up
			// its parents to the enclosing CFAddressView and passes both views to showPlaces.
			View level = form.findViewById(form.addrLevel);
			View field = level;
			while (!(field instanceof CFAddressView)) {
				field = (View) field.getParent();
			}
			((CFAddressView) field).showPlaces(level, (List<AddressVO>) map.get("addresslist"));
		}
	}
}
