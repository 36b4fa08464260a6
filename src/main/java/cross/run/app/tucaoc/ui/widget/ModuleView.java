/*
 * Home-page block with one ranking entry tile and five video tiles. setVideos shows the module's
 * PlateInfo on the entry tile, then requests that plate's rank list through PlateManager. The
 * BaseResponseHand parses the reply into videos and posts a message to the Handler, and
 * handleMessage fills as many tiles as there are videos, up to five. The videos list is shared by
 * the response callback, the handler, getVideos and getVideoInfo.
 */
package cross.run.app.tucaoc.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import cross.run.app.common.bean.ResultDes;
import cross.run.app.common.component.Logger;
import cross.run.app.common.hand.BaseResponseHand;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.IndexModule;
import cross.run.app.tucaoc.bean.PlateInfo;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.manager.PlateManager;
import cross.run.app.tucaoc.manager.VideoAnalysis;

import java.util.ArrayList;
import java.util.List;

//五个图
public class ModuleView extends LinearLayout implements Handler.Callback {
	private final int RESPONSE = 0;

	private Context mContext;
	private IndexCoverView indexCover;
	private IndexCoverView[] covers;

	private List<VideoInfo> videos;
	private PlateInfo index;
	/**
	 * Set by the first setVideos call. Later calls are ignored unless isRefresh is true.
	 */
	private boolean hasHttpApply = false;
	private Handler hand;

	/**
	 * When videos already holds a list, including the one taken from module.eg in setVideos, that
	 * same list object is cleared and refilled here rather than replaced.
	 */
	private BaseResponseHand response = new BaseResponseHand() {
		@Override
		public void onSuccess(ResultDes result) {
			if (videos == null)
				videos = new ArrayList<VideoInfo>();
			else
				videos.clear();

			List<VideoInfo> temp = new VideoAnalysis().fromRank(result.des);
			videos.addAll(temp);
			// Tiles are updated in handleMessage, on the thread whose Looper the Handler was bound
			// to, which is the thread that constructed this view.
			hand.sendEmptyMessage(RESPONSE);
		}

		@Override
		public void onFailed(ResultDes result) {
			Logger.i("ModuleView", result.des);
		}
	};

	public ModuleView(Context context) {
		super(context);
		init(context);
	}

	public ModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		hand = new Handler(this);
		mContext = context;
		initView();
	}

	private void initView() {
		LayoutInflater.from(mContext).inflate(R.layout.index_module, this);
		indexCover = (IndexCoverView) findViewById(R.id.index_anime);
		covers = new IndexCoverView[5];
		covers[0] = (IndexCoverView) findViewById(R.id.index_anime1);
		covers[1] = (IndexCoverView) findViewById(R.id.index_anime2);
		covers[2] = (IndexCoverView) findViewById(R.id.index_anime3);
		covers[3] = (IndexCoverView) findViewById(R.id.index_anime4);
		covers[4] = (IndexCoverView) findViewById(R.id.index_anime5);

		initBlankInfo(0, covers.length);
	}

	public List<VideoInfo> getVideos() {
		return videos;
	}

	public void setVideos(IndexModule module) {
		setVideos(module, false);
	}

	public void setVideos(IndexModule module, boolean isRefresh) {
		// A module with no index keeps the index stored earlier, so a refresh requests the old
		// plate again. If no index was ever set, initVideosInfo returns and no request is sent.
		if (isRefresh || !hasHttpApply) {
			hasHttpApply = true;
			if (module.index != null) {
				this.index = module.index;
				initIndex(index);
			}
			this.videos = module.eg;
			initVideosInfo();
		}
	}

	private void initIndex(PlateInfo index) {
		indexCover.set2Index(index);
	}

	private void initVideosInfo() {
		if (index == null)
			return;
		PlateManager manager = new PlateManager();
		manager.getRankList(index.id, response);
	}

	private void initVideo(int start, int end) {
		for (int i = start; i < end; i++) {
			covers[i].setVideoInfo(videos.get(i));
		}
	}

	private void initBlankInfo(int start, int end) {
		for (int i = start; i < end; i++) {
			covers[i].setBlankInfo();
		}
	}

	/**
	 * Returns null when no list is held yet or i is past its end, for example i = 5 with five
	 * videos.
	 */
	public VideoInfo getVideoInfo(int i) {
		VideoInfo video = null;
		if (videos != null && i < videos.size()) {
			video = videos.get(i);
		}

		return video;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case RESPONSE:
			// Fills min(videos.size(), 5) tiles starting at 0. With 3 videos, tiles 0 to 2 are
			// filled and tiles 3 and 4 keep their previous content; with 8 videos, all five are
			// filled.
			initVideo(0, videos.size() < covers.length ? videos.size() : covers.length);
			break;
		}
		return false;
	}
}
