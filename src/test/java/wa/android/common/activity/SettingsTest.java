/*
 * Tests the settings screen reached from the main board after a login to the stub server: its
 * rows, logout, password and org changes, hidden board functions, reminder time, the connection
 * row, notification polling and push registration. openSettings must run first in every test,
 * because it fills the board and settings controllers that boardCodes, row, open and logout read.
 * Screens are chained by taking the intent an activity started from its shadow and building the
 * next activity from it. Polling is judged by the stub server's per-user notification queue, while
 * posted notifications are read from the shadow NotificationManager.
 */
package wa.android.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import wa.android.AppTest;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.PushActivity;
import wa.android.crm.R;
import wa.android.crm.activity.ChangeOrgActivity;
import wa.android.crm.activity.ChangePwdActivity;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.activity.SetFuncActivity;
import wa.android.crm.comstants.Constants;
import wa.android.crm.data.FuncVO;
import wa.android.crm.schedule.activity.RemindDurationActivity;
import wa.android.nc631.message.activity.AlertNotifyMsgDetailActivity;
import wa.android.wamodulecrm.PushServiceSettingOption;

public class SettingsTest extends AppTest {
	/**
	 * The Robolectric application context, used for string lookups, preferences and the
	 * notification service.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Both controllers are reassigned by each openSettings call, so a second call in one test
	 * works on a fresh login's screens.
	 */
	private ActivityController<DragMainBoardActivity> board;
	private ActivityController<SettingsActivity> settings;

	/** Logs in and opens the settings from the board's M03 tile. */
	private ViewGroup openSettings() {
		pointAtServer();
		board = Robolectric.buildActivity(DragMainBoardActivity.class,
				shadowOf(login("zhangsan", "123456")).getNextStartedActivity()).setup();
		GridView grid = (GridView) board.get().findViewById(R.id.mainboard_grid);
		// The tile position is looked up from the adapter's codes instead of a fixed index,
		// because hiding functions or changing org changes the grid; performItemClick gets no
		// view, only position and id.
		int pos = boardCodes().indexOf(Constants.CODE_SETTINGS);
		grid.performItemClick(null, pos, pos);
		settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(board.get()).getNextStartedActivity()).setup();
		return (ViewGroup) settings.get().findViewById(R.id.settings_list);
	}

	/**
	 * Reads the function code of each adapter item in adapter order, as the grid shows them; later
	 * org and function changes are checked against this list.
	 */
	private List<String> boardCodes() {
		GridView grid = (GridView) board.get().findViewById(R.id.mainboard_grid);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			codes.add(((FuncVO) grid.getAdapter().getItem(i)).getCode());
		}
		return codes;
	}

	/**
	 * Matches rows by their name label against the localized string of the resource; children
	 * without an options_name view, such as the logout button, are skipped by the null check.
	 */
	private View row(int text) {
		ViewGroup rows = (ViewGroup) settings.get().findViewById(R.id.settings_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView name = (TextView) rows.getChildAt(i).findViewById(R.id.options_name);
			if (name != null && name.getText().toString().equals(app.getString(text))) {
				return rows.getChildAt(i);
			}
		}
		// A missing row fails the test with the expected row text as the message.
		throw new AssertionError(app.getString(text));
	}

	/** Taps a settings row and opens the screen it starts. */
	private <T extends Activity> ActivityController<T> open(int text, Class<T> clazz) {
		row(text).performClick();
		Intent next = shadowOf(settings.get()).getNextStartedActivity();
		// The target class is checked before building, so a row wired to another screen fails here
		// and not later with a cast.
		assertEquals(clazz.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(clazz, next).setup();
	}

	private List<Notification> posted() {
		// Every notification the shadow NotificationManager has recorded, in posting order.
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
	}

	private List<Object> queued() {
		// The casts assume the stub server keeps notifications as a map from user id to a list;
		// this is the pending list of user U001.
		return (List<Object>) ((Map<String, Object>) server.data.get("notifications")).get("U001");
	}

	/** Queues a notification and lets a minute pass: true when a poll took it from the server. */
	private boolean polled(String mnc) throws Exception {
		// Queues one alert for U001 whose mnc field carries the given JSON with the message id.
		server.notify("U001", StubServer.map("mnc", mnc, "servicecode", "CRM", "title", "预警消息", "content", "客户拜访超期"));
		// Advances the main looper's clock by 61 seconds, just over a minute, so any poll due
		// within that minute runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		// The poll's reply may land after idleFor returns, so up to 50 rounds of idle plus a 10 ms
		// sleep, about half a second, give it time; the loop ends as soon as the queue is empty.
		for (int i = 0; i < 50 && !queued().isEmpty(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// False means the notification is still on the server, which is how the tests show that
		// polling is off.
		return queued().isEmpty();
	}

	private void waitForPosted(final int count) {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An exact count: with count 2, a third posting would make the condition false
				// again, so duplicates are caught too.
				return posted().size() == count;
			}
		});
	}

	@Test
	public void settingsShowTheRegisteredRowsThenLogout() {
		ViewGroup rows = openSettings();
		List<SettingOption> options = ((wa.android.common.App) app).getConfig().getSetOptions();
		// One row per registered SettingOption, plus the trailing logout button, which is why the
		// last child is read as the button.
		assertEquals(options.size() + 1, rows.getChildCount());
		assertEquals("北京分公司", ((TextView) row(R.string.settings_changeOrg).findViewById(R.id.options_text)).getText().toString());
		// The poll-service row carries a check box for its on and off state.
		assertTrue(row(R.string.enable_poll_service).findViewById(R.id.check) != null);
		Button logout = (Button) rows.getChildAt(rows.getChildCount() - 1);
		assertEquals("退出", logout.getText().toString());
	}

	/** Taps the logout button and confirms; returns what it starts. */
	private Intent logout() {
		ViewGroup rows = (ViewGroup) settings.get().findViewById(R.id.settings_list);
		// The last child is the logout button; its confirmation dialog takes the confirming choice
		// on the negative button.
		rows.getChildAt(rows.getChildCount() - 1).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling runs the work the confirmation posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(settings.get()).getNextStartedActivity();
	}

	@Test
	public void logoutStopsPollingAndReturnsToLogin() throws Exception {
		openSettings();
		Intent next = logout();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// FLAG_ACTIVITY_CLEAR_TASK makes the login screen replace the whole task instead of
		// stacking on the board.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
		// After logout the queued alert stays on the server, showing that polling stopped.
		assertFalse(polled("{\"mnctype\":\"alertmsg\",\"id\":\"MSG001\"}"));
	}

	@Test
	public void changePasswordRefusesBadInputAndStoresTheNewOne() {
		openSettings();
		final ChangePwdActivity pwd = open(R.string.settings_changePassword, ChangePwdActivity.class).get();
		// Each try holds the old password, the new one, the repeat and the expected toast: empty
		// old password, mismatched repeat, wrong old password, then a valid change; the valid one
		// must come last because it changes the stored password.
		String[][] tries = { { "", "abc", "abc", "密码不能为空" }, { "123456", "abc", "abd", "两次输入的新密码不一致" },
				{ "654321", "abc", "abc", "原密码错误" }, { "123456", "abc", "abc", "密码修改成功" } };
		for (String[] t : tries) {
			((EditText) pwd.findViewById(R.id.pwdOG)).setText(t[0]);
			((EditText) pwd.findViewById(R.id.pwdNew)).setText(t[1]);
			((EditText) pwd.findViewById(R.id.pwdAg)).setText(t[2]);
			// Clearing the toast first makes the wait below see only this submit's toast and not
			// the previous try's.
			ShadowToast.reset();
			pwd.findViewById(R.id.submit).performClick();
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return ShadowToast.getLatestToast() != null;
				}
			});
			assertEquals(t[3], ShadowToast.getTextOfLatestToast());
		}
		// Only the valid try finishes the screen; afterwards a login with the old password stays
		// open and a login with the new one finishes.
		assertTrue(pwd.isFinishing());
		assertFalse(login("zhangsan", "123456").isFinishing());
		assertTrue(login("zhangsan", "abc").isFinishing());
	}

	@Test
	public void changeOrgReplacesTheBoardsFunctions() {
		openSettings();
		assertEquals("1001", Constants.getCustomerInfo(app).getOrgid());
		final ChangeOrgActivity org = open(R.string.settings_changeOrg, ChangeOrgActivity.class).get();
		final ListView list = (ListView) org.findViewById(R.id.list);
		// The org list loads asynchronously, so the adapter stays null until the reply arrives.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null;
			}
		});
		assertEquals(2, list.getAdapter().getCount());
		// The current org, the first of two, is marked by its visible item_selected view.
		assertEquals(View.VISIBLE, list.getAdapter().getView(0, null, list).findViewById(R.id.item_selected).getVisibility());
		list.performItemClick(null, 1, 1);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return org.isFinishing();
			}
		});
		// Pausing and resuming makes the board reload: the second org has seven functions and no
		// lead tile, and its id 1002 replaces 1001 in the customer info.
		board.pause().resume();
		assertEquals(7, boardCodes().size());
		assertFalse(boardCodes().contains(Constants.CODE_LEAD));
		assertEquals("1002", Constants.getCustomerInfo(app).getOrgid());
		// The settings screen is cycled the same way so the org row shows the new org's name.
		settings.pause().resume();
		assertEquals("上海分公司", ((TextView) row(R.string.settings_changeOrg).findViewById(R.id.options_text)).getText().toString());

		// the next login keeps the org
		openSettings();
		// openSettings logs the same user in again and replaces both controllers, so these reads
		// come from freshly built screens.
		assertEquals(7, boardCodes().size());
		assertEquals("上海分公司", ((TextView) row(R.string.settings_changeOrg).findViewById(R.id.options_text)).getText().toString());
		assertEquals("1002", Constants.getCustomerInfo(app).getOrgid());
	}

	@Test
	public void anotherUserAfterAUserOfAnotherOrgGetsTheirOwnOrg() {
		openSettings();
		// A second user whose org is 1002 logs in right after a user of org 1001; no toast, seven
		// functions including M08 and org 1002 show that the earlier org did not carry over.
		board = Robolectric.buildActivity(DragMainBoardActivity.class, shadowOf(login("lisi", "123456")).getNextStartedActivity()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowToast.getLatestToast());
		assertEquals(7, boardCodes().size());
		assertTrue(boardCodes().contains("M08"));
		assertEquals("1002", Constants.getCustomerInfo(app).getOrgid());
	}

	private void check(ActivityController<SetFuncActivity> setFunc, int pos, boolean on) {
		ListView list = (ListView) setFunc.get().findViewById(R.id.list);
		((CheckBox) list.getAdapter().getView(pos, null, list).findViewById(R.id.check)).setChecked(on);
		// The check box is set directly instead of clicked, then SetFuncActivity is paused before
		// the board pauses and resumes, which is the order in which the choice reaches the board.
		setFunc.pause();
		board.pause().resume();
	}

	@Test
	public void hiddenFunctionsLeaveTheBoardAndComeBack() throws Exception {
		openSettings();
		// Unchecking row 0 removes the customer tile from the board.
		check(open(R.string.settings_addFunc, SetFuncActivity.class), 0, false);
		assertFalse(boardCodes().contains(Constants.CODE_CUSTOMER));
		assertEquals(Constants.CODE_LEAD, Constants.getInfoInstance(app, Constants.CODE_LEAD).getFuncode());

		// Emptying FuncVO's static cache field makes the next board read the stored lists again,
		// so the hidden state must persist beyond the cache.
		setStatic(FuncVO.class, "cache", new HashMap<String, Object>());
		// Built without an intent, this board depends on stored data alone.
		board = Robolectric.buildActivity(DragMainBoardActivity.class).setup();
		assertFalse(boardCodes().contains(Constants.CODE_CUSTOMER));
		check(open(R.string.settings_addFunc, SetFuncActivity.class), 0, true);
		assertTrue(boardCodes().contains(Constants.CODE_CUSTOMER));
	}

	@Test
	public void reminderTimeIsKeptAndShownChecked() {
		openSettings();
		ListView list = (ListView) open(R.string.eventRemindTime, RemindDurationActivity.class).get().findViewById(R.id.list);
		// Position 2 picks the third duration; reopening the screen must show that same position
		// checked.
		list.performItemClick(null, 2, 2);
		list = (ListView) open(R.string.eventRemindTime, RemindDurationActivity.class).get().findViewById(R.id.list);
		assertEquals(2, list.getCheckedItemPosition());
	}

	@Test
	public void connectionRowOpensTheConnectionSetting() {
		openSettings();
		SetConnectionActivity conn = open(R.string.setConnection, SetConnectionActivity.class).get();
		// The port field shows the stub server's port, the one the login used.
		assertEquals("" + server.port(), ((EditText) conn.findViewById(R.id.conn_port)).getText().toString());
	}

	@Test
	public void pollingPostsEachNotificationOnceWhileTurnedOn() throws Exception {
		openSettings();
		// The first poll takes MSG001 from the server, and exactly one notification is posted.
		assertTrue(polled("{\"mnctype\":\"alertmsg\",\"id\":\"MSG001\"}"));
		waitForPosted(1);
		View toggle = row(R.string.enable_poll_service);
		toggle.performClick();
		// Tapping the row turns polling off and stores the string false under the poll-config
		// preference key.
		assertEquals("false", PreferencesUtil.readPreference(app, "NSMCRM131230APollConfig"));
		assertFalse(polled("{\"mnctype\":\"alertmsg\",\"id\":\"MSG002\"}"));
		// Turning polling back on fetches the MSG002 that waited while it was off, so a second
		// notification is posted and the queue empties.
		toggle.performClick();
		waitForPosted(2);
		assertTrue(queued().isEmpty());
		// The second notification's content intent targets PushActivity.
		assertEquals(PushActivity.class.getName(), shadowOf(posted().get(1).contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void pushPortRegistersPushUntilLogoutOrItsToggle() {
		// With xmppport offered before login, the login stores it as PUSH_PORT and records
		// PushActivity as the push target.
		server.data.put("xmppport", "5222");
		openSettings();
		assertEquals("5222", PreferencesUtil.readPreference(app, "PUSH_PORT"));
		assertEquals("wa.android.crm.PushActivity", PreferencesUtil.readPreference(app, "PUSH_ACTIVITY"));
		logout();
		// Logout clears the push port.
		assertEquals("", PreferencesUtil.readPreference(app, "PUSH_PORT"));
		openSettings();
		assertEquals("1", PreferencesUtil.readPreference(app, "pushstate"));
		assertEquals("5222", PreferencesUtil.readPreference(app, "PUSH_PORT"));
		List<SettingOption> options = ((wa.android.common.App) app).getConfig().getSetOptions();
		// The push option is the last registered setting option, and its row is found by the
		// poll-service text.
		assertTrue(options.get(options.size() - 1) instanceof PushServiceSettingOption);
		// Tapping that row switches push off: pushstate becomes 0 and the port is cleared.
		row(R.string.enable_poll_service).performClick();
		assertEquals("0", PreferencesUtil.readPreference(app, "pushstate"));
		assertEquals("", PreferencesUtil.readPreference(app, "PUSH_PORT"));
		// With push off, a later login leaves the port empty even though the server still offers
		// one.
		login("zhangsan", "123456");
		assertEquals("", PreferencesUtil.readPreference(app, "PUSH_PORT"));
	}

	@Test
	public void tappedNotificationOpensItsDetail() throws Exception {
		openSettings();
		polled("{\"mnctype\":\"alertmsg\",\"id\":\"MSG001\"}");
		waitForPosted(1);
		// The pending intent is unwrapped to its saved intent so PushActivity can be built from it
		// directly.
		Intent tap = shadowOf(posted().get(0).contentIntent).getSavedIntent();
		PushActivity push = Robolectric.buildActivity(PushActivity.class, tap).setup().get();
		// PushActivity forwards to the alert detail screen and passes the id from the mnc JSON as
		// msgid.
		Intent detail = shadowOf(push).getNextStartedActivity();
		assertEquals(AlertNotifyMsgDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("MSG001", detail.getStringExtra("msgid"));
	}
}
