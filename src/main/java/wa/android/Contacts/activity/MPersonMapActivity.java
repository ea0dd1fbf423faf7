/*
 * Shows a colleague from the intent extras: a title with the name, a list with the phone row and a
 * mail row when the mail is non-empty, and a map fragment with the colleague's mark.
 * LocationNetwork starts only when the position parses. The first position reported calls
 * onLocationRequestOK, which adds the own mark together with the colleague's, and routed makes
 * later reports do nothing. onDestroy stops the location requests if they were started.
 */
package wa.android.Contacts.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import wa.android.Contacts.adapter.PersonDetailAdapter;
import wa.android.Contacts.data.PersonDetailItem;
import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.map.BaseMark;
import wa.android.crm.map.WindowMark;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.commonform.data.Location;
import wa.android.nc631.message.map.LocationNetwork;

/**
 * A colleague on the map ("location", "name", "phone", "mail"): the colleague's mark, and once
 * the own position is known the drive route to it; below, the phone and mail with their actions.
 */
public class MPersonMapActivity extends BaseActivity implements LocationNetwork.RequestLocationListener {
	private PhoneMapFragment map;
	private WindowMark person;
	private boolean routed;
	private LocationNetwork location;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person_map);
		String name = getIntent().getStringExtra("name");
		String phone = getIntent().getStringExtra("phone");
		String mail = getIntent().getStringExtra("mail");
		((TextView) findViewById(R.id.common_title_crm_title)).setText(name);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		List<PersonDetailItem> items = new ArrayList<PersonDetailItem>();
		items.add(new PersonDetailItem(getString(R.string.mobile), phone, "phone"));
		if (mail != null && mail.length() > 0) {
			items.add(new PersonDetailItem(getString(R.string.email), mail, "email"));
		}
		((ListView) findViewById(R.id.persondetail_list)).setAdapter(new PersonDetailAdapter(this, items, null, null));
		map = new PhoneMapFragment();
		getFragmentManager().beginTransaction().add(R.id.stage, map).commit();
		// Running the pending transaction at once adds the fragment now, before addMarks is called
		// on it further down.
		getFragmentManager().executePendingTransactions();
		// The "location" extra is cast to Location, and its GPS strings are parsed below.
		GpsInfoVO gps = ((Location) getIntent().getSerializableExtra("location")).getGpslocation();
		person = new WindowMark();
		try {
			// Both coordinates must parse; for example an empty latitude string throws
			// NumberFormatException, and the screen keeps the list and a map without marks.
			person.latitude = Double.parseDouble(gps.getWlatitude());
			person.longitude = Double.parseDouble(gps.getJlongitude());
		} catch (NumberFormatException e) {
			// a notification without a position: no mark, no route
			return;
		}
		person.title = name;
		person.des = phone;
		person.markColor = -2;
		map.addMarks(new ArrayList<BaseMark>(Arrays.asList(person)));
		// Location is requested only when the colleague has a mark, so location stays null
		// otherwise and onDestroy checks for that.
		location = new LocationNetwork(this, this);
		location.requestLocation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (location != null) {
			location.stopLocation();
		}
	}

	/** the first own position: the route from it to the colleague */
	@Override
	public void onLocationRequestOK(AMapLocation aloc) {
		if (routed) {
			return;
		}
		// Set before the marks are added, so a later report returns at once and the marks are
		// added only once.
		routed = true;
		WindowMark me = new WindowMark();
		me.title = getString(R.string.myPosition);
		me.latitude = aloc.getLatitude();
		me.longitude = aloc.getLongitude();
		me.markColor = -1;
		// The colleague's mark is passed again, after the own one, in a single list.
		map.addMarks(new ArrayList<BaseMark>(Arrays.asList(me, person)));
	}
}
