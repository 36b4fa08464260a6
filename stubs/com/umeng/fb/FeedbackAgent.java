/*
 * Stand-in for Umeng's feedback service (com.umeng.fb.FeedbackAgent), which is not served here.
 * It opens no feedback screen; it logs the request.
 */
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		Log.d("FeedbackAgent", "startFeedbackActivity " + context.getPackageName());
	}
}
