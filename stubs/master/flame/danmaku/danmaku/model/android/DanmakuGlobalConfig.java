/*
 * Stand-in for DanmakuFlameMaster, which is not served here: the display settings, kept and not drawn.
 */
package master.flame.danmaku.danmaku.model.android;

public class DanmakuGlobalConfig {
    public static final DanmakuGlobalConfig DEFAULT = new DanmakuGlobalConfig();

    public int style;
    public float styleValue;

    public DanmakuGlobalConfig setDanmakuStyle(int style, float value) {
        this.style = style;
        this.styleValue = value;
        return this;
    }
}
