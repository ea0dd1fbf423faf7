/*
 * Base activity that builds a per-launch client id and, while in the foreground, writes
 * network-based location fixes from the AMap proxy into a GpsInfoVO shared by every instance. The
 * static block seeds that record with "0.0" coordinates, so reads made before any fix still get a
 * value. onResume makes the current instance the target of one static listener and starts updates.
 * onPause clears that target and destroys the proxy, so only the resumed activity receives fixes.
 */
package wa.android.libs.commonform.activity;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.GpsInfoVO;

public class CommitBaseActivity extends BaseActivity {
	public static String EXTRE_COMPONENTID = "componentid";
	protected static GpsInfoVO gpsInfo;
	/**
	 * Last fix in degrees, copied by setLocation; zero until the first update arrives.
	 */
	protected static double longitude, lantitude;
	private static LocationManagerProxy mAMapLocationManager;
	protected String clientId;
	protected String componentid;
	/**
	 * The resumed instance that the static listener forwards fixes to; while it is null, incoming
	 * fixes are dropped.
	 */
	private static CommitBaseActivity activie;
	private Runnable run;

	static {
		CommitBaseActivity.setGpsInfo(new GpsInfoVO());
		CommitBaseActivity.getGpsInfo().setHelevation("0.0");
		CommitBaseActivity.getGpsInfo().setJlongitude("0.0");
		CommitBaseActivity.getGpsInfo().setWlatitude("0.0");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String id = PreferencesUtil
				.readPreference(CommitBaseActivity.this, "USER_ID");
		// Timestamp in milliseconds followed by the stored user id, e.g. time 1234 and user "u1"
		// give "1234u1".
		clientId = System.currentTimeMillis() + id;
		super.onCreate(savedInstanceState);
	}

	private static AMapLocationListener listener = new AMapLocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

		}

		@Override
		public void onProviderEnabled(String provider) {

		}

		@Override
		public void onProviderDisabled(String provider) {

		}

		@Override
		public void onLocationChanged(Location location) {

		}

		@Override
		public void onLocationChanged(AMapLocation location) {
			if (activie != null) {
				activie.setLocation(location);
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		CommitBaseActivity.activie = CommitBaseActivity.this;
		mAMapLocationManager = LocationManagerProxy
				.getInstance(CommitBaseActivity.this);
		mAMapLocationManager.setGpsEnable(false);
		// Uses the "lbs" provider, with GPS turned off just above, and asks for at most one update
		// per 300000 ms (five minutes) or per 100 m moved.
		mAMapLocationManager.requestLocationUpdates(
				"lbs", 300000, 100,
				CommitBaseActivity.listener);
	}

	@Override
	protected void onPause() {
		CommitBaseActivity.activie = null;
		// The proxy is fetched again in onResume, so destroying it here is paired with that call.
		mAMapLocationManager.destory();
		super.onPause();
	}

	protected void setLocation(Location location) {
		if (CommitBaseActivity.getGpsInfo() == null){
			CommitBaseActivity.setGpsInfo(new GpsInfoVO());
		}
		longitude = location.getLongitude();
		lantitude = location.getLatitude();
		CommitBaseActivity.getGpsInfo().setJlongitude(
				location.getLongitude() + "");
		CommitBaseActivity.getGpsInfo().setWlatitude(
				location.getLatitude() + "");
		CommitBaseActivity.getGpsInfo().setHelevation(
				location.getAltitude() + "");
	}

	/**
	 * Joins the server address, port, user name and type, so a key is scoped to one server and
	 * user, e.g. "host", "80", "u1" and "draft" give "host80u1draft".
	 */
	protected String getKey(String type) {
		return PreferencesUtil.readPreference(CommitBaseActivity.this,
				"SERVER_IP")
				+ PreferencesUtil.readPreference(CommitBaseActivity.this,
						"SERVER_PORT")
				+ PreferencesUtil.readPreference(CommitBaseActivity.this,
						"USER_NAME") + type;
	}

	public static GpsInfoVO getGpsInfo() {
		return gpsInfo;
	}

	public static void setGpsInfo(GpsInfoVO gpsInfo) {
		CommitBaseActivity.gpsInfo = gpsInfo;
	}
}
