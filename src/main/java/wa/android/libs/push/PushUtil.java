/*
 * Passes key and value straight to PreferencesUtil, so push settings share the app's own
 * preference store.
 */
package wa.android.libs.push;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * The push library's preferences: the app's own, so it sees "USER_NAME"; unset reads as "".
 */
public class PushUtil {
	public static String readPreference(Context context, String key) {
		return PreferencesUtil.readPreference(context, key);
	}

	public static void writePreference(Context context, String key, String value) {
		PreferencesUtil.writePreference(context, key, value);
	}
}
