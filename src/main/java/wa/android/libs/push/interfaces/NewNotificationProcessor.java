/*
 * Implementations get the notification's intent and the activity to start the named screen from.
 */
package wa.android.libs.push.interfaces;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the screen a push notification intent names; created by class name.
 */
public interface NewNotificationProcessor {
	void processNotificationIntent(Intent intent, Activity context);
}
