/*
 * Turns a latitude and longitude given as strings into an address by reverse geocoding through the
 * AMap GeocodeSearch service. The constructor parses and stores the coordinates, and
 * setRequestBack stores the callback. getAddress then starts an asynchronous query and forwards
 * its result to that callback, so the callback must be set before getAddress is called or the
 * result is dropped.
 */
package wa.android.nc631.message.map;

import android.content.Context;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;

/**
 * 根据gps 反编码转化为地址，通过setRequestBack设置回调，getAddress发起查询后在回调中获取结果
 */
public class GeocoderToAddress {

	private GeocodeSearch geocodeSearch;
	private double mLat;

	private double mLon;
	private Context context;
	public interface RequestBack {
		public void onFinishRegeocodeSearched(RegeocodeResult regeocodeResult,
				int rCode);
	}

	private RequestBack requestBack;

	public GeocoderToAddress(Context activity, String jlongitude,
			String wlatitude) {
		super();
		context = activity;
		// A value that does not parse, null included, falls back to 40 for latitude and 116 for
		// longitude, so the constructor always leaves usable numbers and getAddress always has a
		// point to query.
		try {
			mLat = Double.parseDouble(wlatitude);
		} catch (Exception e) {
			mLat = 40;
		}

		try {
			mLon = Double.parseDouble(jlongitude);
		} catch (Exception e) {
			mLon = 116;
		}
	}

	public void setRequestBack(RequestBack requestBack) {
		this.requestBack = requestBack;
	}

	public void getAddress() {
		LatLonPoint latLonPoint = new LatLonPoint(mLat, mLon);
		geocodeSearch = new GeocodeSearch(context);
		geocodeSearch
				.setOnGeocodeSearchListener(new GeocodeSearch.OnGeocodeSearchListener() {

					@Override
					public void onRegeocodeSearched(RegeocodeResult result,
							int rCode) {
						if (requestBack != null) {
							requestBack.onFinishRegeocodeSearched(result, rCode);
						}

					}

					@Override
					public void onGeocodeSearched(GeocodeResult geocodeResult,
							int rCode) {
					}
				});
		// Searches within a 100 m radius and reads the point as GPS coordinates.
		RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 100,
				GeocodeSearch.GPS);
		geocodeSearch.getFromLocationAsyn(query);
	}

}
