/*
 * Exercises the message module, the person picker and notification routing against the test
 * server's in-memory data. Tests first edit that data through seed, then log in and open screens
 * with Robolectric, and use waitFor to let the server replies land before they assert. Afterwards
 * they read the same seed lists back to see what the server recorded. The helpers share one
 * convention for list screens: the adapter's last position is a "more" footer, so count is the row
 * total minus one. texts flattens the visible TextViews into a '|'-joined string that the
 * assertions match on.
 */
package wa.android.nc631.message.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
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
import wa.android.nc631.message.data.MessageVO;
import wa.android.nc631.message.data.PersonVO;
import wa.android.nc631.message.view.AttachmentListView;
import wa.android.nc631.message.view.WARow4ValueIcon;
import wa.android.task.activity.V63TaskDetailActivity;

public class MessageTest extends AppTest {
	private List<Map<String, Object>> seed(String key) {
		// Returns the server's live list, not a copy, so an entry added or changed here is what
		// the screens load, and what the server writes later can be read back here.
		return (List<Map<String, Object>>) server.data.get(key);
	}

	/** logs in and opens the message list from the board */
	private MessageListActivity openList() {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		GridView grid = (GridView) board.findViewById(R.id.mainboard_grid);
		// Clicks every board cell whose function code is M01; the started intent is then used to
		// build the message list.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if ("M01".equals(((FuncVO) grid.getAdapter().getItem(i)).getCode()))
				grid.performItemClick(null, i, i);
		final MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, shadowOf(board).getNextStartedActivity()).setup().get();
		// The list is only returned once at least one row has arrived.
		waitFor(() -> count(list) > 0);
		return list;
	}

	private static ListView items(Activity a) {
		return (ListView) a.findViewById(R.id.list);
	}

	/** the rows of a list screen, without its "more" footer */
	private static int count(Activity a) {
		// Assumes the footer is always the adapter's last item, so a list with only the footer
		// counts as 0.
		return items(a).getAdapter().getCount() - 1;
	}

	private static View more(Activity a) {
		// Position count is the footer's position, one past the last row.
		return items(a).getAdapter().getView(count(a), null, items(a));
	}

	private static String texts(View v) {
		if (v instanceof ViewGroup) {
			String s = "";
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				s += texts(((ViewGroup) v).getChildAt(i));
			return s;
		}
		// Hidden TextViews give nothing, and a ViewGroup contributes only its children's text, so
		// the string follows what a user would read, in tree order.
		return v instanceof TextView && v.isShown() ? ((TextView) v).getText() + "|" : "";
	}

	public static <T extends View> List<T> find(View v, Class<T> type, List<T> found) {
		// Stops at a match, so views of the same type nested inside a matching view are not
		// collected; the list passed in is filled and returned.
		if (type.isInstance(v))
			found.add((T) v);
		else if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				find(((ViewGroup) v).getChildAt(i), type, found);
		return found;
	}

	/** taps a row of the list and opens the detail it starts */
	private AlertNotifyMsgDetailActivity tap(MessageListActivity list, int position) {
		items(list).performItemClick(null, position, position);
		return detail(shadowOf(list).getNextStartedActivity());
	}

	private AlertNotifyMsgDetailActivity detail(Intent intent) {
		final AlertNotifyMsgDetailActivity d = Robolectric.buildActivity(AlertNotifyMsgDetailActivity.class, intent).setup().get();
		// The detail is ready once its scroll view holds content, which is filled only after the
		// server answers.
		waitFor(() -> ((ViewGroup) d.findViewById(R.id.messagedetail_detailContentScrollView)).getChildCount() > 0);
		return d;
	}

	private Intent route(DragMainBoardActivity board, String mnc) {
		((App) RuntimeEnvironment.getApplication()).getNotificationProcessor().processNotificationIntent(new Intent().putExtra("mnc", mnc), board);
		return shadowOf(board).getNextStartedActivity();
	}

	@Test
	public void listShowsTabsPagesMoreAndDeletes() {
		// Adds 30 copies of the first message, X0 to X29, unread only by U001 and sent at 08:10 to
		// 08:39. With the seeded unread messages, the unread tab then shows 33, and the first page
		// holds 25 rows.
		for (int i = 0; i < 30; i++) {
			Map<String, Object> m = new HashMap<String, Object>(seed("messages").get(0));
			m.put("id", "X" + i);
			m.put("unread", new ArrayList<Object>(Arrays.asList("U001")));
			m.put("deleted", new ArrayList<Object>());
			m.put("sendtime", "2024-05-01 08:" + (10 + i) + ":00");
			seed("messages").add(m);
		}
		MessageListActivity list = openList();
		assertTrue(texts(list.findViewById(R.id.msglist_tabs)).startsWith("未读(33)|已读|已发送|"));
		assertEquals(25, count(list));
		TextView row = (TextView) items(list).getAdapter().getView(0, null, items(list)).findViewById(R.id.msg_title);
		assertEquals("客户回款逾期预警", row.getText().toString());
		// The footer loads the remaining 8 rows, 25 + 8 = 33, and then hides because nothing is
		// left.
		more(list).performClick();
		waitFor(() -> count(list) == 33);
		assertEquals(View.GONE, more(list).getVisibility());

		// Calls the long-click listener directly on row 0, then confirms the delete dialog.
		items(list).getOnItemLongClickListener().onItemLongClick(items(list), null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor(() -> texts(list.findViewById(R.id.msglist_tabs)).startsWith("未读(32)|"));
		// The server records the delete by adding U001 to message 0's deleted list; the list
		// reloads to a full first page of 25 rows, with a different message on top.
		assertEquals(Arrays.asList("U001"), seed("messages").get(0).get("deleted"));
		assertEquals(25, count(list));
		assertEquals("关于召开第三季度销售会议的通知", ((MessageVO) items(list).getAdapter().getItem(0)).getTitle());
	}

	@Test
	public void detailShowsTheMessageAndTheListReloadsAfterIt() {
		MessageListActivity list = openList();
		AlertNotifyMsgDetailActivity d = tap(list, 1);
		String shown = texts(d.findViewById(R.id.messagedetail_detailContentScrollView));
		assertTrue(shown, shown.startsWith("发送人|孙立|主题|关于召开第三季度销售会议的通知|消息类型|通知公告|发送时间|2024-06-11 16:05:00|各位同事："));
		assertTrue(shown, shown.endsWith("会议议程.txt|1KB|2024产品手册.pdf|3650KB|报价资料.rar|820KB|"));
		// Opening the detail took the reader out of message 1's unread list, leaving only U002.
		assertEquals(Arrays.asList("U002"), seed("messages").get(1).get("unread"));

		d.onBackPressed();
		// Leaving the detail sets result code 1; passing that result back to the list makes it
		// reload, leaving 2 unread rows.
		assertEquals(1, shadowOf(d).getResultCode());
		shadowOf(list).receiveResult(d.getIntent(), 1, null);
		waitFor(() -> count(list) == 2);
		assertTrue(texts(list.findViewById(R.id.msglist_tabs)).startsWith("未读(2)|"));
	}

	@Test
	public void detailShowsRowsGroupsAndChildRows() {
		pointAtServer();
		login("zhangsan", "123456");
		Intent intent = new Intent().putExtra("msgid", "M1001");
		// The same intent is reused: each putExtra replaces msgid, so every detail screen loads a
		// different message.
		assertTrue(texts(detail(intent).getWindow().getDecorView()).contains("总行数:3|1:北京华联商厦 逾期32天 欠款45,600元|›|2:"));
		assertTrue(texts(detail(intent.putExtra("msgid", "M1003")).getWindow().getDecorView())
				.contains("总行数:2|客户|北京华联商厦|金额|128,000.00元|审批结果|同意|客户|京客隆商业集团|"));

		AlertNotifyMsgDetailActivity d = detail(intent.putExtra("msgid", "M1004"));
		List<WARow4ValueIcon> rows = find(d.getWindow().getDecorView(), WARow4ValueIcon.class, new ArrayList<WARow4ValueIcon>());
		assertEquals("2:HT-2024-045 物美大卖场|›|", texts(rows.get(1)));
		// Tapping the second row with an arrow starts the child detail, whose intent is then built
		// into MsgChildDetailActivity.
		rows.get(1).performClick();
		MsgChildDetailActivity child = Robolectric.buildActivity(MsgChildDetailActivity.class, shadowOf(d).getNextStartedActivity()).setup().get();
		assertTrue(texts(child.getWindow().getDecorView()).endsWith("合同名称|促销服务合同|到期日|2024-06-15|合同金额|42,000元|"));
	}

	@Test
	public void attachmentDownloadsAndOpens() throws Exception {
		MessageListActivity list = openList();
		AlertNotifyMsgDetailActivity d = tap(list, 1);
		// Mounted storage, with free blocks registered for its directory, lets the download pass
		// its storage checks and write the file.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 10000, 5000, 5000);
		find(d.getWindow().getDecorView(), AttachmentListView.class, new ArrayList<AttachmentListView>()).get(0).performClick();
		waitFor(() -> shadowOf(d).peekNextStartedActivity() != null);
		Intent open = shadowOf(d).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("text/plain", open.getType());
		List<Map<String, Object>> atts = (List<Map<String, Object>>) seed("messages").get(1).get("attachments");
		// The opened file must hold the seeded attachment's Base64 content, decoded as UTF-8 text.
		assertEquals(new String(Base64.getDecoder().decode((String) atts.get(0).get("content")), "UTF-8"),
				new String(Files.readAllBytes(new File(open.getData().getPath()).toPath()), "UTF-8"));
	}

	@Test
	public void attachmentOverTheSizeLimitIsRefused() {
		MessageListActivity list = openList();
		AlertNotifyMsgDetailActivity d = tap(list, 1);
		// The second attachment view is refused with the atttopc toast, and no activity is started
		// for it.
		find(d.getWindow().getDecorView(), AttachmentListView.class, new ArrayList<AttachmentListView>()).get(1).performClick();
		assertEquals(d.getString(R.string.atttopc), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(d).getNextStartedActivity());
	}

	@Test
	public void sentMessageOpensFromTheSentTab() {
		MessageListActivity list = openList();
		((ViewGroup) list.findViewById(R.id.msglist_tabs)).getChildAt(2).performClick();
		waitFor(() -> count(list) == 1);
		AlertNotifyMsgDetailActivity d = tap(list, 0);
		String shown = texts(d.getWindow().getDecorView());
		assertTrue(shown, shown.contains("发送人|张三|主题|下周客户拜访安排|消息类型|工作消息|"));
		assertTrue(shown, shown.endsWith("拜访路线.txt|1KB|"));
	}

	@Test
	public void personPickerSearchesPagesAndReturnsThePicked() {
		// Adds 20 copies of the third person, N0 to N19, so the first page shows 25 people and
		// "more" brings the total to 28, meaning 8 were seeded.
		for (int i = 0; i < 20; i++) {
			Map<String, Object> p = new HashMap<String, Object>(seed("people").get(2));
			p.put("id", "N" + i);
			seed("people").add(p);
		}
		pointAtServer();
		login("zhangsan", "123456");
		// Opened with action=true; the pick of row 0 made before paging is still returned after
		// the condition filter changes the list.
		PersonListActivity picker = Robolectric.buildActivity(PersonListActivity.class, new Intent().putExtra("action", true)).setup().get();
		ListView list = items(picker);
		waitFor(() -> count(picker) == 25);
		assertEquals("销售一部|销售二部|客服部|市场部|技术支持部|", texts(picker.findViewById(R.id.person_conditions)));
		list.performItemClick(null, 0, 0);
		more(picker).performClick();
		waitFor(() -> count(picker) == 28);

		((ViewGroup) picker.findViewById(R.id.person_conditions)).getChildAt(3).performClick();
		waitFor(() -> count(picker) == 2);
		assertEquals("孙立  市场部", ((TextView) list.getAdapter().getView(0, null, list)).getText().toString());
		list.performItemClick(null, 1, 1);
		picker.findViewById(R.id.person_okBtn).performClick();
		assertEquals(1, shadowOf(picker).getResultCode());
		// The picks come back as a serialized list under "personlist", in the order they were
		// made.
		List<PersonVO> picked = (List<PersonVO>) shadowOf(picker).getResultIntent().getSerializableExtra("personlist");
		assertEquals("张三,郑洁", picked.get(0).getName() + "," + picked.get(1).getName());
	}

	@Test
	public void personSearchWithNoMatchSaysSo() {
		pointAtServer();
		login("zhangsan", "123456");
		PersonListActivity picker = Robolectric.buildActivity(PersonListActivity.class).setup().get();
		waitFor(() -> count(picker) > 0);
		((EditText) picker.findViewById(R.id.person_search)).setText("欧阳");
		picker.findViewById(R.id.person_searchBtn).performClick();
		// A count of 0 means only the footer is left, and a toast reports the empty search.
		waitFor(() -> count(picker) == 0);
		assertEquals("没有找到符合条件的人员", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void alertNotificationOpensTheMessageAndTaskOneTheTask() {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		Intent opened = route(board, "{\"mnctype\":\"alertmsg\",\"id\":\"M1003\"}");
		assertEquals(AlertNotifyMsgDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertTrue(texts(detail(opened).getWindow().getDecorView()).contains("主题|订单审批结果|发送时间|"));

		// A task payload routes to V63TaskDetailActivity, with the task id passed on as the taskId
		// extra.
		opened = route(board, "{\"mnctype\":\"task\",\"taskid\":\"T001\",\"statuskey\":\"approve\",\"statuscode\":\"1\"}");
		assertEquals(V63TaskDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("T001", opened.getStringExtra("taskId"));
	}

	@Test
	public void taskDetailShowsTheTaskAsTheServerKeepsIt() {
		// The server's status is changed before the screen opens, so the last row must show the
		// server's value rather than one carried in the notification.
		seed("tasks").get(0).put("status", "已同意");
		Intent intent = route(loginTo(DragMainBoardActivity.class), "{\"mnctype\":\"oatask\",\"taskid\":\"T001\",\"statuskey\":\"approve\",\"statuscode\":\"1\"}");
		V63TaskDetailActivity task = Robolectric.buildActivity(V63TaskDetailActivity.class, intent).setup().get();
		waitFor(() -> ((ViewGroup) task.findViewById(R.id.taskdetail_content)).getChildCount() > 0);
		assertTrue(texts(task.findViewById(R.id.taskdetail_content))
				.startsWith("审批：北京华联商厦销售订单|单据号|SO-20240612-011|发起人|李四|"));
		assertTrue(texts(task.findViewById(R.id.taskdetail_content)).endsWith("状态|已同意|"));
	}
}
