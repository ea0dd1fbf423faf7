/*
 * Launches the app's own launcher activity under Robolectric with native graphics and writes PNG
 * screenshots; it asserts nothing. The server property is split on a colon, and its host and port
 * are written to the app's preferences before the launch activity is built, so the login screen
 * finds them at setup. The optional login property is split on a slash into user and password.
 * After the click, the main looper is pumped until the login activity finishes, then the activity
 * it started is built and captured through save.
 */
package wa.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import wa.android.common.utils.PreferencesUtil;
import wa.android.crm.R;

/**
 * Starts the app under Robolectric against a running server (README): the launcher screen is
 * saved as target/login.png; with -Dlogin=user/password it logs in and saves the next screen as
 * target/board.png. Run only by name: -Dtest=StartApp -Dserver=host:port.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
	@Test
	public void start() throws Exception {
		// The value must contain a colon: a bare host splits into a one-element array, and reading
		// server[1] then throws.
		String[] server = System.getProperty("server", "127.0.0.1:8080").split(":");
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "SERVER_IP", server[0]);
		PreferencesUtil.writePreference(RuntimeEnvironment.getApplication(), "SERVER_PORT", server[1]);
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("wa.android.crm");
		Activity login = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		save(login, "target/login.png");
		String account = System.getProperty("login");
		if (account != null) {
			((EditText) login.findViewById(R.id.login_user)).setText(account.split("/")[0]);
			((EditText) login.findViewById(R.id.login_pwd)).setText(account.split("/")[1]);
			login.findViewById(R.id.login_btn).performClick();
			// At most 500 rounds of roughly 10 ms, about five seconds: each round runs the queued
			// main-looper tasks and then sleeps so the login reply can arrive; the loop stops as
			// soon as the login activity finishes.
			for (int i = 0; i < 500 && !login.isFinishing(); i++) {
				shadowOf(login.getMainLooper()).idle();
				Thread.sleep(10);
			}
			Intent next = shadowOf(login).getNextStartedActivity();
			save(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get(), "target/board.png");
		}
	}

	private static void save(Activity activity, String file) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, so save needs an activity that setup
		// has already measured; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		// The quality argument has no effect for PNG, which is lossless.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + file);
	}
}
