/*
 * Base activity that keeps one process-wide location snapshot for its subclasses. While an
 * instance is resumed, it registers itself as the target and starts AMap location updates. The
 * shared static listener hands each fix to that instance, which copies the coordinates into static
 * fields and a shared GpsInfoVO. onPause clears the target and destroys the manager, so fixes only
 * arrive between onResume and onPause.
 */
package wa.android.crm.activity;

import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import wa.android.common.activity.BaseActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.libs.commonform.data.GpsInfoVO;

public class V631BaseActivity extends BaseActivity {

    /**
     * 上次的位置吧
     */
    protected static double longitude;
    protected static double lantitude;
    protected static GpsInfoVO gpsInfo;

    /**
     * One listener serves every subclass; only the AMapLocation callback does work, and it drops
     * fixes while no activity is resumed.
     */
    private static final AMapLocationListener listener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (activie != null) {
                activie.setLocation(aMapLocation);
            }
        }

        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String s, int i, Bundle bundle) {

        }

        @Override
        public void onProviderEnabled(String s) {

        }

        @Override
        public void onProviderDisabled(String s) {

        }
    };

    static {
        //初始化为空的定位信息
        setGpsInfo(new GpsInfoVO());
        // Empty strings give readers blank fields rather than nulls before the first fix arrives.
        getGpsInfo().setHelevation("");
        getGpsInfo().setJlongitude("");
        getGpsInfo().setWlatitude("");
    }


    protected String clientId;

    private static LocationManagerProxy mAMapLocationManager;

    private static V631BaseActivity activie;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String id = PreferencesUtil.readPreference(this, "USER_ID");
        // The current time in milliseconds followed by the stored user id.
        clientId = System.currentTimeMillis() + id;
        super.onCreate(savedInstanceState);

    }


    @Override
    protected void onResume() {
        super.onResume();
        activie = this;
        mAMapLocationManager = LocationManagerProxy.getInstance(this);
        // With GPS off, requests go to the "lbs" provider, with 5 * 60 * 1000 = 300000 ms and 100
        // as the minimum interval and distance.
        mAMapLocationManager.setGpsEnable(false);
        mAMapLocationManager.requestLocationUpdates("lbs", 5 * 60 * 1000, 100, listener);
    }

    @Override
    protected void onPause() {
        // The target is cleared before the manager is destroyed, so a callback arriving after this
        // is ignored.
        activie = null;
        mAMapLocationManager.destory();
        super.onPause();
    }

    protected void setLocation(Location location) {
        if (getGpsInfo() == null) {
            setGpsInfo(new GpsInfoVO());
        }
        longitude = location.getLongitude();
        lantitude = location.getLatitude();
        // Doubles become text through string concatenation, so the fields hold Java's default
        // number format.
        getGpsInfo().setJlongitude(location.getLongitude() + "");
        getGpsInfo().setWlatitude(location.getLatitude() + "");
        getGpsInfo().setHelevation(location.getAltitude() + "");
    }


    protected String getKey(String KEY) {
        // Joining server IP, port and user name before KEY keeps stored values separate per server
        // and account.
        return PreferencesUtil.readPreference(this, "SERVER_IP") + PreferencesUtil.readPreference(this, "SERVER_PORT") + PreferencesUtil.readPreference(this, "USER_NAME") + KEY;
    }


    /**
     * 获取定位信息
     *
     * @return 定位信息
     */
    public static GpsInfoVO getGpsInfo() {
        return gpsInfo;
    }

    /**
     * 设置定位信息
     *
     * @param gpsInfo 定位信息
     */
    public static void setGpsInfo(GpsInfoVO gpsInfo) {
        V631BaseActivity.gpsInfo = gpsInfo;
    }
}
