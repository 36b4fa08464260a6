/*
 * Stand-in for DanmakuFlameMaster, which is not served here: the danmaku view. It draws nothing: prepare has
 * the parser read its danmakus and calls back prepared(); hide and show set its visibility.
 */
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

public class DanmakuSurfaceView extends View {
    private DrawHandler.Callback callback;

    public DanmakuSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCallback(DrawHandler.Callback callback) {
        this.callback = callback;
    }

    public void prepare(BaseDanmakuParser parser) {
        Log.d("DanmakuSurfaceView", "prepared " + parser.getDanmakus().size() + " danmakus");
        if (callback != null) {
            callback.prepared();
        }
    }

    public void showFPS(boolean show) {
    }

    public void enableDanmakuDrawingCache(boolean enable) {
    }

    public void pause() {
    }

    public void resume() {
    }

    public void stop() {
    }

    public void seekTo(Long ms) {
    }

    public void hide() {
        setVisibility(INVISIBLE);
    }

    public void show() {
        setVisibility(VISIBLE);
    }
}
