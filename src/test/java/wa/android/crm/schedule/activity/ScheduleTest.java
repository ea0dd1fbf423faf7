/*
 * Drives the schedule screens end to end under Robolectric, against the test server that the
 * inherited ObjectScreens setup provides. openSchedule opens today's list from a main-board
 * function code. themes reads the list's events, and openEvent or opened build the detail screen
 * from the intent that a tap or a push started. text flattens the detail's content into a
 * '|'-joined string, and confirmDelete presses delete and then the dialog's positive button. Each
 * helper calls answered() after the screen is built or tapped, so the assertions that follow see
 * the result of that step.
 */
package wa.android.crm.schedule.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.crm.PushActivity;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.object.ObjectScreens;
import wa.android.crm.object.activity.MORDetailActivity;
import wa.android.crm.schedule.data.DayEventVO;

public class ScheduleTest extends ObjectScreens {
	/** Opens the schedule from the main board, showing today. */
	private ActivityController<EventListActivity> openSchedule() {
		// The function code must lead to EventListActivity; if the board routes elsewhere, this
		// assert stops the test before any setup runs.
		Intent next = openFunc("CA010018");
		assertEquals(EventListActivity.class.getName(), next.getComponent().getClassName());
		// setup() runs create, start and resume, and the controller itself is returned so a test
		// can later pause and resume the same list to make it reload.
		ActivityController<EventListActivity> list = Robolectric.buildActivity(EventListActivity.class, next).setup();
		answered();
		return list;
	}

	private static List<String> themes(EventListActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.schedule_list);
		List<String> themes = new ArrayList<String>();
		// Every adapter item is cast to DayEventVO, so the themes come out in the list's order; an
		// empty day gives an empty list.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			themes.add(((DayEventVO) list.getAdapter().getItem(i)).getTheme());
		return themes;
	}

	/** Taps an event of the list and opens its detail. */
	private static EventDetailActivity openEvent(EventListActivity screen, int position) {
		ListView list = (ListView) screen.findViewById(R.id.schedule_list);
		// No row view is passed; the position doubles as the item id.
		list.performItemClick(null, position, position);
		Intent next = shadowOf(screen).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		return opened(next);
	}

	private static EventDetailActivity opened(Intent intent) {
		EventDetailActivity detail = Robolectric.buildActivity(EventDetailActivity.class, intent).setup().get();
		answered();
		return detail;
	}

	private static String text(Activity screen) {
		StringBuilder b = new StringBuilder();
		collect(screen.findViewById(R.id.event_content), b);
		return b.toString();
	}

	/**
	 * Walks the tree depth first, appending each TextView's text plus '|' whether or not it is
	 * visible, so a label and its value read as "提醒|提前15分钟|".
	 */
	private static void collect(View v, StringBuilder b) {
		if (v instanceof TextView)
			b.append(((TextView) v).getText()).append('|');
		// The instanceof test sits in the loop condition, so a plain TextView or other leaf ends
		// the loop at once.
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			collect(((ViewGroup) v).getChildAt(i), b);
	}

	private static void confirmDelete(EventDetailActivity detail) {
		detail.findViewById(R.id.event_delete).performClick();
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		answered();
	}

	@Test
	public void monthMarksTheDaysWithEventsAndListsTheChosenDay() {
		EventListActivity screen = openSchedule().get();
		// today: zhangsan's two events by start time; lisi's event tomorrow is shared with him
		assertEquals(Arrays.asList("拜访华润万家采购部", "回访永辉超市门店"), themes(screen));
		GridView month = (GridView) screen.findViewById(R.id.schedule_grid);
		// Today's day of month comes from the default calendar, so the cell checked depends on the
		// date the test runs.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int empty = -1;
		// Starts at cell 7, so the first seven cells of the grid are never checked.
		for (int i = 7; i < month.getAdapter().getCount(); i++) {
			String cell = ((TextView) month.getAdapter().getView(i, null, month)).getText().toString();
			// A cell reads as the day number, a newline, then "•" when the day has events; the
			// "\n" in the prefix keeps today=1 from matching the cell "12\n".
			if (cell.startsWith(today + "\n"))
				assertTrue(cell.endsWith("•"));
			else if (empty < 0 && cell.matches("\\d+\n"))
				empty = i;
		}
		// a day with no events
		month.performItemClick(null, empty, empty);
		answered();
		assertTrue(themes(screen).isEmpty());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.schedule_empty).getVisibility());
	}

	@Test
	public void detailShowsTheEventAndDeleteTakesItFromTheDay() {
		ActivityController<EventListActivity> list = openSchedule();
		EventDetailActivity detail = openEvent(list.get(), 0);
		String shown = text(detail);
		assertTrue(shown, shown.contains("拜访华润万家采购部|"));
		assertTrue(shown, shown.contains("深圳市罗湖区华润大厦18楼|"));
		assertTrue(shown, shown.contains("提醒|提前15分钟|"));
		assertTrue(shown, shown.contains("共享给|李四、王芳|"));
		confirmDelete(detail);
		assertEquals("日程已删除", ShadowToast.getTextOfLatestToast());
		assertTrue(detail.isFinishing());
		// Pausing and resuming the list makes it query the day again, so the deleted event is gone
		// once answered() returns.
		list.pause().resume();
		answered();
		assertEquals(Arrays.asList("回访永辉超市门店"), themes(list.get()));
	}

	@Test
	public void detailListsTheActionsOfTheEventEachOpeningItsDetail() {
		EventDetailActivity detail = openEvent(openSchedule().get(), 0);
		// those of the current org: the event's action in the other org is left out
		String shown = text(detail);
		assertTrue(shown, shown.contains("相关行动|产品演示|北京博远医疗器械有限公司|合同条款确认|北京云帆教育咨询有限公司|"));
		assertFalse(shown, shown.contains("初次拜访"));
		tap(detail, "合同条款确认");
		MORDetailActivity action = started(detail);
		assertEquals("会议", value(action, "类型"));
	}

	@Test
	public void scheduleNotificationOpensTheSharedEventWhichOnlyItsOwnerDeletes() {
		loginTo(DragMainBoardActivity.class);
		// The push payload names the schedule type and event EV004; PushActivity must start the
		// event's detail from it.
		Intent tap = new Intent().putExtra("mnc", "{\"mnctype\":\"schedule\",\"eventid\":\"EV004\"}").putExtra("servicecode", "CRM");
		PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
		Intent next = shadowOf(push).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		EventDetailActivity detail = opened(next);
		assertTrue(text(detail).contains("与张三对接物流方案|"));
		confirmDelete(detail);
		// EV004 is shared with the logged-in user, not created by them, so the delete is refused
		// with a toast and the detail stays open.
		assertEquals("只能删除自己创建的日程", ShadowToast.getTextOfLatestToast());
		assertFalse(detail.isFinishing());
	}
}
