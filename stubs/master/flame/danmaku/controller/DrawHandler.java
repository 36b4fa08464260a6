/*
 * Stand-in for DanmakuFlameMaster, which is not served here: the callback of the danmaku view.
 */
package master.flame.danmaku.controller;

import master.flame.danmaku.danmaku.model.DanmakuTimer;

public class DrawHandler {

    public interface Callback {
        void prepared();

        void updateTimer(DanmakuTimer timer);
    }
}
