/*
 * Static fields shared by the whole process; both start as "" until set.
 */
package wa.android.common.network.prelogin;

/**
 * The push server that pre-login names; empty when there is none and the app polls.
 */
public class PreLoginManager {
	public static String xmppip = "";
	public static String xmppport = "";
}
