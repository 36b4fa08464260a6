/*
 * Stand-in for Umeng analytics (com.umeng.analytics.MobclickAgent): Umeng's SDK is not served here
 * and the version that is has no updateOnlineConfig. It sends nothing; it only logs the calls.
 */
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
		Log.d(TAG, "updateOnlineConfig");
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onPageStart(String page) {
		Log.d(TAG, "onPageStart " + page);
	}

	public static void onPageEnd(String page) {
		Log.d(TAG, "onPageEnd " + page);
	}
}
