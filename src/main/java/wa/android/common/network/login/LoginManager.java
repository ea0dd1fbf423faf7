/*
 * Holds the session id in memory, starting as "" until setSessionId. The server URL is built again
 * from the saved connection settings on every getServerUrl call, so a changed setting applies at
 * the next call.
 */
package wa.android.common.network.login;

import android.content.Context;

import wa.android.constants.CommonServers;

/**
 * The server the app talks to and the session the login gave.
 */
public class LoginManager {
	private final Context context;
	private String sessionId = "";

	public LoginManager(Context context) {
		this.context = context;
	}

	public String getServerUrl() {
		return CommonServers.getServerAddress(context);
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}
}
