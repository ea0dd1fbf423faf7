/*
 * Tests the mini mail list, detail and compose screens against the stub server's "minimails" data,
 * which the tests read and change directly through mails(). Screens are reached the way a user
 * would: open() clicks a function on the main board grid and builds the started activity. Each
 * screen started later is built from the shadow's next started intent and, where it returns a
 * result, fed back with receiveResult. Shown content is compared through texts(), a flattened
 * string of every visible text below a view, and waitFor holds each step until the asynchronous
 * loads have changed the views.
 */
package wa.android.crm.miniemail.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import wa.android.AppTest;
import wa.android.common.App;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.data.FuncVO;
import wa.android.nc631.message.activity.MessageTest;
import wa.android.nc631.message.activity.PersonListActivity;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.transaction.activity.NewTransactionActivity;

public class MiniEmailTest extends AppTest {
	private List<Map<String, Object>> mails() {
		// The returned list is the server's own, so entries added here are what the screens load,
		// and changes made by the screens can be read back.
		return (List<Map<String, Object>>) server.data.get("minimails");
	}

	/** the shown texts below the view, each followed by "|" */
	public static String texts(View v) {
		// A view that is not VISIBLE hides its whole subtree, so its children add nothing even if
		// they are visible themselves.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		// Any TextView subclass, such as a Button or EditText, adds its text; a group with visible
		// children showing "A" and "B" gives "A|B|", depth first in child order.
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/** opens a function of the board and builds the screen it starts */
	public static <T extends android.app.Activity> T open(DragMainBoardActivity board, String code, Class<T> screen) {
		GridView grid = (GridView) board.findViewById(R.id.mainboard_grid);
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (code.equals(((FuncVO) grid.getAdapter().getItem(i)).getCode()))
				grid.performItemClick(null, i, i);
		return Robolectric.buildActivity(screen, shadowOf(board).getNextStartedActivity()).setup().get();
	}

	private MiniEmailListActivity openList(DragMainBoardActivity board) {
		MiniEmailListActivity list = open(board, "M08", MiniEmailListActivity.class);
		waitFor(() -> count(list) > 0);
		return list;
	}

	private static ListView items(android.app.Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	/** the rows of a list screen, without its "more" footer */
	private static int count(android.app.Activity a) {
		// For example an adapter count of 26 gives 25 mail rows.
		return items(a).getAdapter().getCount() - 1;
	}

	private static String row(android.app.Activity a, int position) {
		// The row is built fresh with a null convertView, so its text comes from getView alone,
		// not from the on-screen layout.
		return texts(items(a).getAdapter().getView(position, null, items(a)));
	}

	private static <T extends android.app.Activity> T build(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private MiniEmailDetailActivity detail(Intent intent) {
		MiniEmailDetailActivity d = build(MiniEmailDetailActivity.class, intent);
		// The detail content is filled only after the mail loads, so the scroll view gains its
		// first child then.
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.messagedetail_detailContentScrollView)).getChildCount() > 0);
		return d;
	}

	private PersonListActivity picker(Intent intent) {
		PersonListActivity picker = build(PersonListActivity.class, intent);
		// The picker is ready once both the person rows and the department condition row have
		// loaded.
		waitFor(() -> count(picker) > 0 && ((ViewGroup) picker.findViewById(R.id.person_conditions)).getChildCount() > 0);
		return picker;
	}

	@Test
	public void listShowsTabsPagesMoreDeletesAndOpensAMail() {
		for (int i = 0; i < 25; i++) {
			// Each copy of mail 3 gets a new id, is unread for U001 and is sent between 08:10 and
			// 08:34 on a day earlier than the mail shown first.
			Map<String, Object> m = new HashMap<String, Object>(mails().get(3));
			m.put("id", "X" + i);
			m.put("unread", new ArrayList<Object>(Arrays.asList("U001")));
			m.put("sendtime", "2024-05-01 08:" + (10 + i) + ":00");
			mails().add(m);
		}
		MiniEmailListActivity list = openList(loginTo(DragMainBoardActivity.class));
		assertEquals("微邮|", texts(list.findViewById(R.id.common_title_crm_title)));
		// The 25 added mails plus the 2 unread mails already in the data give 27 on the unread
		// tab.
		assertTrue(texts(list.findViewById(R.id.msglist_tabs)).startsWith("未读(27)|已读|已发送|"));
		assertEquals(25, count(list));
		assertEquals("张经理，华联的合同盖章件已拿到，明早送到…|李四  2024-06-12 14:20:00||", row(list, 0));
		// Only one page of 25 rows is loaded at first, so position 25 is the more footer, and
		// clicking it loads the other 2.
		items(list).getAdapter().getView(25, null, items(list)).performClick();
		waitFor(() -> count(list) == 27);

		items(list).getOnItemLongClickListener().onItemLongClick(items(list), null, 0, 0);
		// Deleting only marks the mail as deleted for U001 on the server, and the unread count
		// falls to 26.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> texts(list.findViewById(R.id.msglist_tabs)).startsWith("未读(26)|"));
		assertEquals(Arrays.asList("U001"), mails().get(0).get("deleted"));

		ViewGroup tabs = (ViewGroup) list.findViewById(R.id.msglist_tabs);
		// The third tab lists the mails sent by the user, of which the data holds one.
		tabs.getChildAt(2).performClick();
		waitFor(() -> count(list) == 1);
		// the tab left takes the colour of the unpressed tabs again, the pressed one white
		assertEquals(0xFF1E6EC8, ((TextView) tabs.getChildAt(0)).getCurrentTextColor());
		assertEquals(0xFF1E6EC8, ((TextView) tabs.getChildAt(1)).getCurrentTextColor());
		assertEquals(0xFFFFFFFF, ((TextView) tabs.getChildAt(2)).getCurrentTextColor());
		assertTrue(row(list, 0).startsWith("赵敏，京客隆反馈的退货问题请今天跟进一下…|张三  "));
		items(list).performItemClick(null, 0, 0);
		Intent opened = shadowOf(list).getNextStartedActivity();
		assertEquals(MiniEmailDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("MM2003", opened.getStringExtra("msgid"));
	}

	@Test
	public void detailShowsTheMailFromTheListOrANotificationAndReplies() {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		MiniEmailListActivity list = openList(board);
		items(list).performItemClick(null, 0, 0);
		MiniEmailDetailActivity d = detail(shadowOf(list).getNextStartedActivity());
		assertEquals("发送人|李四|收件人|张三|发送时间|2024-06-12 14:20:00|张经理，华联的合同盖章件已拿到，明早送到您办公室。|合同扫描件.txt|1KB|回复|",
				texts(d.findViewById(R.id.messagedetail_detailContentScrollView)));
		// Opening the mail removed the user from its unread list on the server.
		assertEquals(new ArrayList<Object>(), mails().get(0).get("unread"));
		// External storage is reported mounted with free blocks before the attachment is tapped,
		// since the tap is expected to end in an ACTION_VIEW start.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		MessageTest.find(d.getWindow().getDecorView(), AttachmentListView.class, new ArrayList<AttachmentListView>()).get(0).performClick();
		// d is reassigned later, so the lambda needs this unchanged copy.
		MiniEmailDetailActivity opened = d;
		waitFor(() -> shadowOf(opened).peekNextStartedActivity() != null);
		assertEquals(Intent.ACTION_VIEW, shadowOf(d).getNextStartedActivity().getAction());
		d.onBackPressed();
		// The detail's result is handed back to the list, which reloads; one of the 2 unread mails
		// has been read, leaving 1.
		shadowOf(list).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
		waitFor(() -> texts(list.findViewById(R.id.msglist_tabs)).startsWith("未读(1)|"));

		((App) RuntimeEnvironment.getApplication()).getNotificationProcessor()
				.processNotificationIntent(new Intent().putExtra("mnc", "{\"mnctype\":\"microemail\",\"id\":\"MM2002\"}"), board);
		// The notification processor started the detail screen from the board for the mail id in
		// the "mnc" JSON extra, and that started intent is built here.
		d = detail(shadowOf(board).getNextStartedActivity());
		assertTrue(texts(d.getWindow().getDecorView()).contains("发送人|王五|收件人|张三,李四|"));
		ViewGroup panel = (ViewGroup) ((ViewGroup) d.findViewById(R.id.messagedetail_detailContentScrollView)).getChildAt(0);
		// The last child of the content panel is the reply button; the reply screen starts with
		// the sender as its only recipient, and the hint text is removed before comparing.
		panel.getChildAt(panel.getChildCount() - 1).performClick();
		NewTransactionActivity reply = build(NewTransactionActivity.class, shadowOf(d).getNextStartedActivity());
		assertEquals("收件人|王五|+|", texts(reply.findViewById(R.id.newmail_receivers)).replace("添加收件人|", ""));
	}

	@Test
	public void writtenMailGoesWithRecipientsAttachmentAndPositionToTheRecipientsList() {
		MiniEmailListActivity list = openList(loginTo(DragMainBoardActivity.class));
		list.findViewById(R.id.minimail_write).performClick();
		NewTransactionActivity write = build(NewTransactionActivity.class, shadowOf(list).getNextStartedActivity());
		Spinner types = (Spinner) write.findViewById(R.id.newmail_sendtype);
		waitFor(() -> types.getAdapter() != null);
		// The send types load asynchronously; two are offered and the second is chosen, which the
		// server stores as the sendtype checked below.
		assertEquals(2, types.getAdapter().getCount());
		types.setSelection(1);

		// two recipients picked, one of them removed again
		ViewGroup field = (ViewGroup) write.findViewById(R.id.newmail_receivers);
		// At first, child 2 of the recipient field opens the person picker.
		field.getChildAt(2).performClick();
		Intent pick = shadowOf(write).getNextStartedActivity();
		PersonListActivity picker = picker(pick);
		assertEquals("销售一部|销售二部|客服部|市场部|技术支持部|", texts(picker.findViewById(R.id.person_conditions)));
		// Positions 1 and 2 of the picker are checked and confirmed with the OK button, and the
		// picker's result code and intent are passed back by hand.
		items(picker).performItemClick(null, 1, 1);
		items(picker).performItemClick(null, 2, 2);
		picker.findViewById(R.id.person_okBtn).performClick();
		shadowOf(write).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		assertEquals("收件人|李四|王五|+|", texts(field));
		// Child 2 now holds a picked recipient, so the same click asks to remove it; confirming
		// drops the second one, and only U002 is sent to.
		field.getChildAt(2).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("收件人|李四|+|", texts(field));

		ViewGroup attachments = (ViewGroup) write.findViewById(R.id.newmail_attachments);
		attachments.getChildAt(0).performClick();
		Intent file = shadowOf(write).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, file.getAction());
		Uri uri = Uri.parse("file:///sdcard/报价单.txt");
		shadowOf(write.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("单价 120 元".getBytes()));
		// The file name comes from the chosen URI, and a stream of a few bytes is listed as 1KB.
		shadowOf(write).receiveResult(file, android.app.Activity.RESULT_OK, new Intent().setData(uri));
		assertEquals("添加附件|报价单.txt|1KB|", texts(attachments));

		Location here = new Location(LocationManager.NETWORK_PROVIDER);
		here.setLatitude(39.9087);
		here.setLongitude(116.3975);
		shadowOf((LocationManager) write.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
		// Once the simulated fix arrives, it is shown with four decimals and degree signs.
		waitFor(() -> texts(write.findViewById(R.id.newmail_position)).equals("北纬39.9087° 东经116.3975°|"));

		((EditText) write.findViewById(R.id.newmail_content)).setText("报价单见附件，请确认。");
		write.findViewById(R.id.newmail_send).performClick();
		// Sending finishes the compose screen and shows a success toast; the new mail is then the
		// last entry of the server's list.
		waitFor(() -> write.isFinishing());
		assertEquals("发送成功", ShadowToast.getTextOfLatestToast());
		Map<String, Object> sent = mails().get(mails().size() - 1);
		assertEquals(Arrays.asList("U002"), sent.get("to"));
		assertEquals("微邮和短信", sent.get("sendtype"));
		// The position is stored as text, not as a number.
		assertEquals("39.9087", ((Map<String, Object>) sent.get("gps")).get("wlatitude"));
		assertEquals("报价单.txt", ((List<Map<String, Object>>) sent.get("attachments")).get(0).get("filename"));
		shadowOf(list).receiveResult(write.getIntent(), shadowOf(write).getResultCode(), null);
		((ViewGroup) list.findViewById(R.id.msglist_tabs)).getChildAt(2).performClick();
		// The sent tab now holds the earlier sent mail and the new one.
		waitFor(() -> count(list) == 2);

		login("lisi", "123456");
		// After logging in as the recipient, a list built from an empty intent shows the new mail
		// first.
		MiniEmailListActivity inbox = build(MiniEmailListActivity.class, new Intent());
		waitFor(() -> count(inbox) > 0);
		assertTrue(row(inbox, 0).startsWith("报价单见附件，请确认。|张三  "));
	}

	@Test
	public void recipientSearchWithNoMatchSaysSo() {
		// The picker is built directly rather than through the board, so this test points at the
		// server and logs in itself first.
		pointAtServer();
		login("zhangsan", "123456");
		PersonListActivity picker = picker(new Intent().putExtra("minimail", true));
		((EditText) picker.findViewById(R.id.person_search)).setText("欧阳");
		picker.findViewById(R.id.person_searchBtn).performClick();
		// A search without a match leaves no person rows, only the footer, and reports it in a
		// toast.
		waitFor(() -> count(picker) == 0);
		assertEquals("没有找到符合条件的人员", ShadowToast.getTextOfLatestToast());
	}
}
