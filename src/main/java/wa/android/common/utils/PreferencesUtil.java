/*
 * Every read and write opens the same named file through the application context, so any Context
 * will do. writePreference commits synchronously on the calling thread.
 */
package wa.android.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences; an unset key reads as "".
 */
public class PreferencesUtil {
	private static final String NAME = "wa_preferences";

	public static String readPreference(Context context, String key) {
		return sp(context).getString(key, "");
	}

	public static void writePreference(Context context, String key, String value) {
		sp(context).edit().putString(key, value).commit();
	}

	private static SharedPreferences sp(Context context) {
		return context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}
}
