/*
 * Lets the app supply its WeChat app id and key through two getters.
 */
package wa.android.libs.wx;

/**
 * The WeChat keys of the app.
 */
public interface WxPropertiesHolder {
	String getAppId();

	String getAppKey();
}
