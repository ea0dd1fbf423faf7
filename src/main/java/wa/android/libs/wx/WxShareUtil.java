/*
 * Stand-in for the WeChat share library: the WeChat SDK is not available, so sharing hands the
 * text on to Android's share chooser and opening WeChat starts its launch intent.
 */
package wa.android.libs.wx;

import android.app.Application;
import android.content.Intent;
import android.widget.Toast;

/**
 * Shares text and opens WeChat.
 */
public class WxShareUtil {
	/**
	 * An Application context, which is why both methods add FLAG_ACTIVITY_NEW_TASK before starting
	 * an activity.
	 */
	private final Application app;

	private WxShareUtil(Application app) {
		this.app = app;
	}

	/**
	 * Returns a new wrapper on every call; no instance is cached.
	 */
	public static WxShareUtil getInstance(Application app) {
		return new WxShareUtil(app);
	}

	/**
	 * Offers the text to the apps that take it; the title is the subject, the description the
	 * chooser's title.
	 */
	public void shareText(String title, String description, String text) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, text);
		// The flag goes on the chooser intent, because an Application is not an Activity and
		// cannot start activities into an existing task.
		app.startActivity(Intent.createChooser(send, description).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	public void openWXAPP() {
		// A null launch intent means the package is not installed or has no launcher activity, so
		// a short toast is shown instead.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
		if (launch == null) {
			Toast.makeText(app, "未安装微信", Toast.LENGTH_SHORT).show();
		} else {
			app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		}
	}
}
