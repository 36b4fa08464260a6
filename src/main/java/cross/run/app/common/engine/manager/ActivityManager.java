/*
 * Tracks live BaseActivity instances by their activityId byte, plus the one in front. BaseActivity
 * adds itself in onCreate, marks itself current in onCreate and onResume, and removes itself in
 * onDestroy.
 */
package cross.run.app.common.engine.manager;

import cross.run.app.common.engine.IManager;
import cross.run.app.common.view.base.BaseActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 管理存活的activity，按activityId查找
 */
public class ActivityManager implements IManager {

	/**
	 * Holds one slot per id, so a second activity with the same id replaces the first.
	 */
	private Map<Byte, BaseActivity> activities = new HashMap<Byte, BaseActivity>();
	private BaseActivity current;

	public void addActivity(BaseActivity activity) {
		activities.put(activity.activityId(), activity);
	}

	public void removeActivity(BaseActivity activity) {
		// Identity check, so destroying an older instance does not drop a newer one that took over
		// its id.
		if (activities.get(activity.activityId()) == activity) {
			activities.remove(activity.activityId());
		}
		// Clearing this makes AppEngine.getContext fall back to the application.
		if (current == activity) {
			current = null;
		}
	}

	public void setCurrentActivity(BaseActivity activity) {
		current = activity;
	}

	public BaseActivity getActivity(byte id) {
		return activities.get(id);
	}

	public BaseActivity currentActivity() {
		return current;
	}

	@Override
	public byte managerId() {
		return IManager.ACTIVITY_ID;
	}
}
