/*
 * Tests the object list screen reached from a board function. Covered are its default scheme, row
 * texts, paging, pull to refresh, search with history, scheme switching, the empty view and the
 * intent a row starts. open() builds the list from the board's queued intent and waits on the
 * list's progressDlg. The search and scheme helpers poll the same dialog after each request.
 * Server behaviour is changed per test through server.actions or server.data before the list
 * loads.
 */
package wa.android.crm.object.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import stubserver.StubServer;
import wa.android.AppTest;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.commonform.data.FunInfoVO;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.commonform.data.SchemeList;
import wa.android.crm.data.FuncVO;
import wa.android.crm.object.dataprovider.ObjectListProvider;

public class ObjectListTest extends AppTest {
	/**
	 * Logged into once and reused by later open() calls, so a counter of server calls spans
	 * several opens within one login.
	 */
	private DragMainBoardActivity board;

	/** taps the function on the board and opens the screen it starts, once its first page is in */
	private MajorObjectListActivity open(String name) {
		if (board == null) {
			board = loginTo(DragMainBoardActivity.class);
		}
		GridView grid = (GridView) board.findViewById(R.id.mainboard_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FuncVO) grid.getAdapter().getItem(i)).getName().equals(name)) {
				grid.performItemClick(null, i, i);
			}
		}
		// A one-element array lets the lambda store the intent it pops, since a captured local
		// must be effectively final.
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(board).getNextStartedActivity()) != null);
		MajorObjectListActivity list = Robolectric.buildActivity(MajorObjectListActivity.class, next[0]).setup().get();
		// The list shows progressDlg while its first page loads; asserting earlier would see an
		// empty referList.
		waitFor(() -> !list.progressDlg.isShowing());
		return list;
	}

	/** lets a frame pass: the lists lay out their rows */
	private static void layout() {
		// Idling the main looper for 100 ms lets pending layout passes run, so getChildAt returns
		// laid-out row views.
		ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
	}

	private static List<String> names(MajorObjectListActivity list) {
		List<String> names = new ArrayList<String>();
		// referList holds the loaded records in display order, so names() reflects the data rather
		// than which rows are laid out.
		for (MajorObjectVO vo : list.referList) {
			names.add(vo.getName());
		}
		return names;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static void search(MajorObjectListActivity list, String text) {
		EditText edit = (EditText) list.findViewById(R.id.staffsearch_editText);
		edit.setText(text);
		// Only the key-down of Enter is sent, and it alone starts the search.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> !list.progressDlg.isShowing());
	}

	private static void pickScheme(MajorObjectListActivity list, int which) {
		list.findViewById(R.id.staffscheme_Text).performClick();
		// The index picks an item of the scheme dialog in its shown order.
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(which);
		waitFor(() -> !list.progressDlg.isShowing());
	}

	@Test
	public void aListOpensWithItsDefaultSchemeAndAsksItsActionsOncePerLogin() {
		// Counts calls to the action-list request, delegating to the seeded handler so the answers
		// stay the same.
		int[] asked = { 0 };
		StubServer.Action actions = server.actions.get("getObjectListActionList");
		server.actions.put("getObjectListActionList", (u, p) -> {
			asked[0]++;
			return actions.run(u, p);
		});
		MajorObjectListActivity list = open("客户");
		assertEquals("客户", text(list.findViewById(R.id.tasktitlepanel_titleTextView)));
		assertEquals("我负责的客户", text(list.findViewById(R.id.staffscheme_Text)));
		// The default scheme lists only the five customers the login user is responsible for.
		assertEquals(Arrays.asList("北京华信科技有限公司", "北京恒达建材有限公司", "北京博远医疗器械有限公司", "北京云帆教育咨询有限公司", "北京绿源环保科技有限公司"), names(list));
		ListView rows = (ListView) list.findViewById(R.id.objectlist_listview);
		layout();
		assertEquals(0, rows.getFirstVisiblePosition());
		View row = rows.getChildAt(0);
		assertEquals("北京市海淀区中关村大街27号", text(row.findViewById(R.id.objectlist_desc)));
		assertEquals("张三", text(row.findViewById(R.id.objectlist_right)));
		assertEquals("2026-01-08", text(row.findViewById(R.id.objectlist_right2)));

		// the duplicate check is offered: its button opens the check of customers
		list.findViewById(R.id.tasktitlepanel_duplicateCheckBtn).performClick();
		// Only the started intent is read; the check screen itself is not built.
		Intent check = shadowOf(list).getNextStartedActivity();
		assertEquals(DuplicateCheckActivity.class.getName(), check.getComponent().getClassName());
		assertEquals("Customer", check.getStringExtra("objectName"));
		assertEquals("CA330002", ((FunInfoVO) check.getSerializableExtra("funInfo")).getFuncode());
		// the back key resets the offer; the list does not ask again in this login
		list.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("", PreferencesUtil.readPreference(list, "ObjectListActionTypeCustomer"));
		open("客户");
		// Still one call after a second open of the same function: the answer is kept for the
		// login even though the stored preference was emptied.
		assertEquals(1, asked[0]);

		list = open("商机");
		// The opportunity list offers no duplicate check.
		assertFalse(list.findViewById(R.id.tasktitlepanel_duplicateCheckBtn).isShown());
		rows = (ListView) list.findViewById(R.id.objectlist_listview);
		layout();
		// Opportunity rows show the stage at the right and the amount below it, with digit
		// grouping and two decimals.
		assertEquals("方案报价", text(rows.getChildAt(0).findViewById(R.id.objectlist_right)));
		assertEquals("480,000.00", text(rows.getChildAt(0).findViewById(R.id.objectlist_right2)));
		// Opening another function made no request of its own, so the count is still 1.
		assertEquals(1, asked[0]);
	}

	/** 30 customers more, so the list has two pages; returns the seed's customers */
	private List<Map<String, Object>> thirtyMoreCustomers() {
		// Type code "1" holds the customers; the seed's list is changed in place, so the list
		// screen sees the new records on its next request.
		List<Map<String, Object>> customers = (List<Map<String, Object>>) ((Map<String, Object>) server.data.get("objects")).get("1");
		for (int i = 0; i < 30; i++) {
			// The org and owner values place the new records in the default scheme, as the 35 rows
			// below show: 5 seeded plus 30.
			customers.add(StubServer.map("id", "CX" + i, "org", "1001", "owner", "U001", "fields", StubServer.map("name", "新客户" + i)));
		}
		return customers;
	}

	@Test
	public void pullRefreshesAndLoadMoreAddsPagesUntilAShortOne() {
		List<Map<String, Object>> customers = thirtyMoreCustomers();
		MajorObjectListActivity list = open("客户");
		ListView rows = (ListView) list.findViewById(R.id.objectlist_listview);
		// A page holds 25 records.
		assertEquals(25, list.referList.size());
		// Position 25, just past the last record, is the adapter's load-more row.
		View more = rows.getAdapter().getView(25, null, rows);
		assertTrue(more.getVisibility() == View.VISIBLE);
		more.performClick();
		// The second page brings the other 10, 35 in all; being shorter than a page, it hides the
		// load-more row.
		waitFor(() -> list.referList.size() == 35);
		assertEquals(View.GONE, more.getVisibility());

		((Map<String, Object>) customers.get(0).get("fields")).put("name", "北京华信科技股份有限公司");
		rows.setSelection(0); // a pull at the top
		layout();
		long t = SystemClock.uptimeMillis();
		// A down at y 20, a move to y 200 and an up at y 400 with the list at its top make a
		// 380-pixel drag, which starts the refresh.
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 20 }, { MotionEvent.ACTION_MOVE, 200 }, { MotionEvent.ACTION_UP, 400 } }) {
			rows.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
		}
		// The refresh drops the second page and reloads only the first, 25 records, now carrying
		// the new name.
		waitFor(() -> list.referList.size() == 25);
		assertEquals("北京华信科技股份有限公司", list.referList.get(0).getName());
	}

	@Test
	public void aDetailsResultReloadsTheFirstPageInPlaceOfThePagesLoaded() {
		thirtyMoreCustomers();
		MajorObjectListActivity list = open("客户");
		ListView rows = (ListView) list.findViewById(R.id.objectlist_listview);
		// 1: the detail changed the record; 2: it opens another one
		for (int code : new int[] { 1, 2 }) {
			// Each round loads the second page first, so a reload that kept both pages would leave
			// 35 records.
			rows.getAdapter().getView(25, null, rows).performClick();
			waitFor(() -> list.referList.size() == 35);
			// Row position 1 starts a detail; its intent is used only to send the actiontype array
			// back with the result.
			rows.performItemClick(null, 1, 1);
			Intent detail = shadowOf(list).getNextStartedActivity();
			// The result carries a record id and the actiontype the detail was started with, as a
			// detail's own result would.
			shadowOf(list).receiveResult(detail, code, new Intent().putExtra("id", "CX0").putExtra("actiontype", detail.getStringArrayExtra("actiontype")));
			waitFor(() -> !list.progressDlg.isShowing());
			// Both result codes end with the first page alone, 25 records.
			assertEquals(25, list.referList.size());
		}
	}

	@Test
	public void theSchemesAskedAloneReachTheCaller() {
		MajorObjectListActivity list = open("客户");
		Message[] got = new Message[1];
		// A provider built apart from the list, with its own main-looper handler, shows that a
		// scheme request answers the handler it was given.
		new ObjectListProvider(list, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The message is copied because the looper recycles the original once
				// handleMessage returns.
				got[0] = Message.obtain(msg);
			}
		}, "1", list.funInfo).getSchemeList();
		waitFor(() -> got[0] != null);
		// The answer has what 0 and a map holding the scheme list under "schemelist"; customers
		// have four schemes.
		assertEquals(0, got[0].what);
		assertEquals(4, ((SchemeList) ((Map) got[0].obj).get("schemelist")).getSchemeList().size());
	}

	@Test
	public void searchWithHistorySchemesAndTheSwitchBetween() {
		MajorObjectListActivity list = open("客户");
		// search mode drops the scheme: the search finds every owner's customers
		list.findViewById(R.id.statechangeBtn).performClick();
		assertTrue(list.findViewById(R.id.staffsearch_editText).isShown());
		assertFalse(list.findViewById(R.id.staffscheme_Text).isShown());
		search(list, "华信");
		// Search finds two matches although the default scheme holds only one of them.
		assertEquals(Arrays.asList("北京华信科技有限公司", "北京华信物业管理有限公司"), names(list));
		search(list, "恒达");
		assertEquals(Arrays.asList("北京恒达建材有限公司"), names(list));

		View edit = list.findViewById(R.id.staffsearch_editText);
		ListView history = (ListView) list.findViewById(R.id.objectlist_history);
		edit.performClick();
		assertTrue(history.isShown());
		// The history lists the newest search first and ends with the clear row.
		assertEquals(Arrays.asList("恒达", "华信", "清除搜索历史"), Arrays.asList(history.getAdapter().getItem(0), history.getAdapter().getItem(1), history.getAdapter().getItem(2)));
		// Position 1 reruns the older search and writes its text back into the box.
		history.performItemClick(null, 1, 1);
		waitFor(() -> !list.progressDlg.isShowing());
		assertEquals(2, list.referList.size());
		assertEquals("华信", text(list.findViewById(R.id.staffsearch_editText)));
		// the last row clears the history and lists all
		edit.performClick();
		// Position 2 is the clear row here; afterwards only that row remains in the history.
		history.performItemClick(null, 2, 2);
		waitFor(() -> !list.progressDlg.isShowing());
		// Clearing also reruns an empty search, which lists all ten seeded customers of every
		// owner.
		assertEquals(10, list.referList.size());
		assertEquals(1, history.getAdapter().getCount());

		list.findViewById(R.id.statechangeBtn).performClick();
		assertTrue(list.findViewById(R.id.staffscheme_Text).isShown());
		// Index 2 of the scheme dialog is a scheme holding three customers, and its name replaces
		// the scheme label.
		pickScheme(list, 2);
		assertEquals("重点客户", text(list.findViewById(R.id.staffscheme_Text)));
		assertEquals(Arrays.asList("北京华信科技有限公司", "天津海纳物流有限公司", "北京京华电气设备有限公司"), names(list));
	}

	@Test
	public void anEmptySearchOrSchemeShowsTheNoDataView() {
		MajorObjectListActivity list = open("客户");
		// Index 3 is a scheme with no customers, so the no-data view replaces the list.
		pickScheme(list, 3);
		assertTrue(list.findViewById(R.id.objectlist_nodata).isShown());
		assertFalse(list.findViewById(R.id.objectlist_listview).isShown());

		list.findViewById(R.id.statechangeBtn).performClick();
		search(list, "华信");
		assertTrue(list.findViewById(R.id.objectlist_listview).isShown());
		// A search with no match shows the no-data view again and empties referList.
		search(list, "宏远");
		assertTrue(list.findViewById(R.id.objectlist_nodata).isShown());
		assertEquals(0, list.referList.size());
	}

	@Test
	public void theFunnelLinkListsMyOpportunitiesOfItsStage() {
		MajorObjectListActivity list = open("销售漏斗");
		// The funnel link lists only the login user's opportunities at its stage, and its screen
		// has neither search nor a title button.
		assertEquals(Arrays.asList("华信科技CRM系统升级", "绿源环保监测数据平台"), names(list));
		assertFalse(list.findViewById(R.id.staffsearch_editLayout).isShown());
		assertFalse(list.findViewById(R.id.tasktitlepanel_rightBtn).isShown());
	}

	@Test
	public void aRowOpensItsDetailScreen() {
		MajorObjectListActivity list = open("拜访记录");
		// The visit-record function lists six records.
		assertEquals(6, list.referList.size());
		ListView rows = (ListView) list.findViewById(R.id.objectlist_listview);
		rows.performItemClick(null, 1, 1);
		Intent detail = shadowOf(list).getNextStartedActivity();
		// Visit records open the custom-form detail rather than an object detail.
		assertEquals("wa.android.crm.customerform.activity.CustomerFormDetailActivity", detail.getComponent().getClassName());
		assertEquals("CF002", detail.getStringExtra("id"));
		assertEquals("恒达建材需求沟通", detail.getStringExtra("name"));
		assertEquals("6", detail.getStringExtra("objectType"));
		assertEquals("拜访记录", detail.getStringExtra("titleStr"));
		assertFalse(detail.getBooleanExtra("isFunl", true));
		// The detail is told which two server actions to call for its data and its related
		// objects.
		assertEquals(Arrays.asList("getCFormDetail", "getCFormRelateObjectList"), Arrays.asList(detail.getStringArrayExtra("actiontype")));
		// funinfo travels as a serialized list, and the function code of its first entry is
		// checked.
		assertEquals("CF0001", ((List<FunInfoVO>) detail.getSerializableExtra("funinfo")).get(0).getFuncode());
	}
}
