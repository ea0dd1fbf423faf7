/*
 * Base for app modules with two hooks that do nothing here and a subclass overrides.
 * appendRequestVO can add to the login request before it is sent. onLoginSuccessfully gets the
 * answered request and the login screen, which finishes right after.
 */
package wa.android.common;

import android.content.Context;

import wa.android.common.network.WARequestVO;

/**
 * A module of the app: adds its actions to the login request and starts its main screen after
 * login.
 */
public class Module {
	private final String moduleName;
	private final Class mainClazz;
	private String title;

	public Module(String moduleName, Class mainClazz) {
		this.moduleName = moduleName;
		this.mainClazz = mainClazz;
	}

	public void appendRequestVO(WARequestVO request) {
	}

	public void onLoginSuccessfully(WARequestVO request, Context context) {
	}

	public Class getMainClazz() {
		return mainClazz;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
