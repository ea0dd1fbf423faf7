/*
 * Keeps one process-wide GPS record, shared by every activity of this type, and updates it from
 * AMap location callbacks while such an activity is in the foreground. The listener is static and
 * forwards each fix to whichever instance last resumed. onResume registers network-based updates
 * and onPause clears that reference and destroys the manager, so fixes are only taken between the
 * two. onCreate also builds a per-launch client id, and getKey builds a preference key from the
 * stored server and user settings.
 */
package wa.android.libs.util;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.GpsInfoVO;

public class V631BaseActivity extends BaseActivity {
	protected Map<String, String> actions;
	protected String clientId;
	/**
	 * Static, so every instance reads the last fix, which setLocation writes.
	 */
	protected static double longitude;
	protected static double lantitude;

	public static GpsInfoVO getGpsInfo() {
		return gpsInfo;
	}

	public static void setGpsInfo(GpsInfoVO gpsInfo) {
		V631BaseActivity.gpsInfo = gpsInfo;
	}

	protected static GpsInfoVO gpsInfo;
	static {
		// Readers see "0.0" coordinates until the first fix arrives.
		gpsInfo = new GpsInfoVO();
		gpsInfo.setHelevation("0.0");
		gpsInfo.setJlongitude("0.0");
		gpsInfo.setWlatitude("0.0");
	}
	protected String componentID;
	
	private Runnable run;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String id = PreferencesUtil.readPreference(this, "USER_ID");
		// Read before super.onCreate; e.g. millis 1000 and USER_ID "u1" give "1000u1".
		clientId = System.currentTimeMillis() + id;
		
		super.onCreate(savedInstanceState);

	}

     /**
      * Nulled in onPause, so callbacks that arrive after pausing are dropped.
      */
     private static V631BaseActivity activie=null;
     
     private static LocationManagerProxy mAMapLocationManager;
     private  static AMapLocationListener listener= new AMapLocationListener() {

   		public void onStatusChanged(String provider, int status, Bundle extras) {
   		}

   		public void onProviderEnabled(String provider) {
   		}

   		public void onProviderDisabled(String provider) {
   		}

   		public void onLocationChanged(Location location) {	
   		}

   		// Only this AMap overload forwards a fix; the plain Location overload ignores it.
   		public void onLocationChanged(AMapLocation location) {
			if(activie!=null){
				activie.setLocation(location);
			}
		}

   	};
	@Override
	protected void onResume() {
		//register location listener
		super.onResume();
		activie=this;
		   mAMapLocationManager=LocationManagerProxy.getInstance(this);
		   mAMapLocationManager.setGpsEnable(false);
		   // With GPS disabled, the "lbs" provider reports at most every 300000 ms (5 minutes) or
		   // after 100 m of movement.
		   mAMapLocationManager.requestLocationUpdates("lbs", 300000, 100, listener);
	}
	@Override
	protected void onPause() {
		//unregister location listener
		
		activie=null;
		   // Relies on onResume having set the manager first; each resume gets a fresh instance.
		   mAMapLocationManager.destory();
		super.onPause();
		
	}
	
	protected void setLocation(Location location) {
		// setGpsInfo accepts null, so the record is recreated here before use.
		if (getGpsInfo() == null)
			setGpsInfo(new GpsInfoVO());
		longitude=location.getLongitude();
		lantitude=location.getLatitude();
		getGpsInfo().setJlongitude(location.getLongitude() + "");
		getGpsInfo().setWlatitude(location.getLatitude() + "");
		getGpsInfo().setHelevation(location.getAltitude() + "");

	}
	
	protected String getKey(String type){
		 return PreferencesUtil.readPreference(this, "SERVER_IP")
				+ PreferencesUtil.readPreference(this, "SERVER_PORT")
				+ PreferencesUtil.readPreference(this, "USER_NAME") + type;
		
	}

}
