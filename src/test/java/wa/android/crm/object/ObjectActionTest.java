/*
 * Drives the detail screens of service orders, receipts, customers, leads and opportunities
 * through their menus, buttons and related grids. Each test checks both what the screen shows
 * afterwards and what the stub server holds. Every test reaches its detail with detail(), which
 * walks the board, the list and a row. started() and back() carry each child screen's launch and
 * result, so the detail has reloaded before the next assertion. Record checks go through stored(),
 * keyed by an object type code and a record id.
 */
package wa.android.crm.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import wa.android.crm.R;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.serviceorder.activity.ServiceOrderNewFormActivity;

public class ObjectActionTest extends ObjectScreens {
	@Test
	public void aServiceOrderIsDispatchedClosedAndActivated() {
		Activity so = detail("服务单", "FW2026030004");
		menu(so, "编辑");
		// The edit intent is only read, never built, so the detail stays the current screen for
		// the next menu item.
		Intent edit = shadowOf(so).getNextStartedActivity();
		assertEquals(ServiceOrderNewFormActivity.class.getName(), edit.getComponent().getClassName());
		menu(so, "派工");
		// Dispatch opens its own action screen, and "下一阶段" opens a reference list of states from
		// there; a pick in that list returns to the action screen.
		Activity action = started(so);
		tap(action, "下一阶段");
		Activity refer = started(action);
		row((ListView) refer.findViewById(R.id.bo_action_refer_list), "处理中");
		// Without handing the reference list's result back, the picked state would never reach the
		// submit.
		back(action, refer);
		tap(action, "提交");
		back(so, action);
		assertEquals("处理中", value(so, "状态"));
		menu(so, "关闭");
		// Closing and activating both ask first; confirm() presses the dialog's negative button
		// and waits for the reload, so the status read next is the server's new one.
		confirm(so);
		assertEquals("已关闭", value(so, "状态"));
		menu(so, "激活");
		confirm(so);
		assertEquals("处理中", value(so, "状态"));
	}

	@Test
	public void aDeleteTheServerRefusesShowsTheReasonAndTheRecordStays() {
		Activity so = detail("服务单", "FW2026030002");
		menu(so, "删除");
		confirm(so);
		// The server refuses this first record: the toast carries the server's reason, the detail
		// stays open and the record stays stored.
		assertEquals("服务单正在处理中，不能删除", ShadowToast.getTextOfLatestToast());
		assertFalse(so.isFinishing());
		assertNotNull(stored("7", "SO002"));

		so = detail("服务单", "FW2026030008");
		menu(so, "删除");
		confirm(so);
		// The second record is deleted: the detail finishes with result code 1, and stored() no
		// longer finds the record.
		assertEquals(1, shadowOf(so).getResultCode());
		assertNull(stored("7", "SO008"));
	}

	@Test
	public void aReceiptIsReturnedEditedAndDeleted() {
		Activity re = detail("回款单", "HK2026010001");
		// On a receipt the title's right button is the action itself, not a menu, and its label
		// follows the record's state.
		Button button = (Button) re.findViewById(R.id.title_rightBtn);
		assertEquals("退回", button.getText().toString());
		button.performClick();
		// The return is answered asynchronously, so the status row is polled; the button's label
		// only changes after that reload.
		waitFor(() -> "待确认".equals(value(re, "状态")));
		assertEquals("编辑", button.getText().toString());
		button.performClick();
		Intent edit = shadowOf(re).getNextStartedActivity();
		assertEquals(CustomerNewFormActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("RE001", edit.getStringExtra("objectid"));
		tap(re, "删除");
		confirm(re);
		assertEquals(1, shadowOf(re).getResultCode());
		assertNull(stored("8", "RE001"));
	}

	@Test
	public void aCustomerBecomesFormalWithTheTypePicked() {
		Activity customer = detail("客户", "北京云帆教育咨询有限公司");
		tap(customer, "转为正式客户");
		Activity types = started(customer);
		row((ListView) types.findViewById(R.id.bo_action_refer_list), "企业客户");
		// The type list closes itself once the server has answered the pick, and back() requires a
		// finished screen, so this wait comes first.
		waitFor(types::isFinishing);
		back(customer, types);
		// A null from text() proves the convert button is gone from the whole view tree.
		assertNull(text(customer.getWindow().getDecorView(), "转为正式客户"));
		// The picked type is stored on the customer record as its customertype id.
		assertEquals("CS01", stored("1", "CU006").get("customertype"));
	}

	@Test
	public void aLeadBecomesTheObjectsPickedAndShowsTransformed() {
		Activity lead = detail("线索", "刘洋");
		tap(lead, "线索转化");
		ShadowAlertDialog dialog = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
		// Ticks the first and third object kinds; the checks below show that a customer and an
		// opportunity are created while no contact is.
		dialog.clickOnItem(0);
		dialog.clickOnItem(2);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Activity trans = started(lead);
		ViewGroup names = (ViewGroup) trans.findViewById(R.id.lead_trans_objects);
		// Children 1 and 3 of the container are the name boxes of the two picked kinds; the first
		// arrives filled from the lead.
		assertEquals("北京中科瑞达软件有限公司", ((EditText) names.getChildAt(1)).getText().toString());
		((EditText) names.getChildAt(3)).setText("中科瑞达CRM项目");
		tap(trans, "提交");
		back(lead, trans);
		assertEquals("已转化", value(lead, "状态"));
		assertEquals("北京中科瑞达软件有限公司", stored("1", "CU014").get("name"));
		// The new opportunity points at the new customer's id, so both were created by one submit
		// and linked.
		assertEquals("CU014", stored("4", "BO013").get("customerid"));
		assertNull(stored("3", "CO013"));
	}

	@Test
	public void aRelatedRecordOpensAtOnceOrFromItsListAndRunsAnAction() {
		Activity bo = detail("商机", "恒达建材ERP实施");
		// With a single related record, the tap skips the list and starts that record's detail at
		// once.
		tap(bo, "竞争对手");
		Activity competitor = started(bo);
		assertEquals("上海数宇信息技术有限公司", value(competitor, "对手名称"));
		assertEquals(View.INVISIBLE, competitor.findViewById(R.id.title_rightBtn).getVisibility());

		bo = detail("商机", "云帆教育在线学习平台");
		// With three competitors, the same tap opens a list first and the detail comes from its
		// row.
		assertEquals("3", count(bo, "竞争对手"));
		tap(bo, "竞争对手");
		Activity competitors = started(bo);
		row((ListView) competitors.findViewById(R.id.objectlist_listview), "杭州云策科技有限公司");
		competitor = started(competitors);
		assertEquals("否", value(competitor, "主要对手"));
		// After the action the title button is hidden and the result is RESULT_OK, so the list
		// that opened this detail would reload.
		menu(competitor, "设为主要对手");
		assertEquals("是", value(competitor, "主要对手"));
		assertEquals(View.INVISIBLE, competitor.findViewById(R.id.title_rightBtn).getVisibility());
		assertEquals(Activity.RESULT_OK, shadowOf(competitor).getResultCode());
	}

	@Test
	public void theContactsOfAnOpportunityAreListedAndOneIsAdded() {
		Activity bo = detail("商机", "华信科技CRM系统升级");
		assertEquals("2", count(bo, "联系人"));
		tap(bo, "联系人");
		Activity contacts = started(bo);
		row((ListView) contacts.findViewById(R.id.objectlist_listview), "王建国");
		assertEquals("王建国", value(started(contacts), "姓名"));

		((View) text(bo.getWindow().getDecorView(), "联系人").getParent()).findViewById(R.id.olrow_add).performClick();
		Activity select = started(bo);
		row((ListView) select.findViewById(R.id.objectlist_listview), "张伟");
		tap(select, "确定");
		back(bo, select);
		// Only after the selection screen's result is handed back does the detail reload, and the
		// count goes from 2 to 3.
		assertEquals("3", count(bo, "联系人"));
	}
}
