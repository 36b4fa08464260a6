/*
 * Tracks one video played as a queue of consecutive parts. Each part has a duration and a url.
 * current is the part index, -1 before playback. timeing is the summed duration of the parts
 * before current, so getDuration turns a position inside the current part into a position in the
 * whole video.
 */
package cross.run.app.tucaoc.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 多段视频的播放队列
 */
public class PlayInfo implements Serializable {
    private int current;//当前播放到的part
    private int timeing;//当前part起始的时间点
    private int length;//视频时长

    private List<PartInfo> urls;//多段部分的信息

    public PlayInfo() {
        this.current = -1;
        this.timeing = 0;
        this.length = 0;
        this.urls = new ArrayList<PartInfo>();
    }

    public void addUrl(String url) {
        this.addUrl(0, url);
    }

    public void addUrl(int time, String url) {
        PartInfo info = new PartInfo();
        info.time = time;
        info.url = url;
        this.urls.add(info);
        this.length += time;
    }

    public int getLength() {
        return this.length;
    }

    public void setLength(int time) {
        this.length = time;
    }

    public List<PartInfo> getUrls() {
        return urls;
    }

    public int getCurrent() {
        return current;
    }

    public boolean hasNext() {
        return current < this.urls.size() - 1;//当前播放的不是最后一个
    }

    public String moveToNext() {
        if (current >= 0) {
            // From -1, the first call only moves to part 0. Past the last part it returns "" and
            // current equals the list size.
            this.timeing += this.urls.get(current).time;
        }
        ++current;
        return current < this.urls.size() ? this.urls.get(current).url : "";
    }

    public VideoSeekInfo seekToTime(int seekTime) {
        int loadTime = 0;
        int newCurrent = -1;
        VideoSeekInfo seek = new VideoSeekInfo();
        for (PartInfo info : this.urls) {
            ++newCurrent;
            loadTime += info.time;
            // E.g. parts 10, 20 and 30 with seekTime 25: after part 1, loadTime is 30 > 25, so
            // time = 25 - (30 - 20) = 15 in part 1, and timeing becomes 10.
            if (loadTime > seekTime) {//seek的时间点也在该part里
                seek.time = seekTime - (loadTime - info.time);//seek到的播放点
                seek.url = info.url;
                break;
            }
        }
        // No part ends after seekTime, so playback resumes from 0 in the last part; with no parts,
        // get(-1) throws IndexOutOfBoundsException.
        if (seek.url == null) {
            seek.time = 0;
            seek.url = this.urls.get(this.urls.size() - 1).url;
        }

        this.current = newCurrent;
        this.timeing = 0;
        for (int ind = 0; ind <= newCurrent - 1; ++ind) {
            this.timeing += this.urls.get(ind).time;
        }
        return seek;
    }

    public int getDuration(int time) {
        return (this.timeing + time);
    }

    public String getCurrentUrl() {
        String url = "no play url";
        if (current < 0) url = "no play url";
        else if (current >= this.urls.size()) url = "play end. current is " + current;
        else url = this.urls.get(current).url;
        return url;
    }

    public void rePlay(){
        current = -1;
        timeing = 0;
    }

    /**
     * 多段视频每一段的部分信息
     */
    class PartInfo implements Serializable {
        int time;//该段播放时长
        String url;//该段播放地址

        public int getTime() {
            return time;
        }

        public String getUrl() {
            return url;
        }
    }
}
