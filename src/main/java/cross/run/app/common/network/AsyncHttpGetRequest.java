/*
 * Runnable that performs one HTTP GET and reports the outcome to a BaseResponseHand. It first
 * checks connectivity through the current activity and then fills a ResultDes. On status 200 the
 * body becomes the description and onSuccess is called. Any other status, an exception, or no
 * network sets a fixed HttpConnectMessage text and calls onFailed.
 */
package cross.run.app.common.network;

import android.content.Context;
import android.net.ConnectivityManager;

import cross.run.app.common.bean.ResultDes;
import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.hand.BaseResponseHand;

import java.lang.ref.WeakReference;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class AsyncHttpGetRequest implements Runnable {

	private final DefaultHttpClient client;
	private BaseResponseHand hand;
	private String uri;
	private WeakReference<HttpResponse> wr;

	public AsyncHttpGetRequest(HttpClient client, BaseResponseHand hand,
			String uri) {
		// The client passed in must be a DefaultHttpClient, or this cast throws
		// ClassCastException.
		this.client = (DefaultHttpClient) client;
		this.hand = hand;
		this.uri = uri;
	}

	@Override
	public void run() {
		ResultDes result = new ResultDes();
		if (isOpenNetwork()) {
			HttpGet httpGet = new HttpGet(uri);

			try {
				HttpResponse response = client.execute(httpGet);
				wr = new WeakReference<HttpResponse>(response);
				 if(response.getStatusLine().getStatusCode() ==HttpStatus.SC_OK){
					 result.is = true;
					 Header[] heads =     response.getAllHeaders();
					 for(Header head  : heads){
						 Logger.d("AsyncHttpGetRequest", head.getName()+":"+head.getValue());
					 }
					 Logger.d("AsyncHttpGetRequest", "\n");
					 result.des = EntityUtils.toString(response.getEntity());
				 }else if(response.getStatusLine().getStatusCode() == HttpStatus.SC_INTERNAL_SERVER_ERROR){
					 result.is = false;
					 result.des = HttpConnectMessage.HTTP_SERVER;
					 hand.onFailed(result);
				 }else{
					 result.is = false;
					 result.des = HttpConnectMessage.HTTP_FAILED;
					 hand.onFailed(result);
				 }
			} catch (Exception e) {
				// A failure while reading the body after a 200 lands here and resets is to false,
				// so only onFailed fires.
				result.is = false;
				result.des = HttpConnectMessage.HTTP_FAILED;
				hand.onFailed(result);
				e.printStackTrace();
			} finally {
				// The request is aborted whether it succeeded or threw, so its connection is
				// released.
				httpGet.abort();
			}
			// onSuccess is called only here, after the finally block, so it never runs for a
			// result that failed.
			if (result.is) {
				hand.onSuccess(result);
			}
		} else {
			result.is = false;
			result.des = HttpConnectMessage.HTTP_CLOSED;
			hand.onFailed(result);
		}
	}

	private boolean isOpenNetwork() {
		// Needs ActivityManager to have a current activity; the network counts as open only when
		// an active network exists and reports itself available.
		ConnectivityManager connManager = (ConnectivityManager) ((ActivityManager) AppEngine
				.getInstance().getManager(IManager.ACTIVITY_ID))
				.currentActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		return connManager.getActiveNetworkInfo() != null ? connManager
				.getActiveNetworkInfo().isAvailable() : false;
	}

}
