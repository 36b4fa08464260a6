/*
 * Groups callback interfaces for video requests; each reports either success with its result or
 * failed with no detail.
 */
package cross.run.app.tucaoc.manager;

import cross.run.app.tucaoc.bean.PlayInfo;
import cross.run.app.tucaoc.bean.VideoInfo;

/**
 * 视频相关请求回调
 */
public class Hand {

    /**
     * 解析视频相关信息
     */
    public interface VideoInfoHand {
        public void success(VideoInfo info);

        public void failed();
    }

    /**
     * 解析视频播放链接
     */
    public interface VideoAnalysisHand {
        public void success(PlayInfo info);

        public void failed();
    }

    /**
     * 下载视频弹幕信息
     */
    public interface VideoDanmuHand {
        /**
         * Receives the downloaded bytes as they are.
         */
        public void success(byte[] s);

        public void failed();
    }
}
