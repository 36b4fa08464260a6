/*
 * Holds app-wide static settings and caches values read from the Android context. The package
 * version name and the default display's width and height are each looked up on the first call and
 * reused afterwards. The flag for showing the non-Wi-Fi warning is shared static state that any
 * caller can read or change.
 */
package cross.run.app.tucaoc.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.WindowManager;

import cross.run.app.common.component.Logger;

public class AppInfo {
	
	
	/**
	 * 调试模式
	 */
	public static final int APP_MODEL_DEBUG = 1;
	/**
	 * 发布模式
	 */
	public static final int APP_MODEL_RELEASE = 2;
	/**
	 * 正式发布使用发布模式
	 */
	public static final int APP_MODEL = APP_MODEL_RELEASE;
	
	public static final int HTML_MODEL_VERSION = 2;
	
	
	private static String appVersion = "";
	
	public static boolean show_wifi_alert_dialog = true;
	/**
	 * 返回是否是需要显示在非wifi环境下给出提醒
	 * @return
	 */
	public static boolean isNeedShowWifiAlertDialog() {
		return show_wifi_alert_dialog;
	}
	public static void setShowWifiAlertDialog(boolean showTip) {
		AppInfo.show_wifi_alert_dialog = showTip;
	}
	

	
	public static String getVersionName(Context ctx){
		// The empty string means "not yet read", so a failed lookup leaves it empty and the next
		// call tries again.
		if (appVersion.equals("")) {
			// 获取packagemanager的实例  
			try {
		    PackageManager packageManager = ctx.getPackageManager();
		    // getPackageName()是当前应用的包名
		    PackageInfo packInfo = packageManager.getPackageInfo(ctx.getPackageName(),0);  
		    appVersion = packInfo.versionName;  
			} catch (Exception e) {
				// On failure the exception is only printed, and the method returns the empty
				// string.
				e.printStackTrace();
			}
		}
	    return appVersion;  
	}
	
	
	/**
	 * 屏幕宽度
	 */
	private static int screenWidth = -1;
	/**
	 * 屏幕高度
	 */
	private static int screenHeight = -1;
	
	public static int getScreenWidth(Context ctx) {
		// -1 means "not yet measured"; once a width is stored, later calls return it without
		// asking the display again.
		if (screenWidth < 0) {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			screenWidth = wm.getDefaultDisplay().getWidth();
			
		}
		// This logs on every call, whether the value was cached or just read.
		Logger.i("AppInfo", "screen width = " + screenWidth);
		return screenWidth;
	}
	
	public static int getScreenHeight(Context ctx) {
		if (screenHeight < 0) {
			WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
			screenHeight = wm.getDefaultDisplay().getHeight();
		}
		return screenHeight;
	}
	
}
