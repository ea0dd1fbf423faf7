package wa.android.crm.customer.referlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import wa.android.AppTest;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.comstants.Constants;

public class ReferListTest extends AppTest {
	@Test
	public void searchAndPickACustomer() {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		Intent intent = new Intent(board, ReferListActivity.class).putExtra("objectType", "101").putExtra("title", "选择客户")
				.putExtra("funinfo", Constants.getInfoInstance(board, Constants.CODE_CUSTOMER));
		final ReferListActivity refer = Robolectric.buildActivity(ReferListActivity.class, intent).setup().get();
		final ListView list = (ListView) refer.findViewById(R.id.objectlist_listview);
		assertEquals("选择客户", ((TextView) refer.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		waitFor(() -> list.getAdapter().getCount() == 10 + 1); // the customers of org 1001 and the load-more row

		EditText search = (EditText) refer.findViewById(R.id.staffsearch_editText);
		search.setText("华信");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> list.getAdapter().getCount() == 2 + 1);
		MajorObjectVO second = (MajorObjectVO) list.getAdapter().getItem(1);
		assertEquals("北京华信物业管理有限公司", second.getName());

		list.performItemClick(null, 1, 1);
		shadowOf(list).populateItems();
		assertTrue(list.getChildAt(1).findViewById(R.id.objectlist_check).isShown());
		refer.findViewById(R.id.tasktitlepanel_leftBtn).performClick();
		ShadowActivity shadow = shadowOf(refer);
		assertEquals(6, shadow.getResultCode());
		assertEquals("CU010", ((MajorObjectVO) shadow.getResultIntent().getSerializableExtra("refervalue")).getId());
	}
}
