/*
 * Fetches a video part's play URLs and its danmu data through VideoManager, behind the same
 * interface as the local version. initPlayPath replaces playInfo with the PlayInfo returned by
 * getPlayURL and reports success only if it has a non-zero length. getDanmu writes the fetched
 * bytes to the app-private file "danmu" before reporting. The navigation and seek methods delegate
 * to whichever PlayInfo is held at the time.
 */
package cross.run.app.tucaoc.ui.play;

import android.content.Context;

import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.tucaoc.bean.PlayInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.bean.VideoSeekInfo;
import cross.run.app.tucaoc.manager.Hand;
import cross.run.app.tucaoc.manager.VideoManager;

import java.io.FileOutputStream;
import java.io.IOException;

public class NetVideoPlayRequest implements VideoPlayRequest.VideoInfoInterFace {

    private PlayInfo playInfo;
    private VideoPartInfo part;
    private VideoPlayRequest.VideoPlayInterface initPatListener;

    public NetVideoPlayRequest(VideoPartInfo part, VideoPlayRequest.VideoPlayInterface initPatListener) {
        this(null, part, initPatListener);
    }


    /**
     * A null playInfo becomes an empty PlayInfo so the delegates never hit null. A successful
     * initPlayPath replaces whatever PlayInfo was passed in.
     */
    public NetVideoPlayRequest(PlayInfo playInfo, VideoPartInfo part, VideoPlayRequest.VideoPlayInterface initPatListener) {
        if (playInfo != null) {
            this.playInfo = playInfo;
        } else {
            this.playInfo = new PlayInfo();
        }
        this.part = part;
        this.initPatListener = initPatListener;

    }


    @Override
    public void initPlayPath() {
        VideoManager manager = new VideoManager();
        manager.getPlayURL(part, new Hand.VideoAnalysisHand() {
            @Override
            public void success(PlayInfo urls) {
                Logger.d("VideoPlayActivity", "urls size=" + urls.getUrls().size());
                // The fetched object replaces the current one outright, rather than having its
                // URLs appended.
                playInfo = urls;
                // A result with a length of 0 is reported as a failure with the same message as a
                // failed request.
                if (playInfo.getLength() > 0) {
                    initPatListener.onPlayPathSuccess();
                } else {
                    initPatListener.onPlayPathFailed("解析视频地址失败\n");
                }
            }

            @Override
            public void failed() {
                initPatListener.onPlayPathFailed("解析视频地址失败\n");
                Logger.d(getClass().getSimpleName(), "urls analy error");
            }
        });
    }

    @Override
    public void getDanmu() {
        VideoManager manager = new VideoManager();
        manager.getDanmu(part.hid, part.part, new Hand.VideoDanmuHand() {
            @Override
            public void success(byte[] danmu) {
                try {
                    // MODE_PRIVATE overwrites any earlier "danmu" file, and the try-with-resources
                    // block closes the stream even when write throws.
                    try (FileOutputStream out = AppEngine.getInstance().getContext().openFileOutput("danmu", Context.MODE_PRIVATE)) {
                        out.write(danmu);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Logger.e(getClass().getSimpleName(), e.toString());
                    initPatListener.onDanmuFailed();
                    // Returning here keeps onDanmuSuccess from also being called after a write
                    // failure.
                    return;
                }
                Logger.d("VideoPlayActivity", "danmu length = " + danmu.length);
                initPatListener.onDanmuSuccess();
            }

            @Override
            public void failed() {
                initPatListener.onDanmuFailed();
            }
        });

    }

    /**
     * This and the following overrides delegate to playInfo, the object set by the constructor or
     * by the last successful initPlayPath.
     */
    @Override
    public boolean hasNext() {
        return playInfo.hasNext();
    }

    @Override
    public String getNext() {
        return playInfo.moveToNext();
    }

    @Override
    public int getLength() {
        return playInfo.getLength();
    }

    @Override
    public void rePlay() {
        playInfo.rePlay();
    }

    @Override
    public int getDuration(int time) {
        return playInfo.getDuration(time);
    }

    @Override
    public String getCurrentUrl() {
        return playInfo.getCurrentUrl();
    }

    @Override
    public VideoSeekInfo seekToTime(int time) {
        return playInfo.seekToTime(time);
    }

    @Override
    public int getCurrent() {
        return playInfo.getCurrent();
    }

}
