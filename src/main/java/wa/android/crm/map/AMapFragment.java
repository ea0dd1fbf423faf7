/*
 * The map, implemented on AMap. The MapView is made in onAttach and driven through the fragment's
 * lifecycle. Marks become markers that carry the mark as their object, so a tap finds its
 * listener. The fragment is also the map's LocationSource: enabling my-location makes the map call
 * activate. Those updates, like the ones from updateGpsInfo, pass through onLocationChanged, which
 * records the fix and runs the code queued by postOnFirstLocationed.
 */
package wa.android.crm.map;

import android.app.Activity;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * The map on AMap: a marker per mark, titled with its text and joined by a line to its next
 * mark; a tap on a marker calls the mark's listener. The own position comes from the location
 * service once setNeedLocation(true) is called after the fragment is attached, or from
 * updateGpsInfo.
 */
public class AMapFragment extends AbsMapFragment implements AMap.OnMarkerClickListener, LocationSource, AMapLocationListener {
	private MapView mapView;
	private AMap aMap;
	private OnLocationChangedListener locationListener;
	private LocationManagerProxy locationManager;
	private Location location;
	private final List<Runnable> firstLocated = new ArrayList<Runnable>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Created here rather than in onCreateView, so aMap exists as soon as the fragment is
		// attached, before callers add marks or listeners.
		mapView = new MapView(activity);
		aMap = mapView.getMap();
		aMap.setOnMarkerClickListener(this);
		aMap.setLocationSource(this);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mapView.onCreate(savedInstanceState);
		return mapView;
	}

	@Override
	public void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		mapView.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops location updates before the map view is destroyed.
		deactivate();
		mapView.onDestroy();
	}

	@Override
	public void addMarks(List<BaseMark> marks) {
		// Removes every marker and line drawn before.
		aMap.clear();
		for (BaseMark mark : marks) {
			addNewMarks(mark);
		}
		if (!marks.isEmpty()) {
			// The camera moves to the first mark at zoom 15; an empty list leaves the camera where
			// it is.
			aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(marks.get(0).latitude, marks.get(0).longitude), 15f));
		}
	}

	@Override
	public void addNewMarks(BaseMark mark) {
		LatLng at = new LatLng(mark.latitude, mark.longitude);
		MarkerOptions op = new MarkerOptions().position(at);
		if (mark instanceof BaseMark.showInMark) {
			op.title(((BaseMark.showInMark) mark).getMarkText());
		}
		if (mark instanceof BaseMark.lineToAnother) {
			BaseMark next = ((BaseMark.lineToAnother) mark).getNext();
			if (next != null) {
				// The line goes to the next mark's coordinates whether or not that mark is shown.
				aMap.addPolyline(new PolylineOptions().add(at).add(new LatLng(next.latitude, next.longitude)));
			}
		}
		// The mark rides on the marker, so onMarkerClick can read it back.
		aMap.addMarker(op).setObject(mark);
	}

	public boolean onMarkerClick(Marker marker) {
		BaseMark mark = (BaseMark) marker.getObject();
		if (mark.listener != null) {
			mark.listener.onClick(mapView);
		}
		// Returning true tells the map the tap is handled, also for marks without a listener.
		return true;
	}

	@Override
	public void setMapClickListener(final MapClickListener listener) {
		aMap.setOnMapClickListener(new AMap.OnMapClickListener() {
			public void onMapClick(LatLng latLng) {
				listener.onMapClick(latLng.latitude, latLng.longitude);
			}
		});
	}

	@Override
	public void setNeedLocation(boolean need) {
		aMap.setMyLocationEnabled(need);
	}

	public void activate(OnLocationChangedListener listener) {
		locationListener = listener;
		locationManager = LocationManagerProxy.getInstance(getActivity());
		// Updates come from the "lbs" provider and arrive in this fragment's onLocationChanged.
		locationManager.requestLocationUpdates("lbs", 5000, 10, this);
	}

	public void deactivate() {
		locationListener = null;
		// A second call, or a call before activate, finds no manager and does nothing more.
		if (locationManager != null) {
			locationManager.destory();
			locationManager = null;
		}
	}

	@Override
	public void updateGpsInfo(GpsInfoVO gpsinfo) {
		Location given = new Location("gps");
		// Wlatitude is taken as the latitude and Jlongitude as the longitude; a value that isn't a
		// number throws NumberFormatException.
		given.setLatitude(Double.parseDouble(gpsinfo.getWlatitude()));
		given.setLongitude(Double.parseDouble(gpsinfo.getJlongitude()));
		// Treated like any other fix, so queued work runs and, when activate has been called, the
		// map's listener is told.
		onLocationChanged(given);
	}

	@Override
	public void postOnFirstLocationed(Runnable run) {
		if (location != null) {
			run.run();
		} else {
			firstLocated.add(run);
		}
	}

	public void onLocationChanged(AMapLocation fix) {
		onLocationChanged((Location) fix);
	}

	public void onLocationChanged(Location fix) {
		// Set before the queue runs, so a runnable that posts more work has that work run at once
		// rather than added to the list being walked.
		location = fix;
		if (locationListener != null) {
			locationListener.onLocationChanged(fix);
		}
		for (Runnable run : firstLocated) {
			run.run();
		}
		firstLocated.clear();
	}

	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	public void onProviderEnabled(String provider) {
	}

	public void onProviderDisabled(String provider) {
	}
}
