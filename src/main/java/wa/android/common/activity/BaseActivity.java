/*
 * Screens extend it for shared helpers: a progress dialog made in onCreate, toasts by text or
 * resource id, and request, which forwards to the App's WANetwork.
 */
package wa.android.common.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Toast;

import wa.android.common.App;
import wa.android.common.network.WARequestVO;

/**
 * Base of the app's screens: a progress dialog, toasts and asynchronous requests.
 */
public class BaseActivity extends Activity {
	protected ProgressDialog progress;
	/** The function and title the screen is known by. */
	protected String APPLogFunName;
	protected String APPLogFunTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The dialog exists only after this, so subclasses call super.onCreate before showProgress
		// or hideProgress.
		progress = new ProgressDialog(this);
	}

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so no dialog window outlives the activity.
		progress.dismiss();
		super.onDestroy();
	}

	public void toastMsg(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public void toastMsg(int resId) {
		toastMsg(getString(resId));
	}

	/**
	 * Reuses the one dialog, so a second call replaces the message rather than opening another
	 * dialog.
	 */
	public void showProgress(String msg) {
		progress.setMessage(msg);
		progress.show();
	}

	public void showProgress(int resId) {
		showProgress(getString(resId));
	}

	public void hideProgress() {
		progress.dismiss();
	}

	/**
	 * Sends the request off the main thread; its listener gets the reply on the main thread.
	 */
	public void request(String url, WARequestVO vo) {
		((App) getApplication()).getNetworkInstance().request(url, vo);
	}
}
