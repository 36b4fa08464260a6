/*
 * Turns API response text into VideoInfo lists with org.json. fromRank accepts a result given
 * either as an object keyed "0", "1", ... or as an array, while fromPlate accepts only an array.
 * Both build each entry through analysisVideoInfo, which also parses the nested video parts. Parse
 * errors are logged, not thrown, and the caller gets whatever entries were read before the error,
 * possibly none.
 */
package cross.run.app.tucaoc.manager;

import cross.run.app.common.component.Logger;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoAnalysis {


    /**
     * 解析Rank(排行榜单)中的内容
     *
     * @param response
     */
    public List<VideoInfo> fromRank(String response) {
        JSONObject json;
        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        int ind = 0;

        int total = 0;

        try {
            json = new JSONObject(response);//创建
            // A body that is not JSON, or that lacks a usable total_count, returns an empty list
            // at once.
            total = json.getInt("total_count");
        } catch (JSONException e) {
            Logger.e("VideoAnalysis", "json error:" + response + "\n" + total);
            return videos;
        }
        Logger.d("VideoAnalysis", "total_count:" + total);
        JSONObject result = null;//可能是jsonobject或者jsonarray
        boolean isNull = true;
        try {
            // getJSONObject throws when result is an array or missing, which selects the array
            // branch below.
            result = json.getJSONObject("result");
            isNull = false;
        } catch (JSONException e) {
            isNull = true;
        }

        try {
            if (!isNull) {
                //eg.{"total_count":30,"result":{"0":{"hid":,...}}
                for (ind = 0; ind <= total; ++ind) {
                    // Keys "0" to total_count inclusive are tried and missing ones skipped, e.g.
                    // total 3 with only keys "0" and "2" yields two videos.
                    if (result.isNull(String.valueOf(ind))) continue;//[未找到对应结果continue]
                    JSONObject obj = result.getJSONObject(String.valueOf(ind));
                    videos.add(analysisVideoInfo(obj));
                }
            } else {
                //eg.{"total_count":30,"result":[{"hid":,...}]}
                JSONArray array = json.getJSONArray("result");
                for (ind = 0; ind < array.length(); ++ind) {
                    JSONObject obj = array.getJSONObject(ind);
                    videos.add(analysisVideoInfo(obj));
                }
            }

        } catch (JSONException e) {
            // Entries added before the error stay in the returned list; the log starts with 1 for
            // the array branch and 0 for the object branch.
            Logger.e("VideoAnalysis", (isNull ? 1 : 0) + "\n"
                    + e.toString() + "\n"
                    + response);
        }
        return videos;
    }

    /**
     * Every field read here is required: getString throws on any missing one, which ends the
     * caller's loop at this entry.
     */
    private VideoInfo analysisVideoInfo(JSONObject obj) throws JSONException {
        VideoInfo video = new VideoInfo();
        video.hid = obj.getString("hid");
        video.typeid = obj.getString("typeid");
        video.create = obj.getString("create");
        video.mukio = obj.getString("mukio");
        video.typename = obj.getString("typename");
        video.title = obj.getString("title");
        video.play = obj.getString("play");
        video.description = obj.getString("description");
        video.thumb = obj.getString("thumb");
        video.user = obj.getString("user");
        video.userid = obj.getString("userid");

        // The video field holds a JSON array, which is read here as text and parsed again in
        // analysisVideoPlayInfo.
        String videoPlay = obj.getString("video");//视频信息
        video.videos = analysisVideoPlayInfo(videoPlay, video.hid);
        return video;
    }

    /**
     * 解析视频的播放链接信息
     *
     * @param videoJson
     */
    private List<VideoPartInfo> analysisVideoPlayInfo(String videoJson, String hid) throws JSONException {
        //eg.[{"type":"hd","vid":"..."}]
        List<VideoPartInfo> videos = new ArrayList<VideoPartInfo>();
        JSONArray array = new JSONArray(videoJson);
        int ind = 0;
        for (ind = 0; ind < array.length(); ++ind) {
            JSONObject json = array.getJSONObject(ind);
            VideoPartInfo part = new VideoPartInfo();
            part.hid = hid;
            if (!json.isNull("title")) part.title = json.getString("title");
            if (!json.isNull("type")) part.type = json.getString("type");
            if (!json.isNull("vid")) part.vid = json.getString("vid");
            // With a file entry, vid is replaced by hid, an underscore and the entry's index, e.g.
            // hid "100" at index 2 gives "100_2".
            if (!json.isNull("file")) {//备用地址
                part.file = json.getString("file");
                part.vid = hid + "_" + ind;
            }

            if (part.title != null || part.type != null || part.vid != null) {
                // part records the entry's position in the array as text, starting at "0".
                part.part = new StringBuilder().append(ind).toString();
                videos.add(part);
            }
        }
        if (videos.size() < 1) {
            Logger.i("VideoAnalysis", "analysis video part null:\n" + videoJson);
        }
        return videos;
    }

    public List<VideoInfo> fromPlate(String response) {
        JSONObject json;
        List<VideoInfo> videos = new ArrayList<VideoInfo>();
        try {
            json = new JSONObject(response);

            // Unlike fromRank, only an array result is accepted, and total_count is not read.
            JSONArray array = json.getJSONArray("result");
            for (int ind = 0; ind < array.length(); ++ind) {
                JSONObject obj = array.getJSONObject(ind);
                videos.add(analysisVideoInfo(obj));
            }
        } catch (JSONException e) {
            Logger.e("VideoAnalysis", e.toString() + "\n" + response);
        }
        return videos;
    }
}
