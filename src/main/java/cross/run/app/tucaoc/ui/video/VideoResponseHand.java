/*
 * Callback that receives either a page of videos or a failure description.
 */
package cross.run.app.tucaoc.ui.video;

import java.util.List;

public interface VideoResponseHand {

	public void onSuccess(
			@SuppressWarnings("rawtypes") List list);

	public void onFailed(String msg);

}
