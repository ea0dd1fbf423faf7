/*
 * Tests the action track screen opened from the board's M04 tile: preset ranges, the list of
 * groups, map marks and the detail panel, search by person and dates, a failed load, and week
 * bounds. open wraps the stub server's getActionTrackList action so that each request's parameters
 * are added to asked in order before the original answers. Tests can then check the time range of
 * a given request by its index. The helpers flatten the list's GroupVO rows, the AMapFragment's
 * screen markers and the detail panel's labels into bar-joined strings, so one assertEquals checks
 * a whole screen state.
 */
package wa.android.crm.actiontrack;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.maps.model.Marker;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wa.android.AppTest;
import wa.android.crm.R;
import wa.android.crm.map.AMapFragment;
import wa.android.crm.map.LineAbleMark;
import wa.android.nc631.message.activity.PersonListActivity;

public class ActionTrackTest extends AppTest {
	/** the parameters of each track request */
	private final List<Map<String, Object>> asked = new ArrayList<Map<String, Object>>();

	/** Opens the action track from the main board: it loads the department's last week. */
	private ActionTrackActivity open() {
		// The original action is kept and called from the wrapper, so the stub still answers while
		// the parameters are recorded; request 0 is the initial load made by open.
		final StubServer.Action real = server.actions.get("getActionTrackList");
		server.actions.put("getActionTrackList", (u, p) -> {
			asked.add(p);
			return real.run(u, p);
		});
		Intent next = openFunc("M04");
		assertEquals(ActionTrackActivity.class.getName(), next.getComponent().getClassName());
		ActionTrackActivity screen = Robolectric.buildActivity(ActionTrackActivity.class, next).setup().get();
		answered();
		assertEquals("行动轨迹", text(screen, R.id.tasktitlepanel_titleTextView));
		return screen;
	}

	/** Chooses a preset range: 0 today ... 4 this month. */
	private static void range(ActionTrackActivity screen, int which) {
		screen.findViewById(R.id.staffscheme_Text).performClick();
		// The dialog's item index picks the preset in list order.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
		answered();
	}

	private static String text(ActionTrackActivity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}

	/** owner and first action of each listed group */
	private static String rows(ActionTrackActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		String s = "";
		// An empty adapter gives the empty string, as the dated search with no track expects.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			GroupVO g = (GroupVO) list.getAdapter().getItem(i);
			s += g.getOwnerName() + ":" + g.getActiontrack().get(0).getActionname() + "|";
		}
		return s;
	}

	private static List<Marker> markers(ActionTrackActivity screen) {
		// Reads the markers the map currently shows, so the result changes as the fragment
		// switches between group marks and a track.
		return ((MapView) map(screen).getView()).getMap().getMapScreenMarkers();
	}

	private static AMapFragment map(ActionTrackActivity screen) {
		return (AMapFragment) screen.getFragmentManager().findFragmentById(R.id.stage);
	}

	/** owner, action, address and time of the mark detail panel */
	private static String detail(ActionTrackActivity screen) {
		View panel = screen.findViewById(R.id.markDetail);
		return text(panel, R.id.actionowner) + "|" + text(panel, R.id.actionname) + "|" + text(panel, R.id.address) + "|" + text(panel, R.id.actiontime);
	}

	@Test
	public void todaysTracksListedAndDrawnInOrderOnTheMap() {
		ActionTrackActivity screen = open();
		range(screen, 0);
		assertEquals("今日", text(screen, R.id.staffscheme_Text));
		// Two groups, one per person, each shown by its first action of the day.
		assertEquals("张三:签到|王五:拜访客户|", rows(screen));
		// the map: a mark per group; a tap shows its detail, a tap on that draws the track
		screen.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
		assertEquals(2, markers(screen).size());
		// onMarkerClick is called on the fragment directly, since no real tap reaches the map
		// view.
		map(screen).onMarkerClick(markers(screen).get(0));
		assertEquals("张三|签到|地址：北京市西城区金融大街7号|" + LocalDate.now() + " 08:55:00", detail(screen));
		// Tapping the detail panel replaces the group marks with that group's track of three
		// marks.
		screen.findViewById(R.id.markDetail).performClick();
		List<Marker> track = markers(screen);
		assertEquals(3, track.size());
		LineAbleMark first = (LineAbleMark) track.get(0).getObject();
		assertEquals("1", first.getMarkText());
		// Marks are chained: the first, labelled 1, links to the second marker's mark.
		assertEquals(track.get(1).getObject(), first.getNext());
		map(screen).onMarkerClick(track.get(1));
		assertEquals("张三|拜访客户|地址：北京市朝阳区建国路88号|" + LocalDate.now() + " 10:20:00", detail(screen));
		// back to the list, whose row draws that group's track
		screen.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		assertEquals(View.GONE, screen.findViewById(R.id.markDetail).getVisibility());
		((ListView) screen.findViewById(R.id.list)).performItemClick(null, 1, 1);
		// List row 1 draws the second group's track: two marks, the second labelled 2.
		assertEquals("2", ((LineAbleMark) markers(screen).get(1).getObject()).getMarkText());
		assertEquals(2, markers(screen).size());
	}

	@Test
	public void searchByPeopleThenByDatesWithNoTrack() {
		ActionTrackActivity screen = open();
		screen.findViewById(R.id.statechangeBtn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.layoutSearch_panel).getVisibility());
		screen.findViewById(R.id.userRefer).performClick();
		Intent pick = shadowOf(screen).getNextStartedActivity();
		final PersonListActivity picker = Robolectric.buildActivity(PersonListActivity.class, pick).setup().get();
		final ListView people = (ListView) picker.findViewById(R.id.list);
		waitFor(() -> people.getAdapter().getCount() > 2);
		people.performItemClick(null, 1, 1);
		picker.findViewById(R.id.person_okBtn).performClick();
		// The picker was built by hand from the started intent, so its result has to be delivered
		// by hand through receiveResult.
		shadowOf(screen).receiveResult(pick, 1, shadowOf(picker).getResultIntent());
		assertEquals("李四", text(screen, R.id.userRefer));
		screen.findViewById(R.id.button).performClick();
		answered();
		// no dates: all of his days, a group each
		assertEquals("李四:回访客户|李四:签到|", rows(screen));
		// Both fields get 6 January 2020 (DatePicker months start at 0); the negative button
		// confirms, and idling runs the dialog's callback.
		for (int id : new int[] { R.id.startTime, R.id.endTime }) {
			screen.findViewById(id).performClick();
			DatePickerDialog picked = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picked.getDatePicker().updateDate(2020, 0, 6);
			picked.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("2020-01-06", text(screen, R.id.endTime));
		screen.findViewById(R.id.button).performClick();
		answered();
		assertEquals("", rows(screen));
		// Index 2 is the third request, after the initial load and the name-only search; with one
		// day as both start and end, it spans 00:00:00 to 23:59:59 of that day.
		assertEquals("2020-01-06 00:00:00|2020-01-06 23:59:59", asked.get(2).get("bgtime") + "|" + asked.get(2).get("edtime"));
	}

	@Test
	public void theMapToggledTwiceAfterAFailedLoad() {
		// Every track request is refused, so the initial load fails and nothing is listed.
		server.actions.put("getActionTrackList", (u, p) -> {
			throw new StubServer.Refused("服务器忙");
		});
		ActionTrackActivity screen = open();
		// Toggling twice returns to the list, and no marks were drawn for the failed load.
		screen.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		screen.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.list).getVisibility());
		assertEquals(0, markers(screen).size());
	}

	@Test
	public void weeksRunFromMondayToSundayAlsoOnASunday() {
		TimeZone was = TimeZone.getDefault();
		// a zone whose clock now shows this week's Sunday noon (its offset may be days)
		LocalDate sunday = LocalDate.now(ZoneOffset.UTC).with(DayOfWeek.SUNDAY);
		// The offset is the gap between that Sunday's UTC noon and now, so the default zone's
		// clock reads Sunday 12:00; the finally block restores the old zone for later tests.
		TimeZone.setDefault(new SimpleTimeZone((int) (sunday.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli() - System.currentTimeMillis()), "Sunday"));
		try {
			// Monday of the same week, six days before that Sunday.
			LocalDate monday = sunday.with(DayOfWeek.MONDAY);
			ActionTrackActivity screen = open();
			range(screen, 2);
			range(screen, 3);
			// Requests 0 to 2 are the initial load, preset 2 and preset 3: last week, this week
			// and last week again, each running Monday to Sunday even though today is a Sunday.
			assertEquals(week(monday.minusWeeks(1)) + week(monday) + week(monday.minusWeeks(1)), week(0) + week(1) + week(2));
		} finally {
			TimeZone.setDefault(was);
		}
	}

	private static String week(LocalDate monday) {
		// Expected bounds as bar-joined text: for Monday 2020-01-06 this gives 2020-01-06
		// 00:00:01|2020-01-12 23:59:59|.
		return monday + " 00:00:01|" + monday.plusDays(6) + " 23:59:59|";
	}

	private String week(int request) {
		// The recorded parameters of one request, in the same format, for comparison with the
		// expected weeks.
		return asked.get(request).get("bgtime") + "|" + asked.get(request).get("edtime") + "|";
	}
}
