/*
 * Reads and writes one private preferences file named "tucao". The constructor resolves it through
 * AppEngine.getContext, so the engine's application must already be set. Search history is stored
 * as a single string.
 */
package cross.run.app.tucaoc.utils.sp;

import android.content.Context;
import android.content.SharedPreferences;

import cross.run.app.common.engine.AppEngine;

/**
 * 应用的SharedPreferences读写
 */
public class SharedPreferencesUtil {
	private static final String NAME = "tucao";
	private static final String HISTORY = "history";
	private SharedPreferences sp;

	public SharedPreferencesUtil() {
		// getContext may return an activity or the application; for the same name both open the
		// same file.
		sp = AppEngine.getInstance().getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key) {
		// A missing key reads as the empty string.
		return getString(key, "");
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes synchronously, so the calling thread waits until the write finishes.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 搜索历史，以逗号分隔，最新的在前
	 */
	public String getSearchHistory() {
		return getString(HISTORY);
	}

	/**
	 * Stores the string as given; joining with commas and putting the newest first are left to the
	 * caller.
	 */
	public void saveSearchHitory(String history) {
		putString(HISTORY, history);
	}
}
