/*
 * Stand-in for the push library: there is no push server, so registering only keeps the
 * registration in the preferences (keys below) and unregistering clears it.
 */
package wa.android.libs.push;

import android.content.Context;

import java.util.ArrayList;

/**
 * Keeps the app's push registration.
 */
public class PushManager {
	/**
	 * Preference keys, in the order save takes its values.
	 */
	private static final String[] KEYS = { "PUSH_APPID", "PUSH_USERNAME", "PUSH_IP", "PUSH_PORT", "PUSH_ACTIVITY",
			"PUSH_PROCESSOR" };
	/**
	 * A single instance, made eagerly, that getInstance returns; it holds no state of its own.
	 */
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void registerApp(Context context, ArrayList<String> userIds, String userName, ArrayList<String> serviceCodes,
			String appId, String ip, int port, String packageName, String pushActivityClass, String iconString,
			String processorClass) {
		// Keeps these six values in KEYS order; the port is written as text, e.g. 8080 becomes
		// "8080".
		save(context, appId, userName, ip, String.valueOf(port), pushActivityClass, processorClass);
	}

	public void unRegisterApp(Context context) {
		// Writes an empty string under every key, so later reads give an empty value.
		save(context, "", "", "", "", "", "");
	}

	public void unRegisterApp(Context context, String userId, String userName, ArrayList<String> serviceCodes,
			String appId) {
		unRegisterApp(context);
	}

	/**
	 * Value i goes under KEYS[i], so callers must pass at least as many values as there are keys.
	 */
	private void save(Context context, String... values) {
		for (int i = 0; i < KEYS.length; i++) {
			PushUtil.writePreference(context, KEYS[i], values[i]);
		}
	}
}
