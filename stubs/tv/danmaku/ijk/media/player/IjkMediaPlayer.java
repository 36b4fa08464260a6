/*
 * Stand-in for ijkplayer's IjkMediaPlayer, a native decoder that is not served here. It decodes
 * nothing: a readable file prepares, and its duration is its size at MS_PER_BYTE milliseconds a byte
 * (the rate at which the tucao.cc replacement in stubs/ sizes its segments); anything else is an error.
 */
package tv.danmaku.ijk.media.player;

import java.io.File;

public class IjkMediaPlayer implements IMediaPlayer {
    public static final int MS_PER_BYTE = 10;

    private String dataSource;
    private long duration;
    private OnPreparedListener onPreparedListener;
    private OnErrorListener onErrorListener;

    public void setDataSource(String path) {
        dataSource = path;
    }

    @Override
    public String getDataSource() {
        return dataSource;
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void prepareAsync() {
        File file = new File(dataSource);
        if (file.isFile() && file.canRead()) {
            duration = file.length() * MS_PER_BYTE;
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        } else if (onErrorListener != null) {
            onErrorListener.onError(this, MEDIA_ERROR_UNKNOWN, 0);
        }
    }

    @Override
    public long getDuration() {
        return duration;
    }

    @Override
    public void stop() {
    }

    @Override
    public void release() {
        onPreparedListener = null;
        onErrorListener = null;
    }
}
