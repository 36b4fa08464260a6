/*
 * Stand-in for ijkplayer's VideoView, a video renderer that is not served here. It shows nothing:
 * it keeps the URI it is given and the play state, and calls its OnPreparedListener once it is
 * started on a URI. It never buffers, fails or completes by itself.
 */
package tv.danmaku.ijk.media.widget;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public class VideoView extends View {
    private Uri uri;
    private boolean prepared;
    private volatile boolean playing;
    private int position;
    private IMediaPlayer.OnPreparedListener onPreparedListener;

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setUserAgent(String userAgent) {
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
    }

    public void setOnBufferingUpdateListener(IMediaPlayer.OnBufferingUpdateListener listener) {
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
    }

    public void setVideoURI(Uri uri) {
        Log.d("VideoView", "setVideoURI " + uri);
        this.uri = uri;
        prepared = false;
        position = 0;
    }

    public void start() {
        if (uri == null) {
            return;
        }
        playing = true;
        if (!prepared) {
            prepared = true;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(null);
            }
        }
    }

    public void pause() {
        playing = false;
    }

    public boolean isPlaying() {
        return playing;
    }

    public int getCurrentPosition() {
        return position;
    }

    public void seekTo(int msec) {
        position = msec;
    }

    public void stopPlayback() {
        playing = false;
        uri = null;
    }

    public void setVideoLayout(int layout) {
    }
}
