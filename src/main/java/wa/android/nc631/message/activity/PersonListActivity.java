/*
 * A paged person picker built on PageListActivity, with three request paths chosen in request().
 * The mini-mail provider is used when the minimail extra is set. Otherwise PersonListProvider is
 * used, and it also asks for search conditions until condition buttons exist. Picked persons live
 * in their own list matched by id, so a choice survives paging and new searches, and the rows take
 * their checks from that list. In map mode, rows are plain and a tap shows the person on the map.
 */
package wa.android.nc631.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Map;

import wa.android.Contacts.activity.MPersonMapActivity;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.Location;
import wa.android.nc631.message.constants.Constants;
import wa.android.nc631.message.data.PersonListVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.data.SearchConditionVO;
import wa.android.nc631.message.dataprovider.PersonListProvider;

/**
 * Picks several persons: search by a text or a ready-made condition, pages of persons; "OK" ends
 * with result code 1 and the picked persons as "personlist". With the extra "minimail" it picks
 * mini-mail recipients; with "map" (the colleagues) a person opens on the map instead.
 */
public class PersonListActivity extends PageListActivity<PersonVO> {
	/**
	 * Kept apart from items, which are replaced on each search, so choices persist across pages
	 * and searches until OK returns them.
	 */
	private final ArrayList<PersonVO> picked = new ArrayList<PersonVO>();
	private EditText searchText;
	private LinearLayout conditions;
	/**
	 * Sent with every page request; empty until the user searches or picks a condition.
	 */
	private String condition = "";
	private PersonListProvider provider;
	private wa.android.crm.miniemail.dataprovider.PersonListProvider mini;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_list);
		findViewById(R.id.person_backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		findViewById(R.id.person_okBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setResult(1, new Intent().putExtra("personlist", picked));
				finish();
			}
		});
		searchText = (EditText) findViewById(R.id.person_search);
		conditions = (LinearLayout) findViewById(R.id.person_conditions);
		findViewById(R.id.person_searchBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed, so blank input searches with an empty condition.
				condition = searchText.getText().toString().trim();
				load(1);
			}
		});
		initList();
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (getIntent().getBooleanExtra("map", false)) {
					openMap(items.get(position));
					return;
				}
				// A tap toggles: a person already picked (same id) is removed, any other is added.
				int i = indexOf(items.get(position));
				if (i >= 0) {
					picked.remove(i);
				} else {
					picked.add(items.get(position));
				}
				// Only the check marks change, so a redraw of the list is enough.
				adapter.notifyDataSetChanged();
			}
		});
		url = Constants.getServerAddress(this) + CommonServers.SERVER_SERVLET_WA;
		provider = new PersonListProvider(this, handler);
		if (getIntent().getBooleanExtra("minimail", false)) {
			mini = new wa.android.crm.miniemail.dataprovider.PersonListProvider(this, handler);
			// Mini-mail mode fetches its conditions once here, because its request path never asks
			// for them.
			mini.getCondition(url);
		}
		if (getIntent().getBooleanExtra("map", false)) {
			((TextView) findViewById(R.id.person_title)).setText(R.string.colleagues);
			findViewById(R.id.person_okBtn).setVisibility(View.GONE);
		}
		load(1);
	}

	/** shows the person on the map, with the extras a phone-book notification gives */
	private void openMap(PersonVO p) {
		GpsInfoVO gps = new GpsInfoVO();
		gps.setWlatitude(p.getLat());
		gps.setJlongitude(p.getLng());
		Location location = new Location();
		location.setGpslocation(gps);
		startActivity(new Intent(this, MPersonMapActivity.class).putExtra("location", location).putExtra("userid", p.getId())
				.putExtra("name", p.getName()).putExtra("phone", p.getPhone()).putExtra("mail", p.getMail()));
	}

	/** the search conditions come along until there are some */
	@Override
	protected void request(String startline) {
		if (mini != null) {
			// Page size is sent as "25", matching PageListActivity's PAGE so the footer logic
			// holds.
			mini.getPersonList(url, startline, "25", condition);
		} else if (conditions.getChildCount() == 0) {
			provider.getPersonListAndCondition(url, startline, condition);
		} else {
			provider.getPersonList(url, startline, condition, "getPersonList");
		}
	}

	@Override
	protected View getRow(PersonVO p, View view, ViewGroup parent) {
		if (view == null) {
			// The mode, and so the layout, is fixed for the activity, so recycled views always
			// have the right type for the instanceof test below.
			view = getLayoutInflater().inflate(getIntent().getBooleanExtra("map", false) ? android.R.layout.simple_list_item_1
					: android.R.layout.simple_list_item_multiple_choice, parent, false);
		}
		((TextView) view).setText(p.getName() + "  " + p.getDepartment());
		if (view instanceof CheckedTextView) {
			((CheckedTextView) view).setChecked(indexOf(p) >= 0);
		}
		return view;
	}

	/** the position of the person among the picked ones, or -1 */
	private int indexOf(PersonVO p) {
		for (int i = 0; i < picked.size(); i++) {
			// Identity is the id string rather than the object, because each page creates new
			// PersonVO instances.
			if (picked.get(i).getId().equals(p.getId())) {
				return i;
			}
		}
		return -1;
	}

	@Override
	protected void onResult(int what, Map map) {
		// Conditions and persons are handled separately because one reply may carry either or
		// both.
		if (map.containsKey("searchcondition")) {
			for (final String c : ((SearchConditionVO) map.get("searchcondition")).getConditionlist()) {
				Button b = new Button(this);
				b.setText(c);
				b.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						searchText.setText(c);
						condition = c;
						load(1);
					}
				});
				conditions.addView(b);
			}
		}
		if (map.containsKey("personlist")) {
			showPage(((PersonListVO) map.get("personlist")).getPersonlist());
			// Tested after showPage, so on a later page the toast appears only when the whole list
			// is empty.
			if (items.isEmpty()) {
				toastMsg(R.string.noPerson);
			}
		}
	}
}
