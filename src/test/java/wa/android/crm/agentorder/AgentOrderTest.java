/*
 * Tests the sales order feature against the stub server: the order list's paging, refresh, schemes
 * and search history; creating an order with customer, materials, stock and credit check; editing
 * a line; detail with copy and delete; reloading after a failed load; and the paged refer picker.
 * next builds whatever screen an activity started, and back delivers a finished screen's result to
 * its starter, so screens chain as on a device. Form fields are found by walking the view tree for
 * AbsCommonFormView items with a key and then matching their position string; here 1 is a header
 * position and other values such as 21 or 22 are lines.
 */
package wa.android.crm.agentorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import wa.android.AppTest;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.agentorder.activity.AgentOrderEditActivity;
import wa.android.crm.agentorder.activity.AgentOrderEditChildActivity;
import wa.android.crm.agentorder.activity.AgentOrderListActivity;
import wa.android.crm.agentorder.activity.OrderDetailActivity;
import wa.android.crm.agentorder.data.OrderBnsTypeVO;
import wa.android.crm.agentorder.data.OrderItem;
import wa.android.crm.agentorder.data.PrerequisiteVO;
import wa.android.crm.data.FuncVO;
import wa.android.crm.inquire.activity.InvDetailActivity;
import wa.android.libs.commonform.activity.ReferTOActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.FunInfoVO;
import wa.android.libs.commonform.view.AbsCommonFormView;
import wa.android.libs.commonform.view.refer.MaterialReferValuesActivity;
import wa.android.libs.commonform.view.refer.ReferValuesActivity;
import wa.android.libs.viewcf.activity.CFDetailChildDetailActivity;
import wa.android.salesorder.R;

public class AgentOrderTest extends AppTest {
	/**
	 * Set by openList or loginTo; funInfo uses it as the context for reading stored functions.
	 */
	private DragMainBoardActivity board;

	/** Taps 销售订单 on the main board. */
	private AgentOrderListActivity openList() {
		board = loginTo(DragMainBoardActivity.class);
		GridView grid = (GridView) board.findViewById(wa.android.crm.R.id.mainboard_grid);
		// Taps every tile whose code is M06; the board holds one.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("M06".equals(((FuncVO) grid.getAdapter().getItem(i)).getCode()))
				grid.performItemClick(null, i, i);
		final AgentOrderListActivity list = next(board, AgentOrderListActivity.class);
		// The list loads asynchronously; waiting for a first row keeps callers from reading an
		// empty adapter.
		waitFor(() -> orders(list).size() > 0);
		return list;
	}

	private <T extends Activity> T next(Activity from, Class<T> type) {
		// The started intent is taken off the shadow, so a second next for the same start finds no
		// intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Hands what the finished screen returned to the screen that started it. */
	private void back(Activity from, Activity done) {
		assertTrue(done.isFinishing());
		// Passes the finished screen's launching intent, result code and data to from, which runs
		// its result handling as on a real return.
		shadowOf(from).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
	}

	/** The customer names of the list's rows, in order. */
	private static List<String> orders(AgentOrderListActivity list) {
		ExpandableListAdapter a = ((ExpandableListView) list.findViewById(R.id.agentorderList_listview)).getExpandableListAdapter();
		List<String> l = new ArrayList<String>();
		// Children are flattened in group order, so indexes count across groups.
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
				l.add(((OrderItem) a.getChild(g, c)).getCustomer());
		return l;
	}

	private static View footer(ListView list) {
		// The adapter's last item is the load-more row; its view is built fresh and clicked to
		// request the next page.
		return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
	}

	private static void enter(EditText edit, String text) {
		edit.setText(text);
		// Only an Enter key-down is sent after the text; the screens under test run their search
		// on that key.
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	/** The field views of a key. */
	private static List<AbsCommonFormView> fields(View root, String key) {
		List<AbsCommonFormView> l = new ArrayList<AbsCommonFormView>();
		// A matching form view is taken without looking into its children; other groups are
		// searched depth-first, so results come in layout order.
		if (root instanceof AbsCommonFormView && key.equals(((AbsCommonFormView) root).getItemKey()))
			l.add((AbsCommonFormView) root);
		else if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				l.addAll(fields(((ViewGroup) root).getChildAt(i), key));
		return l;
	}

	/** The first view showing the text, or null. */
	private static View shown(Activity a, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// findViewsWithText matches, ignoring case, any text that contains the given text, so a
		// longer label that includes it also counts.
		a.findViewById(android.R.id.content).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		return found.isEmpty() ? null : found.get(0);
	}

	private FunInfoVO funInfo() {
		// Builds the funcinfo extra from the stored M06 function, or returns null if it is not
		// stored.
		for (FuncVO f : FuncVO.getFuncList(FuncVO.TYPE_SHOW_LIST, board))
			if ("M06".equals(f.getCode()))
				return FunInfoVO.getFunInfoVO(f, board);
		return null;
	}

	/** The field of the key in the line (or header) at the position. */
	private static AbsCommonFormView field(Activity a, String key, String position) {
		for (AbsCommonFormView v : fields(a.findViewById(android.R.id.content), key))
			if (position.equals(v.getViewAttribute().getPosition()))
				return v;
		return null;
	}

	private static TextView value(Activity a, String key, String position) {
		return (TextView) field(a, key, position).findViewById(R.id.row_value);
	}

	private static String text(Activity a, String key, String position) {
		return value(a, key, position).getText().toString();
	}

	private static ListView listOf(Activity a) {
		return (ListView) a.findViewById(R.id.cf_list);
	}

	/** Taps the row showing the name in a picker's list. */
	private static void pick(ListView list, String name) {
		// The last item is skipped as the footer, so only ArchiveVO rows are cast; every row with
		// the name gets tapped.
		for (int i = 0; i < list.getAdapter().getCount() - 1; i++)
			if (name.equals(((ArchiveVO) list.getAdapter().getItem(i)).getName()))
				list.performItemClick(null, i, i);
	}

	private AgentOrderEditActivity editor(Intent intent) {
		final AgentOrderEditActivity edit = Robolectric.buildActivity(AgentOrderEditActivity.class, intent).setup().get();
		// The header vnote field shows once the form has loaded and been laid out.
		waitFor(() -> field(edit, "vnote", "1") != null);
		return edit;
	}

	@Test
	public void listPagesRefreshesSearchesAndPicksSchemes() {
		final AgentOrderListActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.agentorderList_listview);
		assertEquals("全部订单", ((TextView) list.findViewById(R.id.staffscheme_Text)).getText().toString());
		// The first page holds 25 orders; the footer loads five more, making 30.
		assertEquals(25, orders(list).size());
		footer(lv).performClick();
		waitFor(() -> orders(list).size() == 30);
		long t = SystemClock.uptimeMillis();
		// A down at y 10 and an up at y 400 at the same moment is a downward pull, which brings
		// the list back to its first 25 orders.
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		lv.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 400, 0));
		waitFor(() -> orders(list).size() == 25);

		list.findViewById(R.id.layoutScheme_panel).performClick();
		// Scheme item 1 filters the list to 12 orders, and its name replaces the title text.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor(() -> orders(list).size() == 12);
		assertEquals("自由态订单", ((TextView) list.findViewById(R.id.staffscheme_Text)).getText().toString());

		list.findViewById(R.id.statechangeBtn).performClick();
		enter((EditText) list.findViewById(R.id.staffsearch_editText), "华联");
		waitFor(() -> orders(list).size() < 12);
		// The expected count is taken straight from the stub's orders of customer C001, and every
		// listed row must show that customer.
		final long count = ((List<Map<String, Object>>) server.data.get("orders")).stream().filter(o -> "C001".equals(o.get("cust"))).count();
		assertEquals(count, orders(list).size());
		assertTrue(orders(list).stream().allMatch("北京华联商厦"::equals));

		// Toggling the search panel twice shows the history, whose first entry is the last search;
		// tapping it runs that search again.
		list.findViewById(R.id.statechangeBtn).performClick();
		list.findViewById(R.id.statechangeBtn).performClick();
		ListView history = (ListView) list.findViewById(R.id.agentorderList_search_listview);
		assertEquals("华联", history.getAdapter().getItem(0));
		history.performItemClick(null, 0, 0);
		waitFor(() -> orders(list).size() == count);
	}

	@Test
	public void aLoadMoreThatFailedAsksItsRowsAgain() {
		final AgentOrderListActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.agentorderList_listview);
		// The footer's first tap fails while the action is refused; after the real action is
		// restored, a second tap must still reach 30, so the failed page is asked for again.
		StubServer.Action real = server.actions.get("getOrderList");
		server.actions.put("getOrderList", (u, p) -> {
			throw new StubServer.Refused("服务器忙");
		});
		footer(lv).performClick();
		answered();
		server.actions.put("getOrderList", real);
		footer(lv).performClick();
		waitFor(() -> orders(list).size() == 30);
	}

	@Test
	public void newOrderWithCustomerMaterialsStockCreditAndConfirmedSubmit() {
		final AgentOrderListActivity list = openList();
		Map<String, Object> types = (Map<String, Object>) server.data.get("ordertypes");
		List<Object> several = (List<Object>) types.get("1001");
		// With no order types for org 1001, the add button only shows a toast.
		types.put("1001", new ArrayList<Object>());
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		waitFor(() -> "没有可用的订单类型".equals(ShadowToast.getTextOfLatestToast()));
		// With a single type, the second stored one, no dialog appears and the editor starts with
		// OT02 in its ordertype extra.
		types.put("1001", several.subList(1, 2));
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// peek leaves the intent recorded; the getNextStartedActivity below consumes it, so the
		// later start is the next one read.
		waitFor(() -> shadowOf(list).peekNextStartedActivity() != null);
		assertEquals("OT02", ((OrderBnsTypeVO) shadowOf(list).getNextStartedActivity().getSerializableExtra("ordertype")).getId());
		types.put("1001", several);
		// With several types restored, a choice dialog appears, and item 0 starts the editor.
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && ShadowAlertDialog.getLatestAlertDialog().isShowing());
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		final AgentOrderEditActivity edit = editor(shadowOf(list).getNextStartedActivity());

		// no customer: submit names it, lines wait for it
		edit.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// Submitting without a customer shows an alert naming the missing field, which is
		// dismissed before going on.
		assertEquals("客户不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		// The header's customer name field opens the customer refer; after the pick is returned,
		// the header's customer id field fills with C002.
		value(edit, "pk_customer_name", "1").performClick();
		final ReferValuesActivity customers = next(edit, ReferValuesActivity.class);
		waitFor(() -> listOf(customers).getAdapter().getCount() > 1);
		pick(listOf(customers), "天津百货大楼");
		back(edit, customers);
		waitFor(() -> "C002".equals(text(edit, "ccustomerid", "1")));
		// Tapping the credit field fetches the balance, which is shown as 4010.00.
		value(edit, "pre_creditsum", "1").performClick();
		waitFor(() -> "¥4010.00".equals(text(edit, "pre_creditsum", "1")));

		// two materials, one with 2 pieces; a search without match shows the empty panel
		shown(edit, "添加物料").performClick();
		final MaterialReferValuesActivity materials = next(edit, MaterialReferValuesActivity.class);
		waitFor(() -> listOf(materials).getAdapter().getCount() > 1);
		// A search with no match shows the nodata panel; an empty search brings the list back
		// before anything is picked.
		enter((EditText) materials.findViewById(R.id.cf_list_search), "洗碗机");
		waitFor(() -> materials.findViewById(R.id.cf_list_nodata).getVisibility() == View.VISIBLE);
		enter((EditText) materials.findViewById(R.id.cf_list_search), "");
		waitFor(() -> listOf(materials).getVisibility() == View.VISIBLE);
		pick(listOf(materials), "65寸液晶电视");
		pick(listOf(materials), "电饭煲");
		// Row 7's quantity field is set to 2 before confirming, the material ordered twice.
		ListView ml = listOf(materials);
		((EditText) ml.getAdapter().getView(7, null, ml).findViewById(R.id.cf_item_num)).setText("2");
		materials.findViewById(R.id.cf_list_confirm).performClick();
		back(edit, materials);
		waitFor(() -> "6797.00".equals(text(edit, "ntotalorigmny", "1")));
		assertEquals("798.00", text(edit, "norigtaxmny", "22"));
		value(edit, "pre_invcount", "21").performClick();
		waitFor(() -> "60台".equals(text(edit, "pre_invcount", "21")));

		edit.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// ProgressDialog is an AlertDialog too, so the wait passes over the submit progress dialog
		// to reach the question.
		waitFor(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The 6797.00 total exceeds the 4010.00 balance, so submit asks first; the negative button
		// goes on with the submit.
		assertEquals("客户信用余额不足（余额¥4010.00，本单¥6797.00），是否继续提交？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> edit.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// Once the result comes back, the list reloads with the new order's customer in the first
		// row.
		back(list, edit);
		waitFor(() -> "天津百货大楼".equals(orders(list).get(0)));
		// saved without a salesman, it opens
		((ListView) list.findViewById(R.id.agentorderList_listview)).performItemClick(null, 1, 0);
		final OrderDetailActivity detail = next(list, OrderDetailActivity.class);
		waitFor(() -> shown(detail, "天津百货大楼") != null);
	}

	/** Copies the order of the detail and submits the copy, confirming the credit question. */
	private void copy(OrderDetailActivity detail) {
		// Item 1 of the edit menu is the copy, which opens in the editor.
		detail.findViewById(R.id.title_editBtn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		final AgentOrderEditActivity edit = editor(shadowOf(detail).getNextStartedActivity());
		edit.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		// The copy's submit must raise the credit question, which is then confirmed the same way.
		waitFor(() -> shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("客户信用余额不足"));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> edit.isFinishing());
	}

	@Test
	public void orderFromAnOpportunityHasItsCustomerLocked() {
		board = loginTo(DragMainBoardActivity.class);
		Intent i = new Intent(board, AgentOrderEditActivity.class);
		i.putExtra("funcinfo", funInfo());
		ArrayList<PrerequisiteVO> pre = new ArrayList<PrerequisiteVO>();
		// The prerequisites preset order type OT01 and opportunity BO001, and they go into the
		// intent with createtype 3 and mainid BO001.
		for (String[] kv : new String[][] { { "ordertypeid", "OT01" }, { "boid", "BO001" } }) {
			PrerequisiteVO p = new PrerequisiteVO();
			p.setStrItemKey(kv[0]);
			p.setStrItemValue(kv[1]);
			pre.add(p);
		}
		i.putExtra("prerequisite", pre).putExtra("createtype", "3").putExtra("mainid", "BO001").putExtra("isedit", true).putExtra("ishavesub", true);
		AgentOrderEditActivity edit = editor(i);
		// The customer C003 comes in with the opportunity, and its field is disabled so it cannot
		// be changed.
		assertEquals("石家庄北国商城", text(edit, "pk_customer_name", "1"));
		assertEquals("C003", text(edit, "ccustomerid", "1"));
		assertFalse(value(edit, "pk_customer_name", "1").isEnabled());
		// Materials can be added right away, because the customer is already set.
		shown(edit, "添加物料").performClick();
		next(edit, MaterialReferValuesActivity.class);
	}

	@Test
	public void lineEditedInThePagerAndItsStock() {
		board = loginTo(DragMainBoardActivity.class);
		// createtype 5 with objid SO028 opens that stored order for editing, under the edit title.
		final AgentOrderEditActivity edit = editor(new Intent(board, AgentOrderEditActivity.class).putExtra("funcinfo", funInfo())
				.putExtra("createtype", "5").putExtra("objid", "SO028").putExtra("isedit", true));
		assertEquals("编辑", ((TextView) edit.findViewById(R.id.addtitle)).getText().toString());
		assertEquals("11", text(edit, "nastnum", "22"));
		((View) shown(edit, "第2行").getParent()).performClick();
		// The parent of the line label is the row that opens the line pager; the second of three
		// lines shows 2/3.
		final AgentOrderEditChildActivity child = next(edit, AgentOrderEditChildActivity.class);
		assertEquals("2/3", ((TextView) child.findViewById(R.id.page)).getText().toString());
		EditText num = (EditText) value(child, "nastnum", "22");
		// Focus is taken before and released after the new quantity, and the line's amount becomes
		// 11996.00.
		num.requestFocus();
		num.setText("4");
		num.clearFocus();
		waitFor(() -> "11996.00".equals(text(child, "norigtaxmny", "22")));
		// Going back hands the edited line to the editor, which shows the new quantity and amount.
		child.findViewById(R.id.addback).performClick();
		back(edit, child);
		assertEquals("4", text(edit, "nastnum", "22"));
		assertEquals("11996.00", text(edit, "norigtaxmny", "22"));

		field(edit, "pre_invcount", "21").findViewById(R.id.cf_action_detail).performClick();
		final InvDetailActivity stock = next(edit, InvDetailActivity.class);
		assertEquals("WH-60", stock.getIntent().getStringExtra("cmaterialvid"));
		waitFor(() -> shown(stock, "天津库") != null);
	}

	@Test
	public void orderDetailOpensLinesCopiesAndDeletes() {
		final AgentOrderListActivity list = openList();
		ListView lv = (ListView) list.findViewById(R.id.agentorderList_listview);
		lv.performItemClick(null, 1, 0);
		final OrderDetailActivity detail = next(list, OrderDetailActivity.class);
		waitFor(() -> shown(detail, "SO2024052703") != null);
		((View) shown(detail, "对开门冰箱").getParent()).performClick();
		// The parent of the material label is the line row, which opens the line detail.
		next(detail, CFDetailChildDetailActivity.class);

		// a copy keeps the copied order's type
		copy(detail);
		// The copy, stored last on the server, keeps the copied order's type OT02.
		List<Map<String, Object>> saved = (List<Map<String, Object>>) server.data.get("orders");
		assertEquals("OT02", saved.get(saved.size() - 1).get("type"));

		// Delete asks first, and here the positive button confirms.
		shown(detail, "删除").performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> detail.isFinishing());
		back(list, detail);
		ExpandableListAdapter rows = ((ExpandableListView) lv).getExpandableListAdapter();
		// The list reloads without SO030 in the first row, and the next order moves up.
		waitFor(() -> !"SO030".equals(((OrderItem) rows.getChild(0, 0)).getId()) && "石家庄北国商城".equals(orders(list).get(1)));
		// The order is also gone from the stub server's stored orders.
		assertNull(saved.stream().filter(o -> "SO030".equals(o.get("id"))).findAny().orElse(null));

		// after the delete, the next new order gets an id no other order holds
		lv.performItemClick(null, 1, 0);
		copy(next(list, OrderDetailActivity.class));
		// Comparing the count of distinct ids with the number of orders fails if the new copy
		// reused any id still held, including the deleted one's.
		assertEquals(saved.size(), saved.stream().map(o -> o.get("id")).distinct().count());
	}

	@Test
	public void orderDetailShownWhenAResumeLoadsItAfterAFailedLoad() {
		board = loginTo(DragMainBoardActivity.class);
		// the server cannot be reached at first: the empty panel shows
		PreferencesUtil.writePreference(board, "SERVER_PORT", "1");
		ActivityController<OrderDetailActivity> c = Robolectric.buildActivity(OrderDetailActivity.class,
				new Intent(board, OrderDetailActivity.class).putExtra("id", "SO030").putExtra("funInfo", funInfo())).setup();
		final OrderDetailActivity detail = c.get();
		answered();
		assertEquals(View.VISIBLE, detail.findViewById(R.id.messagemain_nodataPanel).getVisibility());
		pointAtServer();
		// Pausing and resuming makes the detail load again, and this time the order number shows
		// and the empty panel hides.
		c.pause().resume();
		waitFor(() -> shown(detail, "SO2024052703") != null);
		assertEquals(View.GONE, detail.findViewById(R.id.messagemain_nodataPanel).getVisibility());
	}

	@Test
	public void referToListPagesSearchesAndPicks() {
		board = loginTo(DragMainBoardActivity.class);
		// createtype 1 without prerequisites opens an empty new order.
		AgentOrderEditActivity edit = editor(new Intent(board, AgentOrderEditActivity.class).putExtra("funcinfo", funInfo()).putExtra("createtype", "1"));
		value(edit, "cemployeeid", "1").performClick();
		final ReferTOActivity refer = next(edit, ReferTOActivity.class);
		// The employee refer starts with 26 adapter items; the footer adds two, and the first new
		// one sits at position 26.
		waitFor(() -> listOf(refer).getAdapter().getCount() == 26);
		footer(listOf(refer)).performClick();
		waitFor(() -> listOf(refer).getAdapter().getCount() == 28);
		assertEquals("冯雪", ((ArchiveVO) listOf(refer).getAdapter().getItem(26)).getName());
		// A department search narrows the adapter to 10 items.
		enter((EditText) refer.findViewById(R.id.cf_list_search), "销售二部");
		waitFor(() -> listOf(refer).getAdapter().getCount() == 10);
		pick(listOf(refer), "李娜");
		// The refer's back button returns the pick: the field shows the picked name and holds E02
		// as its value.
		refer.findViewById(R.id.cf_list_back).performClick();
		back(edit, refer);
		assertEquals("李娜", text(edit, "cemployeeid", "1"));
		assertEquals("E02", field(edit, "cemployeeid", "1").getValue().getValue());
	}
}
