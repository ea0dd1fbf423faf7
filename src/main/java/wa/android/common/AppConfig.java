/*
 * Holds start-up settings filled in App.initConfig and read by the screens: LoginActivity takes
 * the welcome image and the main module, SettingsActivity the rows of getSetOptions.
 */
package wa.android.common;

import java.util.ArrayList;
import java.util.List;

import wa.android.common.activity.SettingOption;

/**
 * What the app registers at start: its main module, ids, images and settings rows.
 */
public class AppConfig {
	/**
	 * Static, so setAppId on any instance sets the id that every caller of the static getAppId
	 * sees.
	 */
	private static String appId;
	public boolean shouldSetLink;
	private Module mainModule;
	private int welcomeResId;
	private int aboutResId;
	private int iconResId;
	private boolean pushSeviceWithBadge;
	private final List<SettingOption> setOptions = new ArrayList<SettingOption>();

	public static String getAppId() {
		return appId;
	}

	public void setAppId(String id) {
		appId = id;
	}

	public Module getMainModule() {
		return mainModule;
	}

	public void setMainModule(Module module) {
		mainModule = module;
	}

	public int getWelcomeResId() {
		return welcomeResId;
	}

	public void setWelcomeResId(int resId) {
		welcomeResId = resId;
	}

	public void setAboutResId(int resId) {
		aboutResId = resId;
	}

	public int getIconResId() {
		return iconResId;
	}

	public void setIconResId(int resId) {
		iconResId = resId;
	}

	public void setPushSeviceWithBadge(boolean withBadge) {
		pushSeviceWithBadge = withBadge;
	}

	/**
	 * Returns the list itself; rows are registered by adding to it, and SettingsActivity reads it
	 * on each resume.
	 */
	public List<SettingOption> getSetOptions() {
		return setOptions;
	}
}
