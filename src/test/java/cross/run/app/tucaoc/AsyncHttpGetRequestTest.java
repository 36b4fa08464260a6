/*
 * Runs an HTTP GET request against the replacement site and checks which callback of its response
 * hand fires, and with what description.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.apache.http.impl.client.DefaultHttpClient;
import org.junit.Test;

import cross.run.app.common.bean.ResultDes;
import cross.run.app.common.hand.BaseResponseHand;
import cross.run.app.common.network.AsyncHttpGetRequest;
import cross.run.app.common.network.HttpConnectMessage;
import cross.run.app.tucaoc.ui.about.AboutActivity;

public class AsyncHttpGetRequestTest extends AppHarness {

	/**
	 * Calling run directly does the request on the test thread, so the hand has answered before
	 * the text is read; the result is a success or failed prefix followed by the description.
	 */
	private String get(String path) {
		final StringBuilder answer = new StringBuilder();
		new AsyncHttpGetRequest(new DefaultHttpClient(), new BaseResponseHand() {
			public void onSuccess(ResultDes result) {
				answer.append("success:").append(result.des);
			}

			public void onFailed(ResultDes result) {
				answer.append("failed:").append(result.des);
			}
		}, "http://" + site.getHost() + ":" + site.getPort() + path).run();
		return answer.toString();
	}

	@Test
	public void answersItsHandOnSuccessAndServerError() {
		launch(AboutActivity.class, null);
		String list = get("/api_v2/list.php?tid=28&page=1&pagesize=2&order=date");
		assertTrue(list, list.startsWith("success:{\"total_count\":12,"));
		// Without page and pagesize the request ends in a server error, reported as HTTP_SERVER.
		assertEquals("failed:" + HttpConnectMessage.HTTP_SERVER, get("/api_v2/list.php?tid=28"));
	}
}
