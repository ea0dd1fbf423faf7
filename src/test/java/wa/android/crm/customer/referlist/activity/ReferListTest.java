/*
 * Drives the customer reference picker as a user would: open() logs in to the main board and
 * builds ReferListActivity with a customer object type, a title and the function info, and
 * search() types text and sends an Enter key down to the search box. The tests then wait for the
 * list adapter to reach an expected size, where the last row is always the load-more footer. They
 * check the picked record, the retry after a failed page load and the empty-result view.
 */
package wa.android.crm.customer.referlist.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import wa.android.AppTest;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.comstants.Constants;

public class ReferListTest extends AppTest {
	private ReferListActivity open() {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		Intent intent = new Intent(board, ReferListActivity.class).putExtra("objectType", "101").putExtra("title", "选择客户")
				.putExtra("funinfo", Constants.getInfoInstance(board, Constants.CODE_CUSTOMER));
		// setup() runs the activity through create, start and resume, so its views exist and its
		// first load has begun before the test reads them.
		return Robolectric.buildActivity(ReferListActivity.class, intent).setup().get();
	}

	private static void search(ReferListActivity refer, String text) {
		EditText search = (EditText) refer.findViewById(R.id.staffsearch_editText);
		search.setText(text);
		// Only the ACTION_DOWN of Enter is sent, and the search is expected to start from that
		// alone.
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
	}

	@Test
	public void searchAndPickACustomer() {
		final ReferListActivity refer = open();
		final ListView list = (ListView) refer.findViewById(R.id.objectlist_listview);
		assertEquals("选择客户", ((TextView) refer.findViewById(R.id.tasktitlepanel_titleTextView)).getText().toString());
		waitFor(() -> list.getAdapter().getCount() == 10 + 1); // the customers of org 1001 and the load-more row

		search(refer, "华信");
		waitFor(() -> list.getAdapter().getCount() == 2 + 1);
		// The second result, at adapter position 1, is the one picked below, so its id is what the
		// returned intent carries.
		MajorObjectVO second = (MajorObjectVO) list.getAdapter().getItem(1);
		assertEquals("北京华信物业管理有限公司", second.getName());

		list.performItemClick(null, 1, 1);
		// populateItems lays out the rows, so getChildAt(1) returns the clicked row's view and its
		// check mark can be tested.
		shadowOf(list).populateItems();
		assertTrue(list.getChildAt(1).findViewById(R.id.objectlist_check).isShown());
		refer.findViewById(R.id.tasktitlepanel_leftBtn).performClick();
		ShadowActivity shadow = shadowOf(refer);
		// Pressing the left title button returns result code 6 with the picked record as the
		// serializable "refervalue" extra.
		assertEquals(6, shadow.getResultCode());
		assertEquals("CU010", ((MajorObjectVO) shadow.getResultIntent().getSerializableExtra("refervalue")).getId());
	}

	@Test
	public void aFailedLoadOfMoreIsAskedAgainAndASearchWithoutRowsHidesTheOldOnes() {
		List<Map<String, Object>> customers = (List<Map<String, Object>>) ((Map<String, Object>) server.data.get("objects")).get("1");
		// 30 customers of org 1001 are added to the stub server's data before the screen opens,
		// giving 10 + 30 = 40: the first page shows 25 of them plus the footer, and the retried
		// page brings the other 15.
		for (int i = 0; i < 30; i++) {
			customers.add(Map.of("id", "CX" + i, "org", "1001", "owner", "U001", "fields", Map.of("name", "测试客户" + i)));
		}
		ReferListActivity refer = open();
		ListView list = (ListView) refer.findViewById(R.id.objectlist_listview);
		waitFor(() -> list.getAdapter().getCount() == 25 + 1);
		// the network fails while the next page loads; the next try brings that page
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "SERVER_PORT", "1");
		ShadowToast.reset();
		shadowOf(list).populateItems();
		// The last child is the load-more footer; with the changed port setting this request fails
		// and a toast appears.
		list.getChildAt(list.getChildCount() - 1).performClick();
		waitFor(() -> ShadowToast.getLatestToast() != null);
		pointAtServer();
		list.getChildAt(list.getChildCount() - 1).performClick();
		waitFor(() -> list.getAdapter().getCount() == 40 + 1);

		search(refer, "不存在的客户");
		waitFor(() -> refer.findViewById(R.id.objectlist_nodata).isShown());
		// A search without rows shows the no-data view and hides the list instead of leaving the
		// old page visible.
		assertFalse(list.isShown());
	}
}
