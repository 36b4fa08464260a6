/*
 * Creates managers lazily by byte id and caches one instance per id, so repeated lookups return
 * the same object until releaseManager drops it.
 */
package cross.run.app.common.engine;

import android.content.Context;

import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.engine.manager.FragmentSelectManger;
import cross.run.app.common.engine.manager.NetworkManager;
import cross.run.app.tucaoc.manager.PlateManager;

import java.util.HashMap;
import java.util.Map;


public class ManagerFactory {
	private transient Map<Byte, IManager> mManagerMap = null;

	protected ManagerFactory() {
		mManagerMap = new HashMap<Byte, IManager>();
	}

	protected IManager getManager(Context context, byte mId) {
		IManager manager = mManagerMap.get(mId);

		// Ids without a case, such as VIDEO_ID, yield null; that null is stored, but the next
		// lookup sees null again and re-enters this branch.
		if (manager == null) {
			switch (mId) {
			case IManager.NETWOTK_ID: {
				manager = new NetworkManager();
			}
				break;
			case IManager.ACTIVITY_ID:{
				manager = new ActivityManager();
			}
			break;
			case IManager.FRAGMENT:{
				manager = new FragmentSelectManger();
			}
			break;
			case IManager.PLATE_ID :{
				manager = new PlateManager();
			}
				break;
			default:
				break;
			}
			mManagerMap.put(mId, manager);
		}

		return manager;
	}

	/**
	 * After removal, the next getManager call for this id builds a fresh instance.
	 */
	protected void releaseManager(byte mId) {
		if (mManagerMap.containsKey(mId)) {
			mManagerMap.remove(mId);
		}
	}

}
