/*
 * Stand-in for DanmakuFlameMaster, which is not served here: the danmaku clock handed to DrawHandler.Callback.
 */
package master.flame.danmaku.danmaku.model;

public class DanmakuTimer {
}
