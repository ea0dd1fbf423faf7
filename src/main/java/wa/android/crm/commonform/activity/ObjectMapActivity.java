/*
 * Puts a marker at an object's GPS position on a map and centers the view on it, with an info line
 * for actions. The MapView gets the activity's lifecycle calls in step, which it needs in order to
 * draw and to free its resources.
 */
package wa.android.crm.commonform.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;

import wa.android.common.activity.BaseActivity;
import wa.android.crm.R;
import wa.android.crm.commonform.data.Location;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * The place of an object on the map (extra "location"); for an action also its name, owner and
 * creation time.
 */
public class ObjectMapActivity extends BaseActivity {
	private MapView mapView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_objectmap);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.location_title);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Intent intent = getIntent();
		Location location = (Location) intent.getSerializableExtra("location");
		// Object type "5" adds the info line; other types show only the map.
		if ("5".equals(location.getObjType())) {
			TextView info = (TextView) findViewById(R.id.objectmap_info);
			// The extra keys are read as spelled, "acitonOwner" included.
			info.setText(intent.getStringExtra("actionName") + "\n" + intent.getStringExtra("acitonOwner") + "  " + intent.getStringExtra("actionCreattime"));
			info.setVisibility(View.VISIBLE);
		}
		mapView = (MapView) findViewById(R.id.map);
		// The MapView must get the saved state before the map is used.
		mapView.onCreate(savedInstanceState);
		GpsInfoVO gps = location.getGpslocation();
		// Both coordinates are strings, and text that is not a number throws NumberFormatException
		// here.
		LatLng at = new LatLng(Double.parseDouble(gps.getWlatitude()), Double.parseDouble(gps.getJlongitude()));
		AMap map = mapView.getMap();
		map.addMarker(new MarkerOptions().position(at));
		// Zoom level 15, centered on the marker.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(at, 15));
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		// The map is paused, and later destroyed, before the activity is.
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mapView.onSaveInstanceState(outState);
	}
}
