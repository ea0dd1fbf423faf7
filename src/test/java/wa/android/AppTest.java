/*
 * Base class for the Robolectric tests. Before each test it starts a StubServer and clears statics
 * the app keeps; after each test it stops the server. The helpers build on one another:
 * pointAtServer writes the server's address into the preferences, login drives the login screen,
 * loginTo builds the screen the login launched, openFunc taps a function on the main board, and
 * waitFor idles the main looper until a condition holds.
 */
package wa.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;
import wa.android.common.activity.LoginActivity;
import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;
import wa.android.crm.activity.DragMainBoardActivity;
import wa.android.crm.comstants.Constants;
import wa.android.crm.data.FuncVO;

/**
 * Base of the app's tests: a fresh stand-in server for each test, the app pointed at it, and a
 * login through the real login screen.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected StubServer server;

	@Before
	public void startServer() throws Exception {
		// Port 0 is passed, and pointAtServer reads the real port back through server.port().
		server = StubServer.start(0);
		// The process would start anew in real use: drop what the classes keep in statics.
		setStatic(FuncVO.class, "cache", new HashMap<String, Object>());
		setStatic(Constants.class, "ORG_ID", null);
		setStatic(Constants.class, "ORG_NAME", null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Reflection lets private static fields be reset; the null target works only for static
	 * fields.
	 */
	protected static void setStatic(Class<?> clazz, String name, Object value) throws Exception {
		Field field = clazz.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	protected void pointAtServer() {
		PreferencesUtil.writePreference(org.robolectric.RuntimeEnvironment.getApplication(), "SERVER_IP", "127.0.0.1");
		PreferencesUtil.writePreference(org.robolectric.RuntimeEnvironment.getApplication(), "SERVER_PORT", "" + server.port());
	}

	/**
	 * Logs in on the login screen and returns it; it has finished when the login succeeded.
	 */
	protected LoginActivity login(String user, String password) {
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user)).setText(user);
		((EditText) login.findViewById(R.id.login_pwd)).setText(password);
		// Cleared first so that a toast from an earlier step cannot end the wait below.
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Finishing means the login went on to the next screen; a toast means it stopped
				// with a message.
				return login.isFinishing() || ShadowToast.getLatestToast() != null;
			}
		});
		return login;
	}

	/**
	 * Logs in and opens the screen the login started.
	 */
	protected <T extends Activity> T loginTo(Class<T> clazz) {
		pointAtServer();
		// The intent the login screen started on success builds the returned screen.
		Intent next = shadowOf(login("zhangsan", "123456")).getNextStartedActivity();
		return Robolectric.buildActivity(clazz, next).setup().get();
	}

	/**
	 * Logs in and taps the function of the code on the main board: the intent that starts.
	 */
	protected Intent openFunc(String code) {
		DragMainBoardActivity board = loginTo(DragMainBoardActivity.class);
		GridView grid = (GridView) board.findViewById(R.id.mainboard_grid);
		// Every item whose FuncVO code matches is clicked; with no match nothing is clicked.
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			if (code.equals(((FuncVO) grid.getAdapter().getItem(i)).getCode()))
				grid.performItemClick(null, i, i);
		return shadowOf(board).getNextStartedActivity();
	}

	/** Waits until the screen's request is answered (its progress dialog closed). */
	protected static void answered() {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ShadowDialog.getLatestDialog().isShowing();
			}
		});
	}

	/**
	 * Runs the main looper until the condition holds, while requests are answered.
	 */
	protected static void waitFor(Callable<Boolean> condition) {
		try {
			// At most 1000 rounds with a 10 ms sleep each, so roughly ten seconds or more pass
			// before the test fails.
			for (int i = 0; i < 1000; i++) {
				// Idling runs the work posted to the main thread, such as answers handed back from
				// requests.
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return;
				}
				Thread.sleep(10);
			}
		} catch (Exception e) {
			// A condition that throws fails the test, with that exception as the cause.
			throw new RuntimeException(e);
		}
		assertTrue("timed out", false);
	}
}
