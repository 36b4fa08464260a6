/*
 * Builds request URLs for a video API and fetches them asynchronously through HttpConnect's
 * connection, reporting through callback objects. Play URLs are parsed here into a PlayInfo.
 * Danmaku responses are handed on as raw bytes. Search passes its URL to PlateManager, which loads
 * and parses the video list. Each request reports either success or failed to its callback.
 */
package cross.run.app.tucaoc.manager;

import android.net.Uri;

import com.loopj.android.http.AsyncHttpResponseHandler;

import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.hand.BaseResponseHand;
import cross.run.app.tucaoc.SecretKey;
import cross.run.app.tucaoc.bean.PlayInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 视频管理：播放地址、弹幕和搜索
 */
public class VideoManager implements IManager {

    /**
     * Each base URL already holds the start of the query string, so the methods append further
     * parameters with "&".
     */
    private final String PLAY_URL = "http://www.tucao.cc/api_v2/playurl.php?apikey=YOUR_API_KEY&type=json";
    private final String DANMU = "http://www.tucao.cc/api_v2/danmu.php?apikey=YOUR_API_KEY";
    private final String SEARCH = "http://www.tucao.cc/api_v2/search.php?apikey=YOUR_API_KEY&type=json";

    @Override
    public byte managerId() {
        return IManager.VIDEO_ID;
    }

    /**
     * 解析视频分段的播放地址
     */
    public void getPlayURL(VideoPartInfo part, final Hand.VideoAnalysisHand hand) {
        // The request key comes from SecretKey and is appended after the part's type and vid.
        String url = PLAY_URL + "&vtype=" + part.type + "&vid=" + part.vid + "&key=" + SecretKey.KEY;
        Logger.d("VideoManager", "playurl = " + url);
        HttpConnect.getConnection().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                PlayInfo info = new PlayInfo();
                try {
                    // Expects {"result":[{"length":...,"url":...}, ...]}, one entry per segment,
                    // added to PlayInfo in array order. The body is decoded with the platform
                    // default charset.
                    JSONArray array = new JSONObject(new String(responseBody)).getJSONArray("result");
                    for (int ind = 0; ind < array.length(); ++ind) {
                        JSONObject durl = array.getJSONObject(ind);
                        info.addUrl(durl.getInt("length"), durl.getString("url"));
                    }
                } catch (JSONException e) {
                    Logger.e("VideoManager", e.toString());
                    // A missing field or a wrong type throws JSONException, and then a partly
                    // filled PlayInfo is dropped and failed is reported instead.
                    hand.failed();
                    return;
                }
                hand.success(info);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hand.failed();
            }
        });
    }

    /**
     * 下载视频分段的弹幕
     */
    public void getDanmu(String hid, String part, final Hand.VideoDanmuHand hand) {
        String url = DANMU + "&hid=" + hid + "&part=" + part;
        HttpConnect.getConnection().get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                // The body is passed on unparsed; turning it into danmaku items is left to the
                // callback.
                hand.success(responseBody);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                hand.failed();
            }
        });
    }

    /**
     * 搜索视频
     *
     * @param key      关键字
     * @param tid      版块id，为空时搜索全部
     * @param page     页码
     * @param pageSize 页大小
     * @param order    排序方式
     * @param hand     查询回调接口
     */
    public void searchVideo(String key, String tid, int page, int pageSize, String order, BaseResponseHand hand) {
        // Uri.encode escapes the keyword so that spaces and non-ASCII text survive in the query;
        // "a b" becomes "a%20b". A null tid leaves the parameter out, so the search covers all
        // sections.
        String url = SEARCH + "&q=" + Uri.encode(key) + (tid == null ? "" : "&tid=" + tid)
                + "&page=" + page + "&pagesize=" + pageSize + "&order=" + order;
        Logger.d("VideoManager", "search = " + url);
        // A new PlateManager is created for each search; it fetches the URL and reports through
        // hand.
        new PlateManager().getVideoList(url, hand);
    }
}
