/*
 * Builds an http address from the SERVER_IP and SERVER_PORT preferences on each call; the servlet
 * path SERVER_SERVLET_WA is not added here.
 */
package wa.android.constants;

import android.content.Context;

import wa.android.common.utils.PreferencesUtil;

/**
 * The business server's address, from the connection setting.
 */
public class CommonServers {
	public static final String SERVER_SERVLET_WA = "/servlet/waservlet";

	public static String getServerAddress(Context context) {
		return "http://" + PreferencesUtil.readPreference(context, "SERVER_IP") + ":"
				+ PreferencesUtil.readPreference(context, "SERVER_PORT");
	}
}
