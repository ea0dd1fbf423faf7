/*
 * Tests startup and login against the stub server: the launcher is the login screen; a login after
 * saving the connection screen stores the org, the attachment size and the function list, then
 * starts the board exactly once; a wrong password stays on the login screen; and a repeated login
 * keeps the stored list. storedCodes reads the list the app saved through FuncVO. serverFuncs
 * reaches into the stub server's data for org 1001's function list, so tests can compare against
 * what the server sends or change it between logins.
 */
package wa.android.crm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import wa.android.AppTest;
import wa.android.common.activity.LoginActivity;
import wa.android.common.activity.SetConnectionActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.data.FuncVO;

public class StartTest extends AppTest {
	private List<String> storedCodes() {
		List<String> codes = new ArrayList<String>();
		// TYPE_SHOW_LIST selects the stored list the board shows.
		for (FuncVO func : FuncVO.getFuncList(FuncVO.TYPE_SHOW_LIST, RuntimeEnvironment.getApplication())) {
			codes.add(func.getCode());
		}
		return codes;
	}

	private List<Map<String, Object>> serverFuncs() {
		// The casts follow the stub data's shape: orgs maps org ids to maps whose func entry is a
		// list of function maps carrying a code.
		Map<String, Object> org = (Map<String, Object>) ((Map<String, Object>) server.data.get("orgs")).get("1001");
		return (List<Map<String, Object>>) org.get("func");
	}

	@Test
	public void appStartsOnLoginScreen() {
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("wa.android.crm");
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(login.findViewById(R.id.login_btn).isShown());
	}

	@Test
	public void loginWithTheConnectionSettingOpensTheBoard() {
		SetConnectionActivity conn = Robolectric.buildActivity(SetConnectionActivity.class).setup().get();
		((EditText) conn.findViewById(R.id.conn_ip)).setText("127.0.0.1");
		((EditText) conn.findViewById(R.id.conn_port)).setText("" + server.port());
		conn.findViewById(R.id.conn_save).performClick();
		assertTrue(conn.isFinishing());

		LoginActivity login = login("zhangsan", "123456");
		assertTrue(login.isFinishing());
		assertEquals("1001", PreferencesUtil.readPreference(login, "ORGID"));
		assertEquals("4096", PreferencesUtil.readPreference(login, "ATTSIZE"));
		List<String> expected = new ArrayList<String>();
		for (Map<String, Object> func : serverFuncs()) {
			expected.add((String) func.get("code"));
		}
		// The stored codes must equal the server's, in the same order.
		assertEquals(expected, storedCodes());

		// The board starts once, after the lists are saved.
		Intent next = shadowOf(login).getNextStartedActivity();
		assertEquals(DragMainBoardActivity.class.getName(), next.getComponent().getClassName());
		// A second recorded start would mean the board was started twice.
		assertNull(shadowOf(login).getNextStartedActivity());
		DragMainBoardActivity board = Robolectric.buildActivity(DragMainBoardActivity.class, next).setup().get();
		GridView grid = (GridView) board.findViewById(R.id.mainboard_grid);
		// The board shows every stored function, with the first one's name on the first tile.
		assertEquals(expected.size(), grid.getAdapter().getCount());
		assertEquals("客户", ((FuncVO) grid.getAdapter().getItem(0)).getName());
	}

	@Test
	public void wrongPasswordShowsTheReasonAndStays() {
		pointAtServer();
		LoginActivity login = login("zhangsan", "wrong");
		assertEquals("用户名或密码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
		// A failed login starts no activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void secondLoginWithTheSameVersionKeepsTheStoredList() {
		pointAtServer();
		login("zhangsan", "123456");
		// The server drops its first function between the two logins, yet the stored list still
		// begins with CA330002, so the second login did not replace the list.
		serverFuncs().remove(0);
		login("zhangsan", "123456");
		assertEquals("CA330002", storedCodes().get(0));
	}
}
