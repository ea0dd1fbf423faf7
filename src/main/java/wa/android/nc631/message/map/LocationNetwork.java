/*
 * Wraps AMap's LocationManagerProxy to get location fixes for an activity and hands each
 * AMapLocation to the RequestLocationListener given at construction. requestLocation creates the
 * one proxy held in mAMapLocManager, and stopLocation releases it, so each instance has at most
 * one active registration. Only the AMapLocation overload of onLocationChanged passes data on; the
 * plain Android location callbacks are left empty.
 */
package wa.android.nc631.message.map;

import android.annotation.SuppressLint;
import android.location.Location;
import android.os.Bundle;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;

import wa.android.common.activity.BaseActivity;

public class LocationNetwork implements AMapLocationListener {

    private LocationManagerProxy mAMapLocManager = null;
    private RequestLocationListener requestLocation;
    private BaseActivity activity;

    public interface RequestLocationListener {
        public void onLocationRequestOK(AMapLocation aloc);
    }

    public LocationNetwork(BaseActivity activity, RequestLocationListener listener) {

        requestLocation = listener;
        this.activity = activity;
    }

    /**
     * Requests "lbs" updates with a 5000 ms interval and 10 m distance; every fix reaches the
     * listener until stopLocation, which a new request calls first.
     */
    public void requestLocation() {
        stopLocation();
        mAMapLocManager = LocationManagerProxy.getInstance(activity);
        mAMapLocManager.setGpsEnable(true);
        mAMapLocManager.requestLocationUpdates("lbs", 5000, 10, this);
    }

    /** Removes the updates; the activity calls it when it is destroyed. */
    public void stopLocation() {
        if (mAMapLocManager != null) {
            mAMapLocManager.removeUpdates(this);
            mAMapLocManager.destory();
            // Clearing the field makes a repeated stopLocation call do nothing and makes
            // requestLocation fetch a fresh instance.
            mAMapLocManager = null;
        }
    }


    @Override
    public void onLocationChanged(Location location) {

    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @SuppressLint("ShowToast")
    @Override
    public void onLocationChanged(AMapLocation aloc) {
        // The listener must be non-null, because every fix is passed to it with no check.
        requestLocation.onLocationRequestOK(aloc);
    }
}
