/*
 * Drives the related grid of customer and opportunity details through the screens that each cell
 * or its "+" starts. The tests check those screens and the grid counts against the stub server's
 * records. Helpers find a grid cell by its name view, read a screen's shown texts joined with "|"
 * for compact matching, and simulate typing, picks and pulls. Each child screen is built with
 * started() and its result passed back with back() before a count is read, since the grid only
 * changes after that reload. Some tests change server.data mid-test to show how screens react to
 * records removed or added elsewhere.
 */
package wa.android.crm.relatedobject;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import wa.android.crm.R;
import wa.android.crm.commonform.view.AbsCommonFormView;
import wa.android.crm.object.ObjectScreens;
import wa.android.crm.relatedobject.activity.CommentListActivity;
import wa.android.crm.relatedobject.view.LineView;
import wa.android.crm.relatedobject.view.RelationPicView;

/**
 * The related records of a detail, from its related grid: comments, employees, units, stages,
 * relation picture, files and new related objects.
 */
public class RelatedObjectTest extends ObjectScreens {
	/**
	 * The customer whose detail most tests here open.
	 */
	private static final String CUSTOMER = "北京华信科技有限公司";

	/** the cell of a kind in the detail's related grid */
	private static View cell(View v, String kind) {
		// A cell is the parent of the olrow_name view showing the kind; matching on that id skips
		// other views with the same text.
		if (v.getId() == R.id.olrow_name && kind.equals(((TextView) v).getText().toString()))
			return (View) v.getParent();
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View c = cell(((ViewGroup) v).getChildAt(i), kind);
			if (c != null)
				return c;
		}
		return null;
	}

	/** opens the records of a kind of the detail's related grid */
	private static void open(Activity detail, String kind) {
		// Tapping the whole cell opens the kind's records; the "+" inside the same cell adds one
		// instead.
		cell(detail.getWindow().getDecorView(), kind).performClick();
	}

	/** taps the "+" of a kind in the detail's related grid */
	private static void add(Activity detail, String kind) {
		cell(detail.getWindow().getDecorView(), kind).findViewById(R.id.olrow_add).performClick();
	}

	/** the rows of a list of names */
	private static String items(ListView list) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			b.append(list.getAdapter().getItem(i)).append('|');
		return b.toString();
	}

	/** the texts the screen shows, in order */
	private static String shown(View v) {
		// A hidden view adds nothing for itself or its subtree, so the result is what a user sees.
		if (!v.isShown())
			return "";
		// A TextView adds its text and "|", then its children follow in order.
		StringBuilder b = new StringBuilder(v instanceof TextView ? ((TextView) v).getText() + "|" : "");
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			b.append(shown(((ViewGroup) v).getChildAt(i)));
		return b.toString();
	}

	private static String shown(Activity a) {
		return shown(a.getWindow().getDecorView());
	}

	/** types the text into the box and, as the soft keyboard does, a new line */
	private static void enter(EditText input, String text) {
		input.setText(text);
		input.getText().append("\n");
	}

	private static void click(ListView list, String row) {
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (row.equals(list.getAdapter().getItem(i)))
				list.performItemClick(null, i, i);
	}

	private static void search(Activity choose, String condition) {
		EditText search = (EditText) choose.findViewById(R.id.choose_search);
		search.setText(condition);
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> !busy(choose));
	}

	/** ticks the rows and confirms */
	private static void choose(Activity choose, int... rows) {
		for (int row : rows)
			((ListView) choose.findViewById(R.id.choose_list)).setItemChecked(row, true);
		choose.findViewById(R.id.choose_ok).performClick();
		// The chooser closes itself once the selection has been accepted.
		waitFor(() -> choose.isFinishing());
	}

	@Test
	public void commentsAreListedAddedAndOwnOnesDeletedAndTheGridCountFollows() {
		Activity detail = detail("客户", CUSTOMER);
		assertEquals("2", count(detail, "评论"));
		open(detail, "评论");
		Activity comments = started(detail);
		ViewGroup rows = (ViewGroup) comments.findViewById(R.id.commentlist);
		// Each comment takes two child views in the container, so two comments make four children.
		assertEquals(2 * 2, rows.getChildCount());
		enter((EditText) comments.findViewById(R.id.commentinput), "报价已发，等客户回复");
		// The new comment is the third pair, at children 4 and 5.
		waitFor(() -> rows.getChildCount() == 3 * 2);
		// The new pair's first view shows the author, a date and the text typed.
		assertTrue(shown(rows.getChildAt(4)).matches("张三\\|\\d{4}-.*\\|报价已发，等客户回复\\|"));
		// The comments screen does not close itself; finishing it lets back() pass its result so
		// the grid count reloads.
		comments.finish();
		back(detail, comments);
		assertEquals("3", count(detail, "评论"));

		open(detail, "评论");
		Activity again = started(detail);
		ViewGroup againRows = (ViewGroup) again.findViewById(R.id.commentlist);
		// 王芳's comment offers no delete; the user's own does
		ShadowAlertDialog.reset();
		againRows.getChildAt(0).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// Child 2 begins the second comment, the user's own, whose long press offers the delete.
		againRows.getChildAt(2).performLongClick();
		confirm(again);
		waitFor(() -> againRows.getChildCount() == 2 * 2);
		assertFalse(shown(again).contains("报价本周发出"));
		again.finish();
		back(detail, again);
		assertEquals("2", count(detail, "评论"));
	}

	@Test
	public void anEmptyCommentIsRefusedWithTheReason() {
		Activity detail = detail("客户", CUSTOMER);
		open(detail, "评论");
		Activity comments = started(detail);
		enter((EditText) comments.findViewById(R.id.commentinput), "  ");
		// Whitespace alone counts as empty: the toast gives the reason and no row is added.
		waitFor(() -> !busy(comments));
		assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(2 * 2, ((ViewGroup) comments.findViewById(R.id.commentlist)).getChildCount());
	}

	@Test
	public void employeesAreListedRefreshedAddedInTheChosenRoleAndRemoved() {
		Activity detail = detail("客户", CUSTOMER);
		open(detail, "员工");
		Activity employees = started(detail);
		// Each employee shows name, department and role; the customer starts with one person in
		// charge and one sharer.
		assertTrue(shown(employees).contains("张三|销售一部|负责人|王芳|销售一部|共享人|"));
		// a refresh while the customer is gone is refused; once it is back, someone shares it with
		// 赵磊 meanwhile: a refresh shows it
		ListView list = (ListView) employees.findViewById(R.id.loadlist);
		List<Map<String, Object>> customers = (List<Map<String, Object>>) ((Map<String, Object>) server.data.get("objects")).get("1");
		// Removing the customer makes the refresh fail with the record-gone message; putting it
		// back at index 0 keeps later lookups finding it first.
		Map<String, Object> customer = customers.remove(0);
		pull(list);
		waitFor(() -> "该记录不存在或已被删除".equals(ShadowToast.getTextOfLatestToast()));
		customers.add(0, customer);
		Map<String, Object> records = (Map<String, Object>) ((Map<String, Object>) server.data.get("relatedrecords")).get("Employee");
		((List<Object>) records.get("CU001")).add(StubServer.map("id", "U004", "type", "2"));
		pull(list);
		waitFor(() -> shown(employees).contains("赵磊|销售二部|共享人|"));
		employees.finish();

		// the "+" asks for the role, then for the people
		add(detail, "员工");
		// The "+" first asks for a role; the chooser it then starts carries type "1" for a person
		// in charge.
		pick("负责人");
		Activity choose = started(detail);
		assertEquals("1", choose.getIntent().getStringExtra("type"));
		ListView people = (ListView) choose.findViewById(R.id.choose_list);
		assertEquals(3, people.getAdapter().getCount());
		search(choose, "市场");
		assertEquals(1, people.getAdapter().getCount());
		// A search narrows the three candidates to one, shown with the department in full-width
		// parentheses.
		assertEquals("刘畅（市场部）", people.getAdapter().getItem(0));
		choose(choose, 0);
		back(detail, choose);
		// the detail shows the employees again, with the new one in charge
		Activity after = started(detail);
		assertTrue(shown(after).contains("刘畅|市场部|负责人|"));

		ListView rows = (ListView) after.findViewById(R.id.loadlist);
		// The long-click listener is called directly at position 1, the second employee; the
		// confirm dialog names that person.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 1, 1);
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("王芳"));
		confirm(after);
		assertFalse(shown(after).contains("王芳"));
		after.finish();
		// Result code 1 tells the detail that its employees changed.
		assertEquals(1, shadowOf(after).getResultCode());
	}

	/** pulls the list down from its top */
	private static void pull(ListView list) {
		long now = SystemClock.uptimeMillis();
		// A down at y 10 and an up at y 600 100 ms later, with no move between, make the pull the
		// list answers.
		list.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, 10, 600, 0));
	}

	@Test
	public void leavingTheCommentsBeforeAFixEndsTheirLocationUpdates() {
		// Granting fine location lets the comments screen register for location updates.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		Activity detail = detail("客户", CUSTOMER);
		// The listener count before the comments screen opens is the baseline.
		int before = shadowOf(lm).getLocationUpdateListeners().size();
		open(detail, "评论");
		ActivityController<CommentListActivity> comments = Robolectric.buildActivity(CommentListActivity.class, shadowOf(detail).getNextStartedActivity()).setup();
		// Pausing before any fix arrives must bring the count back to the baseline, so the screen
		// has removed its own listener.
		comments.pause();
		assertEquals(before, shadowOf(lm).getLocationUpdateListeners().size());
	}

	@Test
	public void aPersonSearchWithNoMatchShowsNoData() {
		Activity detail = detail("客户", CUSTOMER);
		add(detail, "员工");
		pick("共享人");
		Activity choose = started(detail);
		search(choose, "欧阳");
		assertEquals(0, ((ListView) choose.findViewById(R.id.choose_list)).getAdapter().getCount());
		assertTrue(choose.findViewById(R.id.choose_nodata).isShown());
		choose.findViewById(R.id.choose_ok).performClick();
		// Confirming with nothing ticked is refused with a toast asking for a choice first.
		assertEquals("请先选择", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unitsAreAddedListedAndRemoved() {
		Activity detail = detail("客户", CUSTOMER);
		assertEquals("2", count(detail, "业务单元"));
		add(detail, "业务单元");
		Activity add = started(detail);
		// Two units are offered, and index 1 picks the second.
		assertEquals("华北大客户部|市场推广部|", items((ListView) add.findViewById(R.id.choose_list)));
		choose(add, 1);
		back(detail, add);
		assertEquals("3", count(detail, "业务单元"));

		open(detail, "业务单元");
		Activity units = started(detail);
		assertTrue(shown(units).contains("北京销售中心|技术服务中心|市场推广部|"));
		ListView rows = (ListView) units.findViewById(R.id.loadlist);
		// A long press at position 0 asks to remove the first unit.
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, 0, 0);
		confirm(units);
		assertFalse(shown(units).contains("北京销售中心"));
		units.finish();
		back(detail, units);
		assertEquals("2", count(detail, "业务单元"));
	}

	@Test
	public void stagesShowAsGroupsOfNamesAndValues() {
		Activity detail = detail("商机", "华信科技CRM系统升级");
		open(detail, "阶段");
		String stages = shown(started(detail));
		// The stage screen shows the back button and title, then each stage as its name followed
		// by label and value pairs, ending with the current stage.
		assertTrue(stages, stages.startsWith("返回|阶段|初步接洽|开始日期|2026-01-10|"));
		assertTrue(stages.contains("需求确认|") && stages.endsWith("方案报价|开始日期|2026-02-20|状态|进行中|赢单率|50%|"));
	}

	@Test
	public void theRelationPictureJoinsTheNodesByTheirLines() {
		Activity detail = detail("客户", CUSTOMER);
		assertEquals("3", count(detail, "影响关系"));
		open(detail, "影响关系");
		Activity pic = started(detail);
		RelationPicView rpv = (RelationPicView) ((ViewGroup) pic.findViewById(R.id.scroll)).getChildAt(0);
		// Three nodes and three lines; the nodes are added first, since child 3 is the first line.
		assertEquals(3 + 3, rpv.getChildCount());
		// A fixed width of 720 with unlimited height makes the layout deterministic, so the
		// customer centres at 360.
		rpv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		rpv.layout(0, 0, 720, rpv.getMeasuredHeight());
		// the customer in the middle, its contacts around it, a line of each relation between them
		View root = rpv.findViewWithTag("CU001"), boss = rpv.findViewWithTag("CO001"), buyer = rpv.findViewWithTag("CO002");
		assertEquals(CUSTOMER, ((TextView) root).getText().toString());
		assertEquals(360, (root.getLeft() + root.getRight()) / 2);
		// One contact is placed above the customer and the other below it.
		assertTrue(boss.getBottom() < root.getTop() && buyer.getTop() > root.getBottom());
		LineView line = (LineView) rpv.getChildAt(3);
		assertEquals("拍板", line.getText().toString());
		// The line reaches from above the customer's top to below the upper contact's bottom, so
		// it joins the two.
		assertTrue(line.getTop() < root.getTop() && line.getBottom() > boss.getBottom());
		assertEquals(0xffff5001, line.getCurrentTextColor());
	}

	@Test
	public void aFileAndAPhotoAreAttachedAndListedWithTheirSizes() throws Exception {
		// Marking external storage as mounted lets the file chooser browse it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File docs = new File(Environment.getExternalStorageDirectory(), "文档");
		docs.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(docs, "拜访纪要.txt"))) {
			// 3000 bytes are later listed as 3KB, so the size is rounded rather than truncated to
			// 2.
			out.write(new byte[3000]);
		}
		Activity detail = detail("客户", CUSTOMER);
		assertEquals("1", count(detail, "附件"));
		add(detail, "附件");
		pick("文件");
		Activity files = started(detail);
		ListView entries = (ListView) files.findViewById(R.id.choose_list);
		// Folders show with a trailing "/", and inside a folder ".." leads back up.
		click(entries, "文档/");
		assertEquals("..|拜访纪要.txt|", items(entries));
		click(entries, "拜访纪要.txt");
		waitFor(() -> files.isFinishing());
		back(detail, files);
		assertEquals("2", count(detail, "附件"));

		// the camera writes the photo where the detail asked
		add(detail, "附件");
		pick("拍照");
		// The camera intent is only read; no camera screen runs.
		Intent camera = shadowOf(detail).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (FileOutputStream out = new FileOutputStream(photo.getPath())) {
			// A 2400 by 1800 JPEG is written to the path the detail passed as EXTRA_OUTPUT, and
			// RESULT_OK comes back with no data, so the detail must read the photo from the path
			// it chose.
			Bitmap.createBitmap(2400, 1800, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
		}
		shadowOf(detail).receiveResult(camera, Activity.RESULT_OK, null);
		// The upload is answered asynchronously, so the grid count is polled.
		waitFor(() -> "3".equals(count(detail, "附件")));

		open(detail, "附件");
		String list = shown(started(detail));
		// The file is listed with its size and the photo by its file name.
		assertTrue(list, list.contains("拜访纪要.txt|3KB|") && list.contains(photo.getLastPathSegment()));
	}

	@Test
	public void aNewContactIsSavedUnderTheCustomer() {
		Activity detail = detail("客户", CUSTOMER);
		assertEquals("2", count(detail, "联系人"));
		add(detail, "联系人");
		Activity form = started(detail);
		// the form starts with the customer it is added to
		assertTrue(shown(form).contains("客户*|" + CUSTOMER + "|"));
		field(form.getWindow().getDecorView(), "name", false).setText("赵刚");
		// The form's title button saves, and the form closes itself after the save succeeds.
		form.findViewById(R.id.tasktitlepanel_rightBtn).performClick();
		waitFor(() -> form.isFinishing());
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		back(detail, form);
		assertEquals("3", count(detail, "联系人"));
	}

	/** the text box of a form field (in: inside the field) */
	private static EditText field(View v, String key, boolean in) {
		in |= v instanceof AbsCommonFormView && key.equals(((AbsCommonFormView) v).getItemKey());
		if (in && v instanceof EditText)
			return (EditText) v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			EditText e = field(((ViewGroup) v).getChildAt(i), key, in);
			if (e != null)
				return e;
		}
		return null;
	}
}
