/*
 * Shows nothing itself: after the base setup it passes its launching intent to the application's
 * processor and finishes at once.
 */
package wa.android.crm;

import android.os.Bundle;

import wa.android.common.App;
import wa.android.common.activity.BaseActivity;

/**
 * Opened by a tapped notification: hands the intent to the app's notification processor.
 */
public class PushActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((App) getApplication()).getNotificationProcessor().processNotificationIntent(getIntent(), this);
		finish();
	}
}
