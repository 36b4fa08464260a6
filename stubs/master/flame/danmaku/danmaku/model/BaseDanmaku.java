/*
 * Stand-in for DanmakuFlameMaster, which is not served here: one danmaku, its time in milliseconds and its text.
 */
package master.flame.danmaku.danmaku.model;

public class BaseDanmaku {
    public long time;
    public String text;

    public BaseDanmaku(long time, String text) {
        this.time = time;
        this.text = text;
    }
}
