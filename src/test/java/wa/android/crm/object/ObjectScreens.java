/*
 * Shared helpers for tests that walk the app's screens as a user would. Each helper performs one
 * gesture and then waits until no progress dialog of the affected screen shows, so assertions see
 * loaded data. Robolectric does not run started activities, so started() builds the next queued
 * intent itself and back() hands a finished screen's result to its parent by hand. The two must be
 * paired for every child screen. Lookups go by shown text, and the first view in layout order with
 * that text wins.
 */
package wa.android.crm.object;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import wa.android.AppTest;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.data.FuncVO;
import wa.android.crm.object.activity.MajorObjectListActivity;

/**
 * Reaches the screens as a user does: a function of the board, a row of its list, the menu and
 * buttons of the detail; each screen a tap starts is built and waited for.
 */
public abstract class ObjectScreens extends AppTest {
	/**
	 * Logged into by detail() on first use and reused for the rest of the test.
	 */
	private DragMainBoardActivity board;
	/**
	 * The list screen opened last, kept so a test can hand a deleted detail's result back to it.
	 */
	protected MajorObjectListActivity list;

	/** the detail screen the row of the name opens in the function's list */
	protected <T extends Activity> T detail(String func, String name) {
		if (board == null) {
			board = loginTo(DragMainBoardActivity.class);
		}
		GridView grid = (GridView) board.findViewById(R.id.mainboard_grid);
		// Every cell with the matching name is clicked; started() then builds only the intent
		// queued first.
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FuncVO) grid.getAdapter().getItem(i)).getName().equals(func)) {
				grid.performItemClick(null, i, i);
			}
		}
		list = started(board);
		row((ListView) list.findViewById(R.id.objectlist_listview), name);
		return started(list);
	}

	/** builds the screen the activity started last, once it has loaded */
	protected static <T extends Activity> T started(Activity from) {
		// Polls until an intent is queued, because some screens start their child only after a
		// server answer.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// setup() runs create, start and resume. The class comes from the intent, so the
			// caller's type parameter is unchecked, and a wrong T fails at the caller's
			// assignment.
			T started = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
			// A screen's first load is over once its progress dialog no longer shows.
			waitFor(() -> !busy(started));
			return started;
		} catch (ClassNotFoundException e) {
			// An intent naming an unknown class fails the test as an assertion.
			throw new AssertionError(e);
		}
	}

	/** whether a progress dialog of the screen shows */
	protected static boolean busy(Activity activity) throws IllegalAccessException {
		// Walks up the superclasses so that a progress dialog field declared in a base activity
		// counts too.
		for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == ProgressDialog.class) {
					f.setAccessible(true);
					ProgressDialog dialog = (ProgressDialog) f.get(activity);
					// A screen with no such field, or one still null, counts as idle.
					if (dialog != null && dialog.isShowing()) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/** hands the finished screen's result to the one that started it, and waits while it reloads */
	protected static void back(Activity to, Activity from) {
		// Only a finished screen has a result to hand back; this catches a child that stayed open.
		assertTrue(from.isFinishing());
		// The child's own start intent is passed as the request so Robolectric can match it to the
		// request code the parent started it with.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		waitFor(() -> !busy(to));
	}

	/** opens the detail's menu (the title's right button) and picks the item */
	protected static void menu(Activity detail, String item) {
		detail.findViewById(R.id.title_rightBtn).performClick();
		pick(item);
		waitFor(() -> !busy(detail));
	}

	/** picks the item of the dialog shown last */
	protected static void pick(String item) {
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		// Items are matched by their exact text in the dialog's item list.
		dialog.clickOnItem(Arrays.asList(dialog.getItems()).indexOf(item));
	}

	/** confirms the dialog shown last (with its negative button) and waits for the answer */
	protected static void confirm(Activity activity) {
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !busy(activity));
	}

	/** the view showing the text */
	protected static TextView text(View root, String text) {
		// Depth-first and pre-order: the root is checked before its children, in child order; null
		// when no view shows the text.
		if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
			return (TextView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			TextView found = text(((ViewGroup) root).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** taps the text's view, or the first view holding it that takes a tap, and waits for the answer */
	protected static void tap(Activity activity, String label) {
		View view = text(activity.getWindow().getDecorView(), label);
		// Climbs to the nearest ancestor with a click listener, since a label often sits inside a
		// clickable row; a label that is not shown fails with a NullPointerException.
		while (!view.hasOnClickListeners()) {
			view = (View) view.getParent();
		}
		view.performClick();
		waitFor(() -> !busy(activity));
	}

	/** the value beside the label in the detail's rows */
	protected static String value(Activity detail, String label) {
		// The label and its value are siblings in one row layout, so the value is found from the
		// label's parent.
		View row = (View) text(detail.getWindow().getDecorView(), label).getParent();
		return ((TextView) row.findViewById(R.id.row_value)).getText().toString();
	}

	/** the count of a kind in the detail's related grid */
	protected static String count(Activity detail, String kind) {
		// The kind's name and its count share a grid cell, found through the name's parent.
		View cell = (View) text(detail.getWindow().getDecorView(), kind).getParent();
		return ((TextView) cell.findViewById(R.id.olrow_num)).getText().toString();
	}

	/** the stored fields of the object, null when it is gone */
	protected Map<String, Object> stored(String type, String id) {
		// Under "objects", server.data holds one list of records per type code; each record has an
		// "id" and a "fields" map.
		Map<String, Object> objects = (Map<String, Object>) server.data.get("objects");
		for (Map<String, Object> o : (Iterable<Map<String, Object>>) objects.get(type)) {
			if (o.get("id").equals(id)) {
				return (Map<String, Object>) o.get("fields");
			}
		}
		return null;
	}

	/** taps the row of the item of the name in a list */
	protected static void row(ListView rows, String name) {
		try {
			for (int i = 0; i < rows.getAdapter().getCount(); i++) {
				Object item = rows.getAdapter().getItem(i);
				// Items are matched by calling their getName() reflectively, so any adapter whose
				// items have that method works; null items are skipped.
				if (item != null && name.equals(item.getClass().getMethod("getName").invoke(item))) {
					// Passes the adapter's item id as the click's id, as a real tap does.
					rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
					return;
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		// Reaching here means no row had the name, which becomes the failure message.
		throw new AssertionError(name);
	}
}
