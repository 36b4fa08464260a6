/*
 * Describes one video part; the no-arg constructor sets type, vid and title to "", while hid,
 * part, file and playUris stay null.
 */
package cross.run.app.tucaoc.bean;

import java.io.Serializable;

public class VideoPartInfo implements Serializable {

    public String hid;// 视频id
    public String part;// 分段 0 1 2
    public String title;// 标题 第1节
    public String type;// 公开 hd

    public String vid;// hd

    public String file;// 网络不稳定时使用的备用接口

    public PlayInfo playUris; //视频的多段播放信息内容

    public VideoPartInfo(String type, String vid, String title) {
        this.type = type;
        this.vid = vid;
        this.title = title;
    }

    public VideoPartInfo() {
        type = "";
        vid = "";
        title = "";
    }


}
