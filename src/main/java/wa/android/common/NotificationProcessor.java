/*
 * Registered on App with setNotificationProcessor to handle a notification intent from the given
 * screen.
 */
package wa.android.common;

import android.content.Intent;

import wa.android.common.activity.BaseActivity;

/**
 * Opens the screen a notification intent names.
 */
public interface NotificationProcessor {
	void processNotificationIntent(Intent intent, BaseActivity context);
}
