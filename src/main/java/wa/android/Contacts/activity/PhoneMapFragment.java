/*
 * Shows a list of marks on an AMap map, draws a driving route between the first two of them and
 * adds a single own-location fix. The MapView is built in onAttach, text-drawing tools are
 * prepared in onCreateView, and the map is configured in onActivityCreated, so all three must run
 * before addMarks. addMarks keeps the list, places one marker per entry and starts an asynchronous
 * route search; the route callback then replaces the map's overlays with the route. onMapLoaded
 * and the first location fix both refit the camera to the kept list, and location updates stop
 * after that first fix or on destroy.
 */
package wa.android.Contacts.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.PolylineOptions;
import com.amap.api.maps.overlay.DrivingRouteOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;

import java.util.List;

import wa.android.crm.map.AbsMapFragment;
import wa.android.crm.map.BaseMark;
import wa.android.crm.map.WindowMark;
import wa.android.libs.commonform.data.GpsInfoVO;
import wa.android.libs.contacts.R;

public class PhoneMapFragment extends AbsMapFragment implements AMap.OnMapLoadedListener, RouteSearch.OnRouteSearchListener, LocationSource, AMapLocationListener {
    /**
     * Created from the first location fix and appended to marks; whether marks already holds this
     * instance decides if onLocationChanged adds another one.
     */
    private WindowMark myLocationMark;
    private MapView mapView;
    private AMap aMap;

    /**
     * Handed in by the map through activate and used to move the location dot; deactivate clears
     * it, so fixes that arrive later are ignored.
     */
    private OnLocationChangedListener mListener;
    private LocationManagerProxy aMapManager;
    private LatLonPoint startLatLonPoint;
    private LatLonPoint endLatLonPoint;
    private DriveRouteResult driveRouteResult;

    /**
     * Shared drawing state set in onCreateView and reused by every getTextedMarkIcon call, so text
     * can be drawn into markers only after the view exists.
     */
    private Canvas canvas;
    private TextPaint tpaint;
    private float transY;
    private int textWidth;


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mapView.onCreate(savedInstanceState);
        setUpMap();
    }

    /**
     * Turns on the location layer last, after this fragment is set as the location source, so the
     * map has a source to activate when it starts locating.
     */
    private void setUpMap() {

        aMap.getUiSettings().setLogoPosition(2);
        aMap.setOnMapLoadedListener(this);
        aMap.getUiSettings().setZoomControlsEnabled(false);
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.map_ico_loc));
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.strokeWidth(0f);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationRotateAngle(180);
        aMap.setLocationSource(this);// 设置定位监听
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false
    }

    public AMap getaMap() {
        return aMap;
    }

    public void setaMap(AMap aMap) {
        this.aMap = aMap;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mapView = new MapView(activity);
        aMap = mapView.getMap();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The default marker is copied only to read its size, and the text metrics scale from it.
        // For a marker 64 px high and 40 px wide, the text size is 16, the downward shift is 8 px
        // and the text box is 34 px wide (40*17/20, integer division).
        Bitmap mark = BitmapDescriptorFactory.defaultMarker().getBitmap().copy(Bitmap.Config.RGB_565, true);
        canvas = new Canvas();
        tpaint = new TextPaint();
        tpaint.setTextSize(mark.getHeight() / 4);
        tpaint.setColor(Color.WHITE);

        transY = mark.getHeight() / 8;
        textWidth = mark.getWidth() * 17 / 20;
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
        deactivate();
        mapView.onDestroy();
    }

    /**
     * Adds a polyline to the map as a side effect when a lineToAnother mark has a next mark, so
     * each call draws that line again.
     */
    private MarkerOptions getMark(BaseMark base) {
        MarkerOptions op = new MarkerOptions();
        LatLng tLatLng = new LatLng(base.latitude, base.longitude);
        op.position(tLatLng);
        if (base instanceof WindowMark) {
            op.title(((WindowMark) base).title);
            op.snippet(((WindowMark) base).des);
        }
        BitmapDescriptor markericon;
        // Maps -2 to the pin drawable, -1 to the location drawable, 0 to red, 1 to green and any
        // other value to azure.
        switch (base.markColor) {
            case -2:
                markericon = BitmapDescriptorFactory.fromResource(R.drawable.map_ico_pin);
                break;
            case -1:
                markericon = BitmapDescriptorFactory.fromResource(R.drawable.map_ico_loc);
                break;

            case 0:
                markericon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED);
                break;
            case 1:
                markericon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_GREEN);
                break;
            default:
                markericon = BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_AZURE);
        }
        if (base instanceof BaseMark.showInMark) {
            markericon = getTextedMarkIcon(((BaseMark.showInMark) base).getMarkText(), markericon.getBitmap());
            // Anchor values are fractions of the icon size: 27/64 ≈ 0.42 across and 37/64 ≈ 0.58
            // down.
            op.anchor((float) 27 / 64, (float) 37 / 64);
        }
        if (base instanceof BaseMark.lineToAnother) {
            BaseMark next = ((BaseMark.lineToAnother) base).getNext();
            if (next != null) {
                LatLng nLatLng = new LatLng(next.latitude, next.longitude);
                PolylineOptions req = new PolylineOptions();
                req.color(0xff688fdf);
                // Width equals the display density, e.g. 3 on a density-3 screen.
                req.width(getActivity().getResources().getDisplayMetrics().density);// 设置宽度
                req.add(tLatLng);// 设置两侧端点的经纬度
                req.add(nLatLng);
                aMap.addPolyline(req);
            }
        }
        op.icon(markericon);
        op.perspective(true);

        return op;
    }

    /**
     * Copies the icon into a mutable ARGB_8888 bitmap, because a Canvas can draw only into a
     * mutable bitmap. It then centres the text within textWidth, with middle ellipsizing, shifted
     * down by transY. save and restore keep that shift from carrying over to the next call on the
     * shared canvas.
     */
    BitmapDescriptor getTextedMarkIcon(String text, Bitmap icon) {
        Bitmap texted = icon.copy(Bitmap.Config.ARGB_8888, true);

        canvas.setBitmap(texted);
        StaticLayout layout = new StaticLayout(text, 0, text.length(), tpaint, textWidth, Layout.Alignment.ALIGN_CENTER, 1, 0, false, TextUtils.TruncateAt.MIDDLE, textWidth);
        canvas.save();
        canvas.translate(0, transY);
        layout.draw(canvas);
        canvas.restore();
        return BitmapDescriptorFactory.fromBitmap(texted);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Held by reference and appended to by onLocationChanged, so it must be a mutable list while
     * location is on.
     */
    List<BaseMark> marks;

    @Override
    public void addMarks(List<BaseMark> marks) {
        this.marks = marks;
        aMap.clear();
        // Only the first two marks are routed; any further marks get markers only.
        RouteSearch routeSearch =   new RouteSearch(getActivity());
		routeSearch.setRouteSearchListener(this);
        CameraUpdate c;
        if (marks.size() > 1) {
            // 起点和终点的经纬度
            startLatLonPoint = new LatLonPoint(marks.get(0).latitude, marks.get(0).longitude);
            endLatLonPoint = new LatLonPoint(marks.get(1).latitude, marks.get(1).longitude);
            RouteSearch.FromAndTo ft = new RouteSearch.FromAndTo(startLatLonPoint, endLatLonPoint);
            RouteSearch.DriveRouteQuery dq = new RouteSearch.DriveRouteQuery(ft, 0, null, null, "");
            routeSearch.calculateDriveRouteAsyn(dq);
        }
        for (int i = 0, size = marks.size(); i < size; i++) {
            BaseMark base = marks.get(i);
            MarkerOptions op = getMark(base);
            Marker markerAdded = aMap.addMarker(op);
            markerAdded.setObject(base);
            markerAdded.showInfoWindow();
            // Only the first mark moves the camera, to zoom 17; with an empty list the camera
            // stays where it is.
            if (i == 0) {
                c = CameraUpdateFactory.newLatLngZoom(op.getPosition(), 17f);
                aMap.animateCamera(c);
            }
        }
    }

    @Override
    public void addNewMarks(BaseMark onemark) {

    }

    @Override
    public void updateGpsInfo(GpsInfoVO gpsinfo) {

    }

    @Override
    public void postOnFirstLocationed(Runnable run) {

    }

    @Override
    public void setMapClickListener(MapClickListener listener) {

    }

    @Override
    public void setNeedLocation(boolean need) {

    }

    @Override
    public void onMapLoaded() {
        LatLngBounds.Builder b = new LatLngBounds.Builder();
        if (marks == null || marks.size() == 0) return;
        for (BaseMark base : marks) {
            LatLng latLng = new LatLng(base.latitude, base.longitude);
            b.include(latLng);
        }
        LatLngBounds bounds = b.build();
        aMap.moveCamera(CameraUpdateFactory.newLatLngBounds(bounds, (int) (10 * getResources().getDisplayMetrics().density)));
        List<Marker> markers = aMap.getMapScreenMarkers();
        for (Marker m : markers) {
            m.showInfoWindow();
        }
    }
    @Override
    public void onBusRouteSearched(BusRouteResult arg0, int arg1) {

    }
    @Override
    public void onDriveRouteSearched(DriveRouteResult result, int errorCode) {
    	 // Acts only on error code 0 with at least one path; in any other case the markers from
    	 // addMarks remain.
    	 if (errorCode == 0) {
             if (result != null && result.getPaths() != null
                     && result.getPaths().size() > 0) {
                 driveRouteResult = result;
                 final DrivePath drivePath = driveRouteResult.getPaths()
                         .get(0);
                 // Clearing also removes the markers and polylines from addMarks. After a
                 // successful search the map therefore shows only the first path, from the
                 // result's start to its target, and zoomToSpan fits the camera to it.
                 aMap.clear();// 清理地图上的所有覆盖物
                 DrivingRouteOverlay drivingRouteOverlay = new DrivingRouteOverlay(
                		 getActivity(), aMap, drivePath,
                         driveRouteResult.getStartPos(),
                         driveRouteResult.getTargetPos());
                 drivingRouteOverlay.removeFromMap();
                 drivingRouteOverlay.addToMap();
                 drivingRouteOverlay.zoomToSpan();
             } 
         }
    }
    @Override
	public void onWalkRouteSearched(WalkRouteResult arg0, int arg1) {

	}


	@Override
	public void activate(OnLocationChangedListener listener) {
        mListener = listener;
        if (aMapManager == null) {
            aMapManager = LocationManagerProxy.getInstance(this.getActivity());
            // 参数依次为定位provider、最短时间间隔（毫秒）、最短距离间隔（米）、定位监听者
            aMapManager.requestLocationUpdates(
                    "gps", 2000, 10, this);
        }
    }


	@Override
	public void deactivate() {
        mListener = null;
        if (aMapManager != null) {
            aMapManager.removeUpdates(this);
            aMapManager.destory();
        }
        aMapManager = null;
    }


	@Override
	public void onLocationChanged(Location location) {

	}

	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {
	}

	@Override
	public void onProviderEnabled(String provider) {
	}

	@Override
	public void onProviderDisabled(String provider) {
	}


	/**
	 * One-shot fix: the first location after activate goes to the blue dot, and updates stop. If
	 * marks are set and the own-location mark is not yet in them, a new WindowMark is appended and
	 * the camera refit to include it.
	 */
	@Override
	public void onLocationChanged(AMapLocation aLocation) {
        if (mListener != null && aLocation != null) {
            if(marks == null || marks.contains(myLocationMark))
            {
                mListener.onLocationChanged(aLocation);// 显示系统小蓝点
                deactivate();// 停止定位
            }
            else
            {
                myLocationMark=new WindowMark();
                myLocationMark.latitude=aLocation.getLatitude();
                myLocationMark.longitude=aLocation.getLongitude();
                marks.add(myLocationMark);
                mListener.onLocationChanged(aLocation);
                // The new mark is not added as a marker; it is only fed into the bounds, so the
                // camera widens to include the device position.
                onMapLoaded();
                deactivate();// 停止定位
            }
        }
    }
}
