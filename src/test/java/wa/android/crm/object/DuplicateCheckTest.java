/*
 * Checks duplicate lookup for customers: the screen is built with the customer function info, a
 * name fragment is typed and sent with an Enter key down, and the found rows are compared with the
 * stub server's records. A second search with no match must show the no-data view.
 */
package wa.android.crm.object;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import wa.android.AppTest;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.commonform.data.MajorObjectVO;
import wa.android.crm.comstants.Constants;
import wa.android.crm.object.activity.DuplicateCheckActivity;

public class DuplicateCheckTest extends AppTest {
	@Test
	public void searchShowsTheRecordsWhoseNameContainsIt() {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		Intent intent = new Intent(board, DuplicateCheckActivity.class).putExtra("objectName", "Customer")
				.putExtra("funInfo", Constants.getInfoInstance(board, Constants.CODE_CUSTOMER));
		DuplicateCheckActivity check = Robolectric.buildActivity(DuplicateCheckActivity.class, intent).setup().get();
		ListView list = (ListView) check.findViewById(R.id.objectlist_listview);
		EditText search = (EditText) check.findViewById(R.id.staffsearch_editText);
		search.setText("华信");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Two matching records plus the footer row make an adapter count of 3.
		waitFor(() -> list.getAdapter().getCount() == 2 + 1);
		// the records of every owner in org 1001, not the namesake of org 1002
		assertEquals("北京华信科技有限公司", ((MajorObjectVO) list.getAdapter().getItem(0)).getName());
		assertEquals("北京华信物业管理有限公司", ((MajorObjectVO) list.getAdapter().getItem(1)).getName());

		search.setText("宏远");
		search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		waitFor(() -> check.findViewById(R.id.objectlist_nodata).isShown());
		// With no match, only the footer row is left in the adapter.
		assertEquals(1, list.getAdapter().getCount());
	}
}
