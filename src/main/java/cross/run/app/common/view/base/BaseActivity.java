/*
 * Registers every activity with the shared ActivityManager so that AppEngine can find the activity
 * in front. Subclasses supply the id byte that is used as the registry key.
 */
package cross.run.app.common.view.base;

import android.app.Activity;
import android.os.Bundle;

import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;

public abstract class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityManager().addActivity(this);
		// Set here as well as in onResume, so the activity counts as current from creation on.
		activityManager().setCurrentActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		activityManager().setCurrentActivity(this);
	}

	@Override
	protected void onDestroy() {
		// Removal also clears the manager's current activity if this one was current.
		activityManager().removeActivity(this);
		super.onDestroy();
	}

	private ActivityManager activityManager() {
		return (ActivityManager) AppEngine.getInstance().getManager(IManager.ACTIVITY_ID);
	}

	/**
	 * Activities returning equal ids share one registry slot, and the newer one replaces the
	 * older.
	 */
	abstract public byte activityId();

	abstract public String activityMark();
}
