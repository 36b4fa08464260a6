/*
 * Process-wide singleton that keeps the Application and resolves managers by id through the
 * inherited ManagerFactory lookup. setApplication must run before getManager or getContext,
 * because both pass the stored application on.
 */
package cross.run.app.common.engine;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import cross.run.app.common.engine.manager.ActivityManager;

/**
 * 应用引擎：持有Application，按id提供各个manager
 */
public class AppEngine extends ManagerFactory {

	private static AppEngine instance;
	private Application application;

	private AppEngine() {
		super();
	}

	/**
	 * Synchronized so that two threads calling this for the first time cannot each create their
	 * own engine.
	 */
	public static synchronized AppEngine getInstance() {
		if (instance == null) {
			instance = new AppEngine();
		}
		return instance;
	}

	public void setApplication(Application application) {
		this.application = application;
	}

	public IManager getManager(byte mId) {
		return getManager(application, mId);
	}

	/**
	 * 当前在最前方的activity，没有时为application
	 */
	public Context getContext() {
		// Falls back to the application when no BaseActivity is recorded as current, for example
		// after the front activity was destroyed.
		Activity current = ((ActivityManager) getManager(application, IManager.ACTIVITY_ID)).currentActivity();
		return current != null ? current : application;
	}
}
