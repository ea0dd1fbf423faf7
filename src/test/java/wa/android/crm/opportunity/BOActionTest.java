/*
 * Runs an opportunity detail's menu: edit, generating a pre-order, delete, and the drop and
 * activate stage actions. Each test checks the started intents, the stored records and the stage
 * the detail shows, with screens reached and closed through the ObjectScreens helpers.
 */
package wa.android.crm.opportunity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;

import wa.android.crm.R;
import wa.android.crm.customer.activity.CustomerNewFormActivity;
import wa.android.crm.object.ObjectScreens;

public class BOActionTest extends ObjectScreens {
	@Test
	public void theMenuEditsPushesAndDeletes() {
		Activity bo = detail("商机", "恒达建材ERP实施");
		menu(bo, "编辑");
		Intent edit = shadowOf(bo).getNextStartedActivity();
		assertEquals(CustomerNewFormActivity.class.getName(), edit.getComponent().getClassName());
		assertEquals("BO002", edit.getStringExtra("objectid"));

		menu(bo, "生成预订单");
		// Generating a pre-order writes a non-empty value into the record's preorder field.
		assertFalse(stored("4", "BO002").get("preorder").toString().isEmpty());

		menu(bo, "删除");
		confirm(bo);
		assertEquals(1, shadowOf(bo).getResultCode());
		// The deleted detail's result goes back to the list kept by detail(), which reloads
		// without the record: five records plus one more adapter row.
		back(list, bo);
		assertNull(stored("4", "BO002"));
		ListView rows = (ListView) list.findViewById(R.id.objectlist_listview);
		assertEquals(5 + 1, rows.getAdapter().getCount());
	}

	@Test
	public void anActionTakesItsInputsAndTheStageFollows() {
		Activity bo = detail("商机", "华信科技CRM系统升级");
		menu(bo, "丢单");
		Activity action = started(bo);
		tap(action, "失败原因");
		Activity refer = started(action);
		// Each reference pick is handed back to the action screen before the next field is tapped.
		row((ListView) refer.findViewById(R.id.bo_action_refer_list), "价格偏高");
		back(action, refer);
		tap(action, "竞争对手");
		refer = started(action);
		row((ListView) refer.findViewById(R.id.bo_action_refer_list), "上海数宇信息技术有限公司");
		back(action, refer);
		((EditText) action.findViewById(R.id.bo_action_memo)).setText("对手报价低一成");
		tap(action, "提交");
		back(bo, action);
		assertEquals("丢单", value(bo, "阶段"));
		// The competitor picked for the drop is stored on the record as dropOBJ.
		assertEquals("上海数宇信息技术有限公司", stored("4", "BO001").get("dropOBJ"));

		menu(bo, "激活");
		confirm(bo);
		// Activating the dropped opportunity brings back the stage it had before.
		assertEquals("方案报价", value(bo, "阶段"));
	}
}
