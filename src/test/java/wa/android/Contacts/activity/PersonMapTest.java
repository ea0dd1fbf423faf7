/*
 * Tests the colleague map screen against the stub server. It covers opening the screen from the
 * person list of function M16 or from a phone-book notification, and the title and detail rows. It
 * also covers the marker and the drive route once an own position arrives, the call, text and mail
 * actions of the rows, and stopping location updates on destroy.
 */
package wa.android.Contacts.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.ListView;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.amap.api.maps.model.Marker;
import com.amap.api.services.route.DriveRouteResult;

import wa.android.AppTest;
import wa.android.common.App;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.map.WindowMark;
import wa.android.crm.miniemail.activity.MiniEmailTest;
import wa.android.libs.emailview.WAPubliceEmailIntentActivity;
import wa.android.nc631.message.activity.PersonListActivity;

public class PersonMapTest extends AppTest {
	/**
	 * Flattens one detail row's texts with MiniEmailTest.texts, which ends each text with "|", as
	 * the expected strings show.
	 */
	private static String row(MPersonMapActivity map, int position) {
		ListView list = (ListView) map.findViewById(R.id.persondetail_list);
		return MiniEmailTest.texts(list.getAdapter().getView(position, null, list));
	}

	/**
	 * Feeds a GPS fix at the given latitude and a fixed longitude, then idles the main looper so
	 * the screen's listener handles it before the caller checks.
	 */
	private static void fix(MPersonMapActivity map, double latitude) {
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(116.4074);
		shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void colleagueOpensOnTheMapWithTheRouteAndTheirPhoneAndMail() throws Exception {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		PersonListActivity people = MiniEmailTest.open(board, "M16", PersonListActivity.class);
		ListView list = (ListView) people.findViewById(R.id.list);
		// The list fills from a server answer, so the test waits for more than one item before
		// clicking position 2.
		waitFor(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 2, 2);
		MPersonMapActivity map = Robolectric.buildActivity(MPersonMapActivity.class, shadowOf(people).getNextStartedActivity()).setup().get();
		assertEquals("王五|", MiniEmailTest.texts(map.findViewById(R.id.common_title_crm_title)));
		assertEquals("移动电话|13621034567|", row(map, 0));
		assertEquals("电子邮件|wangwu@crm.example.cn|", row(map, 1));
		// The map sits in a fragment under R.id.stage; idling lets its first markers be placed.
		PhoneMapFragment fragment = (PhoneMapFragment) map.getFragmentManager().findFragmentById(R.id.stage);
		shadowOf(Looper.getMainLooper()).idle();
		Marker mark = fragment.getaMap().getMapScreenMarkers().get(0);
		assertEquals("王五", ((WindowMark) mark.getObject()).title);

		// the own position: the drive route from it to the colleague
		fix(map, 39.9042);
		// The route is private to the fragment, so it is read by reflection.
		Field f = PhoneMapFragment.class.getDeclaredField("driveRouteResult");
		f.setAccessible(true);
		DriveRouteResult route = (DriveRouteResult) f.get(fragment);
		// The route starts at the simulated fix and ends at the other latitude, which comes from
		// the stub data.
		assertEquals(39.9042, route.getStartPos().getLatitude(), 1e-9);
		assertEquals(39.9150, route.getTargetPos().getLatitude(), 1e-9);

		ListView details = (ListView) map.findViewById(R.id.persondetail_list);
		// The phone row's right icon asks for confirmation first; only the dialog's positive
		// button starts the tel: intent.
		details.getAdapter().getView(0, null, details).findViewById(R.id.personDetail_image_right).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("tel:13621034567", shadowOf(map).getNextStartedActivity().getDataString());
		// The left icon of the same row starts the SMS intent at once, with no dialog.
		details.getAdapter().getView(0, null, details).findViewById(R.id.personDetail_image_left).performClick();
		assertEquals("smsto:13621034567", shadowOf(map).getNextStartedActivity().getDataString());
		details.getAdapter().getView(1, null, details).findViewById(R.id.personDetail_image_right).performClick();
		// The mail icon goes through WAPubliceEmailIntentActivity, which in turn starts a SENDTO
		// intent carrying the address in EXTRA_EMAIL.
		WAPubliceEmailIntentActivity mail = Robolectric.buildActivity(WAPubliceEmailIntentActivity.class, shadowOf(map).getNextStartedActivity()).setup().get();
		Intent compose = shadowOf(mail).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, compose.getAction());
		assertArrayEquals(new String[] { "wangwu@crm.example.cn" }, compose.getStringArrayExtra(Intent.EXTRA_EMAIL));
	}

	@Test
	public void phoneBookNotificationOpensTheSameScreenAndAFixWithoutMarksOnlyShowsTheDot() {
		// The notification's "mnc" JSON alone supplies the person; its values reappear as the
		// title and as the single detail row.
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		((App) RuntimeEnvironment.getApplication()).getNotificationProcessor().processNotificationIntent(
				new Intent().putExtra("mnc", "{\"i\":\"U002\",\"n\":\"李四\",\"m\":\"13911023456\"}"), board);
		// The notification processor starts the map from the board, so the board's next started
		// intent builds it.
		MPersonMapActivity map = Robolectric.buildActivity(MPersonMapActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
		assertEquals("李四|", MiniEmailTest.texts(map.findViewById(R.id.common_title_crm_title)));
		assertEquals(1, ((ListView) map.findViewById(R.id.persondetail_list)).getAdapter().getCount());
		assertEquals("移动电话|13911023456|", row(map, 0));
		// no position came, so no marks: the first own fix only moves the dot
		fix(map, 39.9042);
		PhoneMapFragment fragment = (PhoneMapFragment) map.getFragmentManager().findFragmentById(R.id.stage);
		assertEquals(0, fragment.getaMap().getMapScreenMarkers().size());
	}

	@Test
	public void leavingTheMapBeforeAnyFixStopsTheLocationUpdates() {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		PersonListActivity people = MiniEmailTest.open(board, "M16", PersonListActivity.class);
		ListView list = (ListView) people.findViewById(R.id.list);
		waitFor(() -> list.getAdapter().getCount() > 1);
		list.performItemClick(null, 2, 2);
		ActivityController<MPersonMapActivity> map = Robolectric.buildActivity(MPersonMapActivity.class, shadowOf(people).getNextStartedActivity()).setup();
		LocationManager manager = (LocationManager) map.get().getSystemService(Context.LOCATION_SERVICE);
		// setup alone registers location listeners, before any fix arrives.
		assertEquals(true, shadowOf(manager).getLocationUpdateListeners().size() > 0);
		// Running the rest of the lifecycle must leave no listener registered.
		map.pause().stop().destroy();
		assertEquals(0, shadowOf(manager).getLocationUpdateListeners().size());
	}
}
