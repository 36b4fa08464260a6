/*
 * Lists the videos of one plate, or of a search when the passed plate's id is "search", loading
 * pages through a VideoRequestHand into a pull-to-refresh VideoListPage. Network callbacks only
 * change videoList and post a message code; handleMessage then either pushes the list to the page
 * or shows a failure toast. Pull-to-refresh replaces the list with page 1, and load-more appends
 * the next page. The first onCreateView builds the view and loads the first page; later calls only
 * ask the page to redraw its list.
 */
package cross.run.app.tucaoc.ui.video;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.common.view.widget.XListView;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.PlateInfo;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.widget.VideoListPage;

import java.util.ArrayList;
import java.util.List;

/**
 * 视频列表fragment
 * 
 */
@SuppressLint("InflateParams")
public class VideoListFragment extends BaseFragment implements XListView.IXListViewListener {

	/**
	 * A plate id with this value marks a search, and the plate's tag then serves as the search
	 * keyword.
	 */
	public static final String SEARCH = "search";

	// 分区信息
	private PlateInfo plate;
	// 视频列表
	private List<VideoInfo> videoList;

	private VideoRequestHand request;

	private VideoListPage listPage;

	private boolean isFirstIn = true;

	/**
	 * Message codes posted to hand by the request callbacks and read in handleMessage.
	 */
	private final int REFRESH_SUCCESS = 1;
	private final int LOAD_SUCCESS = 2;
	private final int REFRESH_FAILED = -1;
	private final int GET_MORE_FAILED = -2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (info == null) {// 默认显示动画区 id=19
			plate = new PlateInfo("19", "动画");
			request = new PlateVideoRequest(plate);
		} else {
			plate = (PlateInfo) info.info;
			if (plate.id.equals(SEARCH)) {
				request = new SearchVideoRequest(plate.tag);
			} else {
				request = new PlateVideoRequest(plate);
			}
		}

		videoList = new ArrayList<VideoInfo>();
		Logger.d(getMark(), "plate id=" + plate.id);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		initRootView(inflater, R.layout.fragment_videolist, container);
		// isFirstIn keeps the loaded list and listener setup when the view is recreated, so
		// returning to this fragment redraws the rows without fetching again.
		if (isFirstIn) {
			initView();
			// Load-more rather than refresh is used for the first load: the request's page starts
			// at 1, so this fetches page 1 and appends it to the empty list.
			getVideoMore();
			isFirstIn = false;
		} else {
			listPage.notifyListView();
		}
		return rootView;
	}

	private void initView() {
		listPage = (VideoListPage) rootView.findViewById(R.id.list_page);
		listPage.setItemOnClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position is shifted down by one, so position 0 is treated as a row before the
				// first video. Values outside the list, such as a row after the last video, are
				// ignored.
				int i = position - 1;
				if (i >= 0 && i < videoList.size()) {
					MenuItemInfo info = new MenuItemInfo("video", "", MyMenuType.VIDEOINFO_PAGE);
					info.info = videoList.get(i);
					MainActivity hand = (MainActivity) ((ActivityManager) AppEngine
							.getInstance().getManager(IManager.ACTIVITY_ID))
							.getActivity((byte) 4);
					hand.changeFragement(info);
				}
			}
		});
		listPage.setiPullAndRefreshListener(this);
	}

	@Override
	public void onRefresh() {
		getVideoRefresh();
	}

	@Override
	public void onLoadMore() {
		getVideoMore();
	}

	private void getVideoMore() {
		request.getVideoMore(new VideoResponseHand() {

			@Override
			public void onSuccess(List list) {
				// A null or empty page is reported as a load-more failure, so reaching the end of
				// the list shows the same toast as a network error.
				if (list != null && list.size() > 0) {
					videoList.addAll(list);
					hand.sendEmptyMessage(LOAD_SUCCESS);
				} else {
					hand.sendEmptyMessage(GET_MORE_FAILED);
				}
			}

			@Override
			public void onFailed(String msg) {
				Logger.d(getMark(), "load failed");
				hand.sendEmptyMessage(GET_MORE_FAILED);
			}
		});
	}

	private void getVideoRefresh() {
		request.getVideoRefresh(new VideoResponseHand() {

			@Override
			public void onSuccess(List list) {
				if (list != null && list.size() > 0) {
					// The list is cleared only after a non-empty result, so a failed or empty
					// refresh keeps the old videos on screen.
					videoList.clear();
					videoList.addAll(list);
					hand.sendEmptyMessage(REFRESH_SUCCESS);
				} else {
					hand.sendEmptyMessage(REFRESH_FAILED);
				}
				Logger.d(getMark(), "videolist = " + videoList.size());
			}

			@Override
			public void onFailed(String msg) {
				hand.sendEmptyMessage(REFRESH_FAILED);
			}
		});
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case REFRESH_SUCCESS:
			Logger.d(getMark(), "list refresh");
			// The same list object is handed to the page after both refresh and load-more.
			listPage.setLists(videoList);
			break;
		case LOAD_SUCCESS:
			Logger.d(getMark(), "list load more");
			listPage.setLists(videoList);
			break;
		case REFRESH_FAILED:
			Toast.makeText(
					AppEngine.getInstance().getContext(),
					AppEngine.getInstance().getContext().getResources()
							.getString(R.string.refresh_failed),
					Toast.LENGTH_SHORT).show();
			// The failure cases stop the refresh and load indicators explicitly, while the success
			// cases call only setLists.
			stopRefreshAndPull();
			break;
		case GET_MORE_FAILED:
			Toast.makeText(
					AppEngine.getInstance().getContext(),
					AppEngine.getInstance().getContext().getResources()
							.getString(R.string.loadmore_failed),
					Toast.LENGTH_SHORT).show();
			stopRefreshAndPull();
			break;
		}
		return false;
	}

	private void stopRefreshAndPull() {
		listPage.stopRefreshAndPull();
	}

	@Override
	public int getLevel() {
		return THIRD;
	}

	@Override
	public String getMark() {
		return "VideoListFragment";
	}
}
