/*
 * Robolectric tests of the record forms: lists are reached by logging in and tapping a board
 * entry, forms are added from a list or opened for editing from a detail, and each test fills
 * fields, submits and checks the fake server's stored objects or the screens started. The helpers
 * chain: list opens the board once and reuses it, add and detail build each next activity from the
 * intent the previous one recorded, loaded and detail wait for progress dialogs to close, and
 * field walks the view tree by item key for value, type and pickRefer. Pickers and child screens
 * are answered by feeding results back with receiveResult, since built activities do not pass
 * results to each other.
 */
package wa.android.crm.commonform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.AppTest;
import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.commonform.view.refer.ReferValuesActivity;
import wa.android.crm.customer.activity.AttendMapActivity;
import wa.android.crm.customer.referlist.activity.ReferListActivity;
import wa.android.crm.data.FuncVO;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.libs.commonform.data.ArchiveVO;
import wa.android.libs.commonform.data.GpsInfoVO;

/**
 * The forms: add from a list, edit from a detail, the kinds of fields, the refer picker, related
 * values and formulas, relocation and leaving.
 */
public class FormTest extends AppTest {
	/**
	 * Built on the first call to list and kept for the rest of the test, so later lists open from
	 * the same board.
	 */
	private DragMainBoardActivity board;

	/**
	 * Clicks the board entry with the given name, builds the list from the intent it started and
	 * waits until the list adapter holds more than one entry.
	 */
	private MajorObjectListActivity list(String func) {
		if (board == null) {
			board = loginTo(DragMainBoardActivity.class);
			shadowOf(board).getNextStartedActivityForResult(); // the board, taken by loginTo
		}
		GridView grid = (GridView) board.findViewById(R.id.mainboard_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((FuncVO) grid.getAdapter().getItem(i)).getName().equals(func)) {
				// Every entry with a matching name is clicked; next then returns the first start
				// recorded.
				grid.performItemClick(null, i, i);
			}
		}
		// Started activities are not launched by Robolectric, so the list is built by hand from
		// the recorded intent and driven through setup.
		MajorObjectListActivity list = Robolectric.buildActivity(MajorObjectListActivity.class, next(board).intent).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.objectlist_listview);
		waitFor(() -> rows.getAdapter().getCount() > 1);
		return list;
	}

	/**
	 * Polls until a start for result is recorded, then also drains the plain started-activity
	 * queue, where the same start was recorded, so a later read of that queue does not return it
	 * again.
	 */
	private static IntentForResult next(Activity from) {
		IntentForResult[] next = new IntentForResult[1];
		// A one-element array lets the lambda keep the intent it polled, since a local captured by
		// a lambda must be effectively final.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivityForResult()) != null);
		shadowOf(from).getNextStartedActivity(); // the same start
		return next[0];
	}

	private static <T extends Activity> T open(Intent intent) throws Exception {
		// The activity class is resolved by name from the intent's component, so Class.forName or
		// asSubclass throws if the intent names no Activity subclass; the cast to T is unchecked.
		return (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
	}

	/** the add button of the list, then the sub type of that name, then the form */
	private CommonFormActivity add(MajorObjectListActivity list, String subtype) throws Exception {
		list.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		if (subtype != null) {
			// A ProgressDialog is also an AlertDialog, so it is excluded to keep the wait from
			// stopping at a loading dialog instead of the subtype choice.
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
			pick(subtype);
		}
		// A null subtype means no dialog is expected and the form opens straight from the add
		// button.
		return loaded(open(next(list).intent));
	}

	private static CommonFormActivity loaded(CommonFormActivity form) {
		// A form is ready once its template has arrived and its progress dialog is hidden;
		// checking only the template could let a test type while loading is still shown.
		waitFor(() -> form.templateVO != null && !form.progressDlg.isShowing());
		return form;
	}

	/**
	 * Clicks every entry of the latest alert whose text equals the item; nothing happens when none
	 * matches, so a wrong name shows up only in later assertions.
	 */
	private static void pick(String item) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		CharSequence[] items = shadowOf(dialog).getItems();
		for (int i = 0; i < items.length; i++) {
			if (items[i].toString().equals(item)) {
				shadowOf(dialog).clickOnItem(i);
			}
		}
	}

	/**
	 * Depth-first search returning the first AbsCommonFormView whose item key matches, or null; a
	 * view is checked before its children, and a matching field's own children are not searched.
	 */
	private static AbsCommonFormView field(View root, String key) {
		if (root instanceof AbsCommonFormView && ((AbsCommonFormView) root).getItemKey().equals(key)) {
			return (AbsCommonFormView) root;
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			AbsCommonFormView found = field(((ViewGroup) root).getChildAt(i), key);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private static TextView value(CommonFormActivity form, String key) {
		// Throws a NullPointerException when no field has the key, since field then returns null.
		return (TextView) field(form.commonForm, key).findViewById(R.id.row_value);
	}

	/** types into a text field and leaves it */
	private static void type(CommonFormActivity form, String key, String text) {
		// Focus is given before and cleared after setting the text so the form sees the field
		// being left, which the formula test relies on to get the computed value.
		EditText edit = (EditText) value(form, key);
		edit.requestFocus();
		edit.setText(text);
		edit.clearFocus();
	}

	/**
	 * Builds the picker result the form reads: an ArchiveVO with id and name attributes under the
	 * refervalue extra; Map.of throws on a null id or name.
	 */
	private static Intent refer(String id, String name) {
		ArchiveVO archive = new ArchiveVO();
		archive.setAttributes(Map.of("id", id, "name", name));
		return new Intent().putExtra("refervalue", archive);
	}

	/** taps the refer field and answers its picker with the record */
	private static void pickRefer(CommonFormActivity form, String key, String id, String name) {
		value(form, key).performClick();
		IntentForResult picker = next(form);
		// Result code 3 is the code the refer picker itself returns, as
		// referPickerHistorySearchPagesAndFilters asserts.
		shadowOf(form).receiveResult(picker.intent, 3, refer(id, name));
	}

	private static void submit(CommonFormActivity form) {
		form.submitButton.performClick();
		// Returns once the form finishes or a toast is shown, whichever comes first; it asserts
		// neither, so callers check the outcome.
		waitFor(() -> form.isFinishing() || ShadowToast.getLatestToast() != null);
	}

	/**
	 * Searches the server's objects of the type by their name field and returns that object's
	 * fields map, the first match, or null when none has the name.
	 */
	private Map<String, Object> object(String type, String name) {
		for (Map<String, Object> o : (List<Map<String, Object>>) ((Map<String, Object>) server.data.get("objects")).get(type)) {
			if (((Map<String, Object>) o.get("fields")).get("name").equals(name)) {
				return (Map<String, Object>) o.get("fields");
			}
		}
		return null;
	}

	private CFDetailActivity detail(String func, String name) throws Exception {
		MajorObjectListActivity list = list(func);
		ListView rows = (ListView) list.findViewById(R.id.objectlist_listview);
		// The loop stops one short of the adapter count, so the last adapter entry is never cast
		// to MajorObjectVO.
		for (int i = 0; i < rows.getAdapter().getCount() - 1; i++) {
			if (((MajorObjectVO) rows.getAdapter().getItem(i)).getName().equals(name)) {
				rows.performItemClick(null, i, rows.getAdapter().getItemId(i));
			}
		}
		CFDetailActivity detail = open(next(list).intent);
		// Reading the detail before its progress dialog closes would see an empty body.
		waitFor(() -> !detail.progressDlg.isShowing());
		return detail;
	}

	@Test
	public void addFromAListBySubTypeOpensTheNewCustomer() throws Exception {
		MajorObjectListActivity list = list("客户");
		CommonFormActivity form = add(list, "企业客户");
		assertEquals("新增客户", form.title.getText().toString());
		type(form, "name", "北京星河软件有限公司");
		value(form, "level").performClick();
		pick("战略客户");
		type(form, "tel", "010-88886666");
		submit(form);
		// Result code 2 is what the form returns after adding, unlike the edit in
		// editFromADetailSavesAndTheDetailShowsTheChange, which returns RESULT_FIRST_USER.
		assertEquals(2, shadowOf(form).getResultCode());
		assertEquals("战略客户", object("1", "北京星河软件有限公司").get("level"));

		// The form's result intent is handed to the list by hand, which makes the list open the
		// new record's detail.
		shadowOf(list).receiveResult(form.getIntent(), 2, shadowOf(form).getResultIntent());
		Intent detail = next(list).intent;
		assertEquals("wa.android.crm.customer.activity.CustomerDetailActivity", detail.getComponent().getClassName());
		// The detail must name the record just stored, by the id the fake server gave it.
		assertEquals("CU014", detail.getStringExtra("id"));

		// a lead has one sub type: its form opens at once; a receipt has none
		CommonFormActivity lead = add(list("线索"), null);
		// No subtype dialog was shown, yet the form still carries the type's single subtype.
		assertEquals("LD01", lead.funInfo.getSubbnstype());
		// A type with no subtypes opens no form and only shows a toast.
		list("回款单").findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		waitFor(() -> "没有可用的业务类型".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aNewObjectIsEditedInTheFormOfItsSubType() throws Exception {
		CommonFormActivity form = add(list("客户"), "个人客户");
		type(form, "name", "王小明");
		type(form, "tel", "13900001111");
		submit(form);
		CFDetailActivity detail = detail("客户", "王小明");
		detail.findViewById(R.id.title_rightBtn).performClick();
		CommonFormActivity edit = loaded(open(next(detail).intent));
		assertEquals("王小明", value(edit, "name").getText().toString());
		// A field of the other subtype's form is absent from this edit form, so field returns
		// null.
		assertNull(field(edit.commonForm, "level"));
	}

	@Test
	public void editFromADetailSavesAndTheDetailShowsTheChange() throws Exception {
		CFDetailActivity detail = detail("客户", "北京恒达建材有限公司");
		detail.findViewById(R.id.title_rightBtn).performClick();
		IntentForResult edit = next(detail);
		CommonFormActivity form = loaded(open(edit.intent));
		assertEquals("编辑客户", form.title.getText().toString());
		assertEquals("普通客户", value(form, "level").getText().toString());
		type(form, "tel", "010-85960000");
		submit(form);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(form).getResultCode());

		shadowOf(detail).receiveResult(edit.intent, Activity.RESULT_FIRST_USER, shadowOf(form).getResultIntent());
		// texts ends every label with a bar, so the bars around the number match one whole label
		// and not part of a longer one.
		waitFor(() -> texts(detail.detailView).contains("|010-85960000|"));
	}

	/**
	 * Depth-first join of all TextView texts, each followed by a bar; EditText and Button are
	 * TextViews too, so typed values and button titles are included.
	 */
	private static String texts(View root) {
		StringBuilder all = new StringBuilder();
		if (root instanceof TextView) {
			all.append(((TextView) root).getText()).append('|');
		}
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			all.append(texts(((ViewGroup) root).getChildAt(i)));
		}
		return all.toString();
	}

	@Test
	public void fieldsOfEachKindAndARequiredFieldLeftEmpty() throws Exception {
		MajorObjectListActivity list = list("行动");
		CommonFormActivity form = add(list, null);
		value(form, "date").performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month index 4 is the fifth month, which the field
		// shows as 05.
		date.updateDate(2026, 4, 20);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Confirming the date opens a time picker, and both must be confirmed before the field
		// shows a value.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(14, 30);
		time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the main looper runs the posted updates so the field's text is current before it
		// is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("2026-05-20 14:30", value(form, "date").getText().toString());
		// A tap on the remind field sets it, which is stored as Y.
		value(form, "remind").performClick();
		value(form, "type").performClick();
		pick("会议");
		pickRefer(form, "customer", "CU003", "天津海纳物流有限公司");
		value(form, "bo").performClick();
		IntentForResult bo = next(form);
		// This reference opens a ReferListActivity instead of the value picker, and its answer
		// carries a MajorObjectVO with result code 6 instead of an ArchiveVO with code 3.
		assertEquals(ReferListActivity.class.getName(), bo.intent.getComponent().getClassName());
		MajorObjectVO opportunity = new MajorObjectVO();
		opportunity.setAttributes(Map.of("id", "BO003", "name", "海纳物流仓储管理系统"));
		shadowOf(form).receiveResult(bo.intent, 6, new Intent().putExtra("refervalue", opportunity));

		// the name is required: no save, an alert
		form.submitButton.performClick();
		// The empty required field stops the save with an alert naming it, so submit, which waits
		// for a finish or a toast, is not used for this first try.
		assertEquals("主题不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		type(form, "name", "海纳物流季度回访");
		submit(form);
		Map<String, Object> saved = object("5", "海纳物流季度回访");
		assertEquals("2026-05-20 14:30", saved.get("date"));
		assertEquals("Y", saved.get("remind"));
		assertEquals("会议", saved.get("type"));
		// References are stored as ids under customerid and boid, not as the names shown in the
		// form.
		assertEquals("CU003", saved.get("customerid"));
		assertEquals("BO003", saved.get("boid"));

		// an address: each level from the places below the one above
		CommonFormActivity customer = add(list("客户"), "企业客户");
		String[] levels = { "中国", "北京市", "北京市", "海淀区" };
		for (int i = 0; i < 4; i++) {
			// The region field's second child holds one clickable view per level; each pick
			// decides the places offered one level below, so the levels are picked in order and
			// each waits for loading to end.
			ViewGroup address = (ViewGroup) ((ViewGroup) field(customer.commonForm, "region")).getChildAt(1);
			address.getChildAt(i).performClick();
			waitFor(() -> !customer.progressDlg.isShowing());
			pick(levels[i]);
		}
		// The stored value joins the four chosen codes with slashes, one code per level.
		assertEquals("CN/11/1101/110108", field(customer.commonForm, "region").getValue().getValue());
	}

	@Test
	public void referPickerHistorySearchPagesAndFilters() throws Exception {
		List<Map<String, Object>> customers = (List<Map<String, Object>>) ((Map<String, Object>) server.data.get("objects")).get("1");
		// Twenty extra customers are added before the picker opens so the list runs past its first
		// page.
		for (int i = 0; i < 20; i++) {
			customers.add(Map.of("id", "CX" + i, "org", "1001", "owner", "U001", "fields", Map.of("name", "测试客户" + i, "address", "北京")));
		}
		CommonFormActivity form = add(list("行动"), null);
		value(form, "customer").performClick();
		IntentForResult open = next(form);
		ReferValuesActivity picker = open(open.intent);
		ListView rows = (ListView) picker.findViewById(R.id.objectlist_listview);
		// The first page shows 26 adapter entries, 25 records plus one more; tapping the last
		// child, the load-more row, brings the count to 31.
		waitFor(() -> rows.getAdapter().getCount() == 25 + 1);
		// populateItems lays out the list's children so the load-more row exists to be clicked.
		shadowOf(rows).populateItems();
		rows.getChildAt(rows.getChildCount() - 1).performClick(); // load more
		waitFor(() -> rows.getAdapter().getCount() == 30 + 1);

		EditText search = (EditText) picker.findViewById(R.id.staffsearch_editText);
		search.setText("不存在的客户");
		// The search runs on an Enter key down; a name with no match shows the no-data view, and
		// the partial name leaves one record plus the extra entry.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> picker.findViewById(R.id.objectlist_nodata).isShown());
		search.setText("海纳");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> rows.isShown() && rows.getAdapter().getCount() == 1 + 1);
		// a pull from the top shows what the server has now
		customers.add(Map.of("id", "CX99", "org", "1001", "owner", "U001", "fields", Map.of("name", "海纳冷链", "address", "天津")));
		// A down at the top followed by an up 590 pixels lower is the pull from the top that
		// reloads the search, now finding the record added after it.
		long now = SystemClock.uptimeMillis();
		rows.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		rows.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
		waitFor(() -> rows.getAdapter().getCount() == 2 + 1);
		// Tapping the first row finishes the picker with code 3 and the chosen record, which is
		// then fed back to the form.
		rows.performItemClick(null, 0, 0);
		assertEquals(3, shadowOf(picker).getResultCode());
		shadowOf(form).receiveResult(open.intent, 3, shadowOf(picker).getResultIntent());
		assertEquals("天津海纳物流有限公司", value(form, "customer").getText().toString());

		// the contacts are filtered by the customer, the one in the other header group
		value(form, "contact").performClick();
		ReferValuesActivity contacts = open(next(form).intent);
		ListView contactRows = (ListView) contacts.findViewById(R.id.objectlist_listview);
		waitFor(() -> contactRows.getAdapter().getCount() > 1);
		// Every contact offered carries the chosen customer's name as its description, skipping
		// the last adapter entry.
		for (int i = 0; i < contactRows.getAdapter().getCount() - 1; i++) {
			assertEquals("天津海纳物流有限公司", ((ArchiveVO) contactRows.getAdapter().getItem(i)).getDesc());
		}

		// the next picker of customers starts with the history
		value(form, "customer").performClick();
		ReferValuesActivity again = open(next(form).intent);
		ListView history = (ListView) again.findViewById(R.id.objectlist_listview);
		// Without any wait, the next customer picker already holds the one customer picked before
		// plus the extra entry.
		assertEquals(1 + 1, history.getAdapter().getCount());
	}

	@Test
	public void aPickFillsRelatedFieldsAndAFormulaComputes() throws Exception {
		CommonFormActivity contact = add(list("联系人"), null);
		pickRefer(contact, "customer", "CU002", "北京恒达建材有限公司");
		// Picking the customer fills the contact's office phone from the related record; the value
		// arrives later, hence the wait.
		waitFor(() -> "010-85961122".equals(value(contact, "officephone").getText().toString()));

		CommonFormActivity bo = add(list("商机"), "老客户增购");
		type(bo, "amount", "480,000.00");
		type(bo, "probability", "60");
		// The weighted amount is the amount times the probability percent: 480,000.00 × 60 / 100 =
		// 288,000.00, shown with grouping and two decimals.
		waitFor(() -> "288,000.00".equals(value(bo, "weighted").getText().toString()));
	}

	@Test
	public void relocateKeepsThePositionTheUserConfirms() throws Exception {
		CFDetailActivity detail = detail("客户", "北京华信科技有限公司");
		detail.findViewById(R.id.title_rightBtn).performClick();
		CommonFormActivity form = loaded(open(next(detail).intent));
		// The relocate button is expected second from the end of the form's children.
		View relocate = form.commonForm.getChildAt(form.commonForm.getChildCount() - 2);
		assertEquals("重新定位", ((TextView) relocate).getText().toString());
		relocate.performClick();
		IntentForResult map = next(form);
		assertEquals(AttendMapActivity.class.getName(), map.intent.getComponent().getClassName());
		// Location permission and an enabled network provider are set before the map screen is
		// built so it can take the simulated fix.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
		AttendMapActivity attend = open(map.intent);
		Location fix = new Location(LocationManager.NETWORK_PROVIDER);
		fix.setLatitude(39.98);
		fix.setLongitude(116.31);
		fix.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(fix);
		// Idling the main looper delivers the fix to the map screen before its submit is tapped.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		attend.findViewById(R.id.submit).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(attend).getResultCode());
		shadowOf(form).receiveResult(map.intent, Activity.RESULT_OK, shadowOf(attend).getResultIntent());
		submit(form);
		Map<String, Object> gps = (Map<String, Object>) ((Map<String, Object>) server.data.get("objectgps")).get("CU001");
		// The stored coordinates are strings, parsed and compared as doubles within 0.01.
		assertEquals(116.31, Double.parseDouble((String) gps.get("jlongitude")), 0.01);
		assertEquals(39.98, Double.parseDouble((String) gps.get("wlatitude")), 0.01);

		// a new action takes the address of where it is made
		CommonFormActivity action = add(list("行动"), null);
		// The fix is simulated again for the new action; the wait below reads the address on the
		// shared GpsInfoVO by reflection and lasts until it exists and loading has ended.
		shadowOf(lm).simulateLocation(fix);
		type(action, "name", "现场巡检");
		pickRefer(action, "customer", "CU001", "北京华信科技有限公司");
		java.lang.reflect.Field address = GpsInfoVO.class.getDeclaredField("address");
		address.setAccessible(true);
		waitFor(() -> address.get(V631BaseActivity.getGpsInfo()) != null && !action.progressDlg.isShowing());
		submit(action);
		// The stored gps data must hold an address built from the fix with four decimals, so 39.98
		// appears as 39.9800.
		assertTrue(server.data.get("objectgps").toString().contains("address=北纬39.9800° 东经116.3100°"));
	}

	@Test
	public void leavingAFormAsksWhetherToSave() throws Exception {
		CommonFormActivity form = add(list("线索"), null);
		type(form, "name", "赵先生");
		// Back after typing asks whether to give up the edit; the negative button then closes the
		// form without storing the lead.
		form.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("是否放弃本次编辑？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(form::isFinishing);
		assertFalse(object("2", "赵先生") != null);
	}
}
