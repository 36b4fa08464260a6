/*
 * Serves plate data: a fixed tree of top plates and their children, built in code, plus two
 * asynchronous HTTP queries through the shared HttpConnect client. Rank queries pass back the raw
 * response text, while video-list queries parse the body with VideoAnalysis.fromPlate. Results
 * reach the caller only through BaseResponseHand, never as return values. Each result is a
 * ResultDes with is true on onSuccess and false on onFailed.
 */
package cross.run.app.tucaoc.manager;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import cross.run.app.common.bean.ResultDes;
import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.hand.BaseResponseHand;
import cross.run.app.tucaoc.bean.PlateInfo;
import cross.run.app.tucaoc.bean.PlateTop;
import cross.run.app.tucaoc.bean.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * 版块管理
 */
public class PlateManager implements IManager {

    /**
     * Base query strings; each request appends its own parameters with &, concatenated as given.
     */
    private final String RANK_LIST = "http://www.tucao.cc/api_v2/rank.php?apikey=YOUR_API_KEY&type=json";
    private final String VIDEO_LIST = "http://www.tucao.cc/api_v2/list.php?apikey=YOUR_API_KEY&type=json";

    @Override
    public byte managerId() {
        return IManager.PLATE_ID;
    }

    /**
     * 返回固化的版块列表
     */
    public List<PlateTop> getPlateList() {
        // Builds a new list on every call: six top plates with their children in display order, so
        // callers may change it without affecting later calls.
        List<PlateTop> list = new ArrayList<PlateTop>();

        PlateTop pc10 = new PlateTop("19", "动画");
        pc10.addChild(new PlateInfo("28", "MAD·AMV·GMV"));
        pc10.addChild(new PlateInfo("6", "MMD·3D"));
        pc10.addChild(new PlateInfo("25", "原创·配音"));
        pc10.addChild(new PlateInfo("29", "综合·周边·其他"));
        list.add(pc10);

        PlateTop pc20 = new PlateTop("20", "音乐");
        pc20.addChild(new PlateInfo("7", "二次元音乐"));
        pc20.addChild(new PlateInfo("31", "翻唱·原唱"));
        pc20.addChild(new PlateInfo("37", "舞蹈"));
        pc20.addChild(new PlateInfo("30", "VOCALOID·UTAU"));
        pc20.addChild(new PlateInfo("40", "演奏·乐器"));
        pc20.addChild(new PlateInfo("52", "Live·声优相关"));
        list.add(pc20);

        PlateTop pc30 = new PlateTop("21", "游戏");
        pc30.addChild(new PlateInfo("8", "游戏影像"));
        pc30.addChild(new PlateInfo("34", "网络游戏"));
        pc30.addChild(new PlateInfo("44", "单机游戏"));
        pc30.addChild(new PlateInfo("33", "电子竞技"));
        pc30.addChild(new PlateInfo("42", "家机·掌机·手机"));
        list.add(pc30);

        PlateTop pc40 = new PlateTop("22", "三次元");
        pc40.addChild(new PlateInfo("9", "喜闻乐见"));
        pc40.addChild(new PlateInfo("32", "娱乐鬼畜"));
        pc40.addChild(new PlateInfo("57", "科技"));
        pc40.addChild(new PlateInfo("61", "体育"));
        pc40.addChild(new PlateInfo("65", "军事情报"));
        pc40.addChild(new PlateInfo("15", "宠物·猫·狗"));
        list.add(pc40);

        PlateTop pc50 = new PlateTop("23", "影剧");
        pc50.addChild(new PlateInfo("38", "电影"));
        pc50.addChild(new PlateInfo("39", "电视剧"));
        pc50.addChild(new PlateInfo("27", "完结影剧"));
        pc50.addChild(new PlateInfo("16", "综艺娱乐"));
        list.add(pc50);

        PlateTop pc60 = new PlateTop("24", "新番");
        pc60.addChild(new PlateInfo("11", "连载新番"));
        pc60.addChild(new PlateInfo("43", "天朝出品"));
        pc60.addChild(new PlateInfo("26", "OAD·OVA·剧场版"));
        pc60.addChild(new PlateInfo("10", "完结合集"));
        pc60.addChild(new PlateInfo("24", "番剧大全"));
        list.add(pc60);

        return list;
    }

    /**
     * 查询子版块排行情况回调，date为0
     *
     * @param tid
     */
    public void getRankList(String tid, BaseResponseHand hand) {
        this.getRankList(tid, 0, hand);
    }

    /**
     * 查询子版块排行情况回调
     *
     * @param tid
     * @param type date参数
     */
    public void getRankList(String tid, int type, final BaseResponseHand hand) {
        // E.g. tid "28" and type 1 append "&tid=28&date=1" to the rank base.
        String url = RANK_LIST + "&tid=" + tid + "&date=" + type;
        AsyncHttpClient http = HttpConnect.getConnection();
        // The callbacks run later on the client's response path, not before this method returns.
        http.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                ResultDes result = new ResultDes();
                result.is = true;
                // The body goes back unparsed as text in des, decoded with the platform default
                // charset; obj is not set.
                result.des = new String(responseBody);
                hand.onSuccess(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                ResultDes result = new ResultDes();
                result.is = false;
                // E.g. status 404 gives "http code=404", then a newline and the error's text.
                result.des = new StringBuilder("http code=").append(statusCode).append("\n").append(error.toString()).toString();
                hand.onFailed(result);
            }
        });
    }

    /**
     * 查询子版块下的视频列表情况回调
     *
     * @param tid      版块id
     * @param page     页码
     * @param pagesize 页大小
     * @param order    排序方式 hot new play danmu favorite click
     * @param hand     查询回调接口
     */
    public void getVideoList(String tid, int page, int pagesize, String order, final BaseResponseHand hand) {
        // E.g. tid "28", page 1, pagesize 20 and order "new" append
        // "&tid=28&page=1&pagesize=20&order=new" to the list base.
        final String url = VIDEO_LIST + "&tid=" + tid + "&page=" + page + "&pagesize=" + pagesize + "&order=" + order;

        Logger.d("PlateManager", "videolist = " + url);
        getVideoList(url, hand);
    }

    /**
     * 请求视频列表地址，回调解析出的视频列表
     */
    void getVideoList(String url, final BaseResponseHand hand) {
        AsyncHttpClient http = HttpConnect.getConnection();
        http.get(url, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String res = new String(responseBody);
                VideoAnalysis analysis = new VideoAnalysis();
                List<VideoInfo> videos = analysis.fromPlate(res);
                // fromPlate yields an empty list when parsing fails before the first video or the
                // result array is empty, so that case is reported as a failure with des "response
                // error" even though HTTP succeeded.
                if (videos == null || videos.size() < 1) {//error
                    ResultDes result = new ResultDes();
                    result.is = false;
                    result.des = "response error";
                    hand.onFailed(result);
                } else {
                    ResultDes result = new ResultDes();
                    result.is = true;
                    result.obj = videos;
                    hand.onSuccess(result);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                ResultDes result = new ResultDes();
                result.is = false;
                // Only the status code is reported, e.g. "http 500"; the error object is not
                // included.
                result.des = new StringBuilder("http ").append(statusCode).toString();
                hand.onFailed(result);
            }
        });
    }
}
