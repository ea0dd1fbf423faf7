/*
 * Lets the user fix a position on an AMap map and hand it back to the calling screen. Location
 * updates are requested in onResume through activate and released in onPause through deactivate,
 * so updates arrive only while the screen is visible. Each fix is kept in location, but only the
 * first fix after creation is marked and centred on the map and stored as relocation. The refresh
 * button repeats that step with the latest fix, and the submit button returns relocation to the
 * caller as the "location" extra with RESULT_OK.
 */
package wa.android.crm.customer.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;

/**
 * Map screen for picking the current location and returning it to the caller.
 */
public class AttendMapActivity extends BaseActivity implements
		AMapLocationListener, View.OnClickListener, AMap.OnMapLoadedListener {
	private AMap aMap;
	private MapView mapView;
	private LocationManagerProxy lm;
	private AMapLocation location;
	private Button submit;
	private Button refresh;

	private SharedPreferences preferences;
	/**
	 * Read from this activity's own preferences with a default of true, so the GPS prompt keeps
	 * appearing until the user picks the never-tip button.
	 */
	private boolean showGps;
	private static final String PREFERENCE_KEY_SHOWGPS = "show_gps_dialog";

	private AMapLocation relocation;
	/**
	 * True until the first fix arrives, so that only the first fix places a marker and moves the
	 * camera on its own.
	 */
	private boolean shouldGetAddress;
    private TextView title;

	/**
	 * 初始化AMap对象
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = getPreferences(MODE_PRIVATE);
		showGps = preferences.getBoolean(PREFERENCE_KEY_SHOWGPS, true);
		progress.setMessage(getString(R.string.Loading));
		progress.setCancelable(false);
		setContentView(R.layout.activity_attendmap);
		shouldGetAddress = true;
		mapView = (MapView) findViewById(R.id.map);
		title=(TextView) findViewById(R.id.common_title_crm_title);
		title.setText(getResources().getString(R.string.relocated));
		View backBtn=findViewById(R.id.common_title_crm_bkbtn);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AttendMapActivity.this.finish();
				
			}
		});
		submit = (Button) findViewById(R.id.submit);
		refresh=(Button)findViewById(R.id.common_title_crm_rightbtn);
		refresh.setText(getResources().getString(R.string.refresh));
		submit.setOnClickListener(this);
		refresh.setOnClickListener(this);
		// The MapView must receive onCreate before getMap is called; the lifecycle overrides below
		// forward the matching callbacks to it.
		mapView.onCreate(savedInstanceState);// 此方法必须重写
		aMap = mapView.getMap();
		aMap.getUiSettings().setScaleControlsEnabled(true);
		aMap.setOnMapLoadedListener(this);
		initData();
	}
	private void initData(){

	}
	/**
	 * 方法必须重写
	 */
	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		activate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		deactivate();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}

	/**
	 * 方法必须重写
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}

	/**
	 * Runs on every resume, so a new proxy is fetched each time after deactivate has cleared it.
	 * Updates come from the "lbs" provider every 2000 ms, with no minimum distance.
	 */
	public void activate() {
		lm = LocationManagerProxy.getInstance(this);
		lm.setGpsEnable(true);
		lm.requestLocationUpdates("lbs", 2000,
				0, this);
		// The positive button opens the system location settings. The neutral button turns the
		// prompt off for this visit and, by committing false to the preference, for later launches
		// too.
		if (showGps) {
			boolean providerEnabled = lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
			if (!providerEnabled) {
				AlertDialog.Builder builer = new AlertDialog.Builder(this);
				builer.setMessage(getResources().getString(R.string.openGPSServer));
				builer.setPositiveButton(R.string.certain,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface arg0,
									int arg1) {
								Intent i = new Intent(
										Settings.ACTION_LOCATION_SOURCE_SETTINGS);
								startActivity(i);
							}
						});
				builer.setNeutralButton(getResources().getString(R.string.neverTip),new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface arg0, int arg1) {
								showGps=false;
								preferences.edit()
								.putBoolean(PREFERENCE_KEY_SHOWGPS, false)
								.commit();							}
						});
				builer.setNegativeButton(R.string.cancel, null);
				builer.show();
			}
		}
		// A missing or unavailable active network only produces a toast; the location request
		// stays in place.
		ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivityManager.getActiveNetworkInfo();
		if (info == null || !info.isAvailable()) {
			toastMsg(getResources().getString(R.string.noNetWork));
		}

	}

	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
		System.out.println(provider + "  " + status);
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
		System.out.println(provider);
	}

	public void deactivate() {
		// The null check turns a second call, or a call made before activate, into a no-op.
		if (lm != null) {
			lm.removeUpdates(this);
			lm.destory();
			lm = null;
		}
	}

	@Override
	public void onLocationChanged(AMapLocation aMapLocation) {
		location = aMapLocation;
		if (shouldGetAddress) {
			shouldGetAddress = false;
			requestAddress(aMapLocation);
		}
	}

	public void addMark(Location location) {
		// Clearing the map first leaves at most one marker on it.
		aMap.clear();
		MarkerOptions marker = new MarkerOptions();

		marker.position(new LatLng(location.getLatitude(), location.getLongitude()));
		aMap.addMarker(marker);

	}

	private void requestAddress(AMapLocation aMapLocation) {
		addMark(aMapLocation);
		relocation = aMapLocation;
		// The position and zoom level 15 are applied together in a single camera update.
		CameraUpdate changeLatLng = CameraUpdateFactory.newLatLngZoom(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude()), 15);
		aMap.moveCamera(changeLatLng);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit:
			// Without a centred fix there is nothing to return, so the screen stays open and shows
			// a no-GPS message.
			if (relocation != null) {
				Intent intent = new Intent();
				intent.putExtra("location", relocation);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				toastMsg(getResources().getString(R.string.noGPSInfo));
				return;
			}
			break;
		case R.id.common_title_crm_rightbtn:
			// Refresh re-centres on the newest fix received, which can differ from relocation once
			// the device has moved. If no fix has arrived yet, it shows the no-network message
			// instead.
			if (location != null) {
				requestAddress(location);
			} else {
				progress.dismiss();
				toastMsg(getResources().getString(R.string.noNetWork));
			}
			break;
		}
	}

	@Override
	public void onMapLoaded() {
	}

}
