/*
 * Loads the units through GetBusinessUnitProvider on start and lets the base list show their
 * names. The ticked units are posted through AddRelativeUnitProvider, and both replies reach the
 * base handler, which tells a list from a completed add.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import wa.android.crm.R;
import wa.android.crm.object.data.RelativeUnitVO;
import wa.android.crm.relatedobject.dataprovider.AddRelativeUnitProvider;
import wa.android.crm.relatedobject.dataprovider.GetBusinessUnitProvider;

/**
 * Links business units to an object: the units of the org it may still be linked to, ticked and
 * confirmed.
 */
public class AddRelateUnitActivity extends ChooseListActivity {
	private List<RelativeUnitVO> units;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.choose_unit);
		progress.show();
		new GetBusinessUnitProvider(this, handler).getUnit(objectid, funinfo);
	}

	@Override
	List<String> names(List<?> records) {
		// Kept so that ticked positions map back to units; positions index this list in the order
		// the names were shown.
		units = (List<RelativeUnitVO>) records;
		List<String> names = new ArrayList<String>();
		for (RelativeUnitVO u : units) {
			names.add(u.getName());
		}
		return names;
	}

	@Override
	void add(List<Integer> positions) {
		List<RelativeUnitVO> chosen = new ArrayList<RelativeUnitVO>();
		for (int i : positions) {
			chosen.add(units.get(i));
		}
		// Only the chosen units are sent, with the object, function info, position and client id
		// the base supplies.
		new AddRelativeUnitProvider(this, handler).postRelativeUnit(objectid, funinfo, getGpsInfo(), chosen, clientId);
	}
}
