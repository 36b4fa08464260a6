package cross.run.app.tucaoc.ui.play;

import cross.run.app.tucaoc.bean.VideoSeekInfo;

/**
 * 描述：视频播放相关接口
 */
public class VideoPlayRequest {
    /** 视频信息请求接口*/
    public interface VideoInfoInterFace{
        /**
         * 获取视频播放路径
         */
        void initPlayPath();

        /**
         * 获取弹幕
         */
        void getDanmu();

        /**
         * 根据拖动到的进度获取对应的视频地址和时间
         * @param mm 拖动到的进度（毫秒数）
         * @return 对应的视频地址和时间
         */
        VideoSeekInfo seekToTime(int mm);

        /**
         * 获取多个ts文件的视频长度（毫秒数）
         */
        int getLength();

        /**
         * 多个ts时判断，根据curName判断是否有下一个视频
         */
        boolean hasNext();
        /**
         * 获取curName
         */
        int getCurrent();
        /**
         * 获取当前播放地址
         */
        String getCurrentUrl();
        /**
         * 根据当前视频的播放位置获取总的播放进度（毫秒数）
         */
        int getDuration(int current);
        /**
         * 获取下一个视频播放地址
         */
        String getNext();

        /**
         * 重新播放
         */
        void rePlay();

    }
    /**
     * 视频信息请求回复接口
     */
    public interface VideoPlayInterface {
        /**
         * 视频解析成功
         */
        boolean onPlayPathSuccess();

        /**
         * 视频解析失败
         * @param errorInfo 失败信息
         */
        boolean onPlayPathFailed(String errorInfo);

        /**
         * 弹幕加载成功
         */
        boolean onDanmuSuccess();

        /**
         * 弹幕加载失败
         */
        boolean onDanmuFailed();


    }
}
