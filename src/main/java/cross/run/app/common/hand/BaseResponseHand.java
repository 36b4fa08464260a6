/*
 * Callback receiving a request's ResultDes, with one method for success and one for failure.
 */
package cross.run.app.common.hand;

import cross.run.app.common.bean.ResultDes;


public interface BaseResponseHand {
	
	public void onSuccess(ResultDes result);
	
	public void onFailed(ResultDes result);
}
