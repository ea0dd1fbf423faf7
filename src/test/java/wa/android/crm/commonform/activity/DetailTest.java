/*
 * Robolectric tests of the record detail screens reached from the object lists. Each test opens a
 * detail through the inherited helpers, checks the drawn fields, counts and title buttons, then
 * follows taps into the screens they start and compares what arrives with the fake server's data.
 * The private helpers walk the view tree: views collects matches of a type depth-first, text and
 * texts read labels, items reads the latest dialog's choices and next waits for an activity start.
 * Several tests change server.data before opening a detail, so the order of changing the data and
 * opening matters.
 */
package wa.android.crm.commonform.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.crm.R;
import wa.android.crm.commonform.data.Location;
import wa.android.crm.commonform.view.NameValueView;
import wa.android.crm.commonform.view.WARow4ItemWithArrowAndLineNumber;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.object.ObjectScreens;
import wa.android.crm.object.activity.MajorObjectListActivity;
import wa.android.crm.object.view.GpsButton;
import wa.android.libs.actionsendview.WAActionSendActivity;
import wa.android.libs.webview.WAWebViewActivity;

public class DetailTest extends ObjectScreens {
	/**
	 * Collects every view of the type depth-first in child order; once a view matches, its
	 * children are not searched, so a matching container hides matches inside it, and an empty
	 * list means nothing matched.
	 */
	private static <T extends View> List<T> views(View root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		} else if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(views(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/**
	 * Throws a ClassCastException if the view with that id is not a TextView, and a
	 * NullPointerException if no descendant has the id.
	 */
	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/**
	 * Polls until the activity has recorded a start, then consumes it with getNextStartedActivity,
	 * so a later call sees the start after it.
	 */
	private static Intent next(Activity activity) {
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void aDetailShowsItsFormAndRelatedCountsAndAfterAChangeBackReloadsTheList() throws Exception {
		CFDetailActivity customer = detail("客户", "北京华信科技有限公司");
		assertEquals("客户详情", text(customer.getWindow().getDecorView(), R.id.objdetail_title));
		assertEquals("重点客户", value(customer, "客户等级"));
		assertEquals("张三", value(customer, "负责人"));
		// The comment count is read from the server's related records for the record, so the check
		// follows the data instead of a fixed number.
		int comments = ((Map<String, List<?>>) ((Map<String, Object>) server.data.get("relatedrecords")).get("Comment")).get("CU001").size();
		// The four related counts are compared as one list, in this order, so a single failure
		// shows all four values.
		assertEquals(Arrays.asList("2", "1", "1", "" + comments), Arrays.asList(count(customer, "联系人"), count(customer, "商机"), count(customer, "附件"), count(customer, "评论")));
		assertEquals(1, views(customer.detailView, GpsButton.class).size());

		// the edit form saves a change: the detail reloads it, and back restarts the list
		stored("1", "CU001").put("level", "战略客户");
		// The stored record is changed before the edit, so only a reload after the edit result can
		// bring the new level onto the screen.
		tap(customer, "编辑");
		Intent edit = shadowOf(customer).getNextStartedActivity();
		assertEquals(CustomerNewFormActivity.class.getName(), edit.getComponent().getClassName());
		// Returning result code 1 with no data is what makes the detail reload here; the wait on
		// busy keeps the next read from seeing the old value.
		shadowOf(customer).receiveResult(edit, 1, null);
		waitFor(() -> !busy(customer));
		assertEquals("战略客户", value(customer, "客户等级"));
		customer.findViewById(R.id.title_backBtn).performClick();
		Intent back = shadowOf(customer).getNextStartedActivity();
		assertEquals(MajorObjectListActivity.class.getName(), back.getComponent().getClassName());
		// The flags must equal FLAG_ACTIVITY_CLEAR_TOP exactly, so any other flag added to the
		// back intent fails this check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags());
		assertEquals("1", back.getStringExtra("objectType"));
		assertTrue(customer.isFinishing());

		// without a change back only closes the detail
		CFDetailActivity contact = detail("联系人", "王建国");
		contact.findViewById(R.id.title_backBtn).performClick();
		// A null next start shows that back after no change opens no list and only finishes the
		// detail.
		assertNull(shadowOf(contact).getNextStartedActivity());
		assertTrue(contact.isFinishing());
	}

	@Test
	public void theBodyIsDrawnInItsStyleAndTheActionsMakeTheMenu() throws Exception {
		// a standard table of three lines or more: numbered summary rows
		CFDetailActivity bo = detail("商机", "华信科技CRM系统升级");
		// Three numbered summary rows are expected; each row's shown labels are read in layout
		// order by texts.
		List<WARow4ItemWithArrowAndLineNumber> lines = views(bo.detailView, WARow4ItemWithArrowAndLineNumber.class);
		assertEquals(3, lines.size());
		// texts keeps only shown labels, so a hidden label in the row does not appear in this
		// list.
		assertEquals(Arrays.asList("1.", "CRM企业版", "300,000.00", ">"), texts(lines.get(0)));
		assertEquals("60%", value(bo, "赢单概率"));
		bo.findViewById(R.id.title_rightBtn).performClick();
		// The title button opens a list dialog, and items reads its entries in the order they are
		// offered.
		assertEquals(Arrays.asList("编辑", "赢单", "丢单", "生成预订单", "删除"), items());

		// a receipt: the line count above its table, its action on the title button
		CFDetailActivity receipt = detail("回款单", "HK2026010001");
		assertEquals(3, views(receipt.detailView, WARow4ItemWithArrowAndLineNumber.class).size());
		// Child index 1 of the detail body must be the header label with the line count in
		// parentheses, so reordering the body's children breaks this check.
		assertEquals("回款单明细(3)", ((TextView) receipt.detailView.getChildAt(1)).getText().toString());
		assertEquals("退回", ((Button) receipt.findViewById(R.id.title_rightBtn)).getText().toString());
		// a business table: numbered rows that open nothing
		lines = views(this.<CFDetailActivity>detail("服务单", "FW2026030001").detailView, WARow4ItemWithArrowAndLineNumber.class);
		assertEquals(Arrays.asList("2.", "电源模块", "2"), texts(lines.get(1)));
		// a business list: the fields of each line
		List<NameValueView> fields = views(this.<CFDetailActivity>detail("拜访记录", "华信科技季度回访").detailView, NameValueView.class);
		// The last NameValueView found belongs to the last field of the last line, checked as its
		// name and value labels.
		assertEquals(Arrays.asList("结果", "移动端审批"), texts(fields.get(fields.size() - 1)));
	}

	@Test
	public void aReceiptThatCanBeShutGetsADeleteButtonAndOneActionPerTap() throws Exception {
		// the server also offers to shut a confirmed receipt: the detail adds edit and delete
		((List<Object>) ((Map<String, Object>) server.data.get("detailactions")).get("8"))
				.add(Map.of("type", "shutDown", "name", "关闭", "when", Map.of("status", Arrays.asList("已确认"))));
		// The extra action is put into the server data before the detail is opened, so the detail
		// sees it when it loads.
		CFDetailActivity receipt = detail("回款单", "HK2026010001");
		// This is the inherited text overload that finds a view by its label, not the id-based
		// helper above; a non-null result shows the delete entry was added.
		assertNotNull(text(receipt.detailView, "删除"));
		Button button = (Button) receipt.findViewById(R.id.title_rightBtn);
		assertEquals("退回", button.getText().toString());
		// One tap runs one action: the status changes back and no other screen is started.
		button.performClick();
		waitFor(() -> "待确认".equals(value(receipt, "状态")));
		assertNull(shadowOf(receipt).getNextStartedActivity());
	}

	/**
	 * Gathers the text of every shown TextView in the row, depth-first; the list is empty when
	 * none is shown.
	 */
	private static List<String> texts(View row) {
		List<String> texts = new ArrayList<String>();
		for (TextView text : views(row, TextView.class)) {
			if (text.isShown()) {
				texts.add(text.getText().toString());
			}
		}
		return texts;
	}

	private static List<String> items() {
		List<String> items = new ArrayList<String>();
		// Casts the latest dialog to AlertDialog, so a ClassCastException follows if the latest
		// dialog is of another kind.
		for (CharSequence item : shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getItems()) {
			items.add(item.toString());
		}
		return items;
	}

	@Test
	public void aRecordTheServerNoLongerHasGivesItsToast() throws Exception {
		// Opening the detail once leaves the list open for the second tap; the record is then
		// removed from the server.
		detail("客户", "北京华信科技有限公司");
		((List<Map<String, Object>>) ((Map<String, Object>) server.data.get("objects")).get("1")).removeIf(o -> o.get("id").equals("CU001"));
		// The list still shows the row, so tapping it opens a detail for a record the server no
		// longer has.
		row((ListView) list.findViewById(R.id.objectlist_listview), "北京华信科技有限公司");
		CFDetailActivity customer = started(list);
		assertEquals("该记录不存在或已被删除", ShadowToast.getTextOfLatestToast());
		// No fields are drawn for the missing record, only the toast is shown.
		assertEquals(0, views(customer.detailView, NameValueView.class).size());
	}

	@Test
	public void theGpsButtonShowsThePlaceOnTheMapOrTellsThereIsNone() throws Exception {
		CFDetailActivity action = detail("行动", "拜访王总沟通升级需求");
		tap(action, "查看位置");
		ObjectMapActivity screen = started(action);
		Intent map = screen.getIntent();
		// The location travels as a serializable extra, and its coordinates are compared as
		// strings, so any change in their formatting fails these checks.
		Location location = (Location) map.getSerializableExtra("location");
		assertEquals("39.983424", location.getGpslocation().getWlatitude());
		assertEquals("116.310316", location.getGpslocation().getJlongitude());
		assertEquals("5", location.getObjType());
		// The three name, owner and time extras are joined with spaces so they are compared in one
		// assertion.
		assertEquals("拜访王总沟通升级需求 张三 2026-03-18 09:12:30",
				map.getStringExtra("actionName") + " " + map.getStringExtra("acitonOwner") + " " + map.getStringExtra("actionCreattime"));
		assertTrue(text(screen.getWindow().getDecorView(), R.id.objectmap_info).startsWith("拜访王总沟通升级需求"));

		// A record without coordinates starts no map and shows a toast instead.
		CFDetailActivity lead = detail("线索", "陈静");
		tap(lead, "查看位置");
		assertEquals("没有位置信息", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aContactIsSavedToThePhoneOrShared() throws Exception {
		CFDetailActivity contact = detail("联系人", "王建国");
		tap(contact, "保存到手机通讯录");
		// Saving builds an ACTION_INSERT on the contacts content URI with the fields as string
		// extras, joined here with spaces to compare them at once.
		Intent save = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, save.getAction());
		assertEquals("content://com.android.contacts/contacts", save.getDataString());
		assertEquals("王建国 总经理 13910012345 010-62881235 北京华信科技有限公司 总经理办公室", save.getStringExtra("name") + " " + save.getStringExtra("job_title") + " "
				+ save.getStringExtra("phone") + " " + save.getStringExtra("secondary_phone") + " " + save.getStringExtra("company"));
		tap(contact, "分享到微信");
		// The share start is recorded on the application rather than on the detail, and its text
		// sits in the intent wrapped under EXTRA_INTENT.
		Intent share = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("王建国 总经理 13910012345 010-62881235 北京华信科技有限公司 总经理办公室",
				((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void mailPhoneAndLinkRowsOfferTheirActionsAWebRowOpensThePage() throws Exception {
		CFDetailActivity customer = detail("客户", "北京华信科技有限公司");
		// Each entry holds the row label, the type extra expected on the action screen, the action
		// to tap there and the data the final intent must carry.
		String[][] rows = { { "邮箱", "MAIL", "发送邮件", "mailto:service@huaxin-tech.cn" }, { "电话", "CELLPHONE", "拨打电话", "tel:010-62881234" },
				{ "网址", "WEBADDRESS", "打开网页", "http://www.huaxin-tech.cn" } };
		for (String[] r : rows) {
			tap(customer, r[0]);
			WAActionSendActivity screen = started(customer);
			assertEquals(r[1], screen.getIntent().getStringExtra("type"));
			tap(screen, r[2]);
			// The action screen's own next start holds the URI built from the row's value.
			assertEquals(r[3], shadowOf(screen).getNextStartedActivity().getDataString());
		}
		// a long press shows the whole value
		((View) text(customer.getWindow().getDecorView(), "地址").getParent()).performLongClick();
		assertEquals("北京市海淀区中关村大街27号", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());

		CFDetailActivity order = detail("服务单", "FW2026030001");
		tap(order, "服务报告");
		WAWebViewActivity page = started(order);
		// The web screen's WebView must have loaded the report address built from the record's id.
		assertEquals("http://127.0.0.1/report/FW2026030001.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void filePictureReferenceAndLineRowsOpenWhatTheyHold() throws Exception {
		CFDetailActivity customer = detail("客户", "北京华信科技有限公司");
		// The file row shows how many files it holds as its value; tapping it opens the list under
		// the field's key.
		assertEquals("2", value(customer, "合同"));
		tap(customer, "合同");
		AttachmentListActivity files = started(customer);
		assertEquals("contract", files.getIntent().getStringExtra("attachitemkey"));
		assertEquals(2, views(files.getWindow().getDecorView(), NameValueView.class).size());
		tap(files, "销售合同.txt");
		// Opening a file starts a viewer intent with its MIME type and a file URI; the bytes at
		// that path are read back as UTF-8 to compare the content.
		Intent open = next(files);
		assertEquals("text/plain", open.getType());
		assertEquals("销售合同 HT2026-001", new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));

		tap(customer, "门头照片");
		// A picture row starts a viewer with an image type.
		assertEquals("image/png", next(customer).getType());

		// a reference opens the record it names
		CFDetailActivity contact = detail("联系人", "王建国");
		tap(contact, "客户");
		ReferDetailActivity referred = started(contact);
		assertEquals("北京华信科技有限公司", value(referred, "客户名称"));

		// the summary row of a line opens its fields
		CFDetailActivity bo = detail("商机", "华信科技CRM系统升级");
		// The second summary row (index 1) is tapped, so its child screen must show that line's
		// fields, its name first and its amount second.
		views(bo.detailView, WARow4ItemWithArrowAndLineNumber.class).get(1).performClick();
		CFDetailChildDetailActivity fields = started(bo);
		assertEquals("商机明细", fields.getIntent().getStringExtra("titleStr"));
		List<NameValueView> pairs = views(fields.getWindow().getDecorView(), NameValueView.class);
		assertEquals("移动端模块", text(pairs.get(0), R.id.row_value));
		assertEquals("100,000.00", text(pairs.get(1), R.id.row_value));
	}
}
