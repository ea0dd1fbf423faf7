/*
 * Hands the server address lookup to CommonServers, so the message screens use the app-wide
 * setting.
 */
package wa.android.nc631.message.constants;

import android.content.Context;

import wa.android.constants.CommonServers;

/**
 * Settings of the message screens.
 */
public class Constants {
	public static String getServerAddress(Context context) {
		return CommonServers.getServerAddress(context);
	}
}
