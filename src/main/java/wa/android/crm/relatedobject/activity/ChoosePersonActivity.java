/*
 * Adds a search box to the base list: Enter searches by the typed text, and the screen starts with
 * an empty search. Each search reply replaces the list through names. Confirm turns the ticked
 * employees into PersonVO items and posts them with the role from the "type" extra.
 */
package wa.android.crm.relatedobject.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.crm.R;
import wa.android.crm.object.data.EmployeeVO;
import wa.android.crm.relatedobject.dataprovider.AddEmployeeProvider;
import wa.android.crm.relatedobject.dataprovider.GetEmployeeProvider;
import wa.android.nc631.message.data.PersonVO;

/**
 * Adds people of the org to an object's employees in the role the detail chose ("type": "1" in
 * charge, "2" shared): the people found by name or department, ticked and confirmed.
 */
public class ChoosePersonActivity extends ChooseListActivity {
	private List<EmployeeVO> persons;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(R.string.choose_person);
		final EditText search = (EditText) findViewById(R.id.choose_search);
		search.setVisibility(View.VISIBLE);
		search.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter searches, so one press sends one request; other keys
				// return false and reach the field as usual.
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
					search(search.getText().toString().trim());
					return true;
				}
				return false;
			}
		});
		// An empty condition is sent on start, so a list shows before anything is typed.
		search("");
	}

	private void search(String condition) {
		progress.show();
		new GetEmployeeProvider(this, handler).getPerson(objectid, condition);
	}

	@Override
	List<String> names(List<?> records) {
		// Replaced by each search reply, so positions always index the latest list.
		persons = (List<EmployeeVO>) records;
		List<String> names = new ArrayList<String>();
		for (EmployeeVO p : persons) {
			// Shown as the name followed by the department in full-width brackets; for example, a
			// person in sales reads as name（sales）.
			names.add(p.getName() + "（" + p.getDeptname() + "）");
		}
		return names;
	}

	@Override
	void add(List<Integer> positions) {
		List<PersonVO> chosen = new ArrayList<PersonVO>();
		for (int i : positions) {
			// Only the id and name are copied into each PersonVO.
			Map<String, String> m = new HashMap<String, String>();
			m.put("id", persons.get(i).getId());
			m.put("name", persons.get(i).getName());
			PersonVO p = new PersonVO();
			p.setAttributes(m);
			chosen.add(p);
		}
		new AddEmployeeProvider(this, handler).postRneyuan(objectid, funinfo, getGpsInfo(), getIntent().getStringExtra("type"), chosen, clientId);
	}
}
