/*
 * Base Application. onCreate builds the network and a config with shouldSetLink on, then lets the
 * subclass fill the module list and the config, in that order. Screens fetch the network, login
 * decorator and notification processor through getApplication(). LoginActivity calls the login
 * decorator before the login request and the config's main module after success.
 */
package wa.android.common;

import android.app.Application;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import wa.android.common.network.WANetwork;

/**
 * The application: creates the config, lets the subclass load its modules and settings, and
 * keeps the network, the login decorator and the notification processor.
 */
public abstract class App extends Application {
	protected AppConfig config;
	protected int[] appVersion;
	private final List<Module> modules = new ArrayList<Module>();
	private final Map<String, Object> globals = new HashMap<String, Object>();
	private WANetwork network;
	private Module loginVODecorator;
	private NotificationProcessor notificationProcessor;

	@Override
	public void onCreate() {
		super.onCreate();
		// Created first so the subclass hooks below can already reach it through
		// getNetworkInstance.
		network = new WANetwork(this);
		config = new AppConfig();
		config.shouldSetLink = true;
		// Both hooks run after config exists, so initConfig may fill it.
		loadModules(modules);
		initConfig();
	}

	protected abstract void loadModules(List<Module> moduleList);

	protected abstract void initConfig();

	public void setAppVersion(int[] version) {
		appVersion = version;
	}

	public AppConfig getConfig() {
		return config;
	}

	public WANetwork getNetworkInstance() {
		return network;
	}

	public void setLoginVODecorator(Module decorator) {
		loginVODecorator = decorator;
	}

	public Module getLoginVODecorator() {
		return loginVODecorator;
	}

	public void setNotificationProcessor(NotificationProcessor processor) {
		notificationProcessor = processor;
	}

	public NotificationProcessor getNotificationProcessor() {
		return notificationProcessor;
	}

	public void addGlobalVariable(String key, Object value) {
		globals.put(key, value);
	}
}
