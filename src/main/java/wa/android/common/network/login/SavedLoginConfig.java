/*
 * Keeps the last login in its own private preferences file. getInstance makes a fresh object on
 * each call, but every instance shares that file. Getters read committed values, with "" as the
 * default. Setters only stage a change on this instance's editor, so prepair2Modify must come
 * first on the same instance, and nothing is stored or visible to getters until commitModify.
 */
package wa.android.common.network.login;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The last successful login: server, user, password and the services of the session. Changes go
 * between prepair2Modify and commitModify.
 */
public class SavedLoginConfig {
	private static final String NAME = "SavedLoginConfig";
	private final SharedPreferences sp;
	/**
	 * Set only between prepair2Modify and commitModify.
	 */
	private SharedPreferences.Editor editor;

	private SavedLoginConfig(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static SavedLoginConfig getInstance(Context context) {
		return new SavedLoginConfig(context);
	}

	public void prepair2Modify(Context context) {
		editor = sp.edit();
	}

	public void commitModify() {
		editor.commit();
		editor = null;
	}

	public String getIp() {
		return sp.getString("ip", "");
	}

	public void setIp(String ip) {
		editor.putString("ip", ip);
	}

	public String getUserName() {
		return sp.getString("username", "");
	}

	public void setUserName(String userName) {
		editor.putString("username", userName);
	}

	public String getUserId() {
		return sp.getString("userid", "");
	}

	public void setUserId(String userId) {
		editor.putString("userid", userId);
	}

	public String getPassword() {
		return sp.getString("password", "");
	}

	public void setPassword(String password) {
		editor.putString("password", password);
	}

	public String getLoginSession4Poll() {
		// Unlike the other keys, an unset session list reads as "[]".
		return sp.getString("session4poll", "[]");
	}

	public void setLoginSession4Poll(String session) {
		editor.putString("session4poll", session);
	}
}
