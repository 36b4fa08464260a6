/*
 * Stand-in for DanmakuFlameMaster, which is not served here: hands out the loader for a danmaku format.
 */
package master.flame.danmaku.danmaku.loader.android;

import master.flame.danmaku.danmaku.loader.ILoader;

public class DanmakuLoaderFactory {
    public static final String TAG_BILI = "bili";

    public static ILoader create(String tag) {
        return TAG_BILI.equalsIgnoreCase(tag) ? new BiliDanmakuLoader() : null;
    }
}
