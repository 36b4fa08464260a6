/*
 * Manager with no behavior beyond reporting its NETWOTK_ID identity.
 */
package cross.run.app.common.engine.manager;

import cross.run.app.common.engine.IManager;


public class NetworkManager implements IManager {

	@Override
	public byte managerId() {
		return IManager.NETWOTK_ID;
	}
}
