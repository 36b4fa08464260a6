/*
 * Stand-in for Umeng's update service (com.umeng.update.UmengUpdateAgent), which is not served here.
 * It asks no server; it logs the check.
 */
package com.umeng.update;

import android.content.Context;
import android.util.Log;

public class UmengUpdateAgent {
	private static final String TAG = "UmengUpdateAgent";

	public static void update(Context context) {
		Log.d(TAG, "update " + context.getPackageName());
	}

	public static void forceUpdate(Context context) {
		Log.d(TAG, "forceUpdate " + context.getPackageName());
	}
}
