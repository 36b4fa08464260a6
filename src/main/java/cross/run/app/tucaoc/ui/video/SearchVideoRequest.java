/*
 * Runs a keyword video search through VideoManager page by page, using the same paging rule as the
 * plate request. Refresh asks for page 1, load-more asks for the stored page, and each success
 * sets the stored page to the requested one plus one. The keyword is normalised once in the
 * constructor. The tid, page size and order can be changed through setters before the next
 * request.
 */
package cross.run.app.tucaoc.ui.video;

import cross.run.app.common.bean.ResultDes;
import cross.run.app.common.component.Logger;
import cross.run.app.common.hand.BaseResponseHand;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.manager.VideoManager;

import java.util.List;

public class SearchVideoRequest implements VideoRequestHand {
	// tag(看板ID)
	private String tid;

	private int page = 1;

	private int pageSize = 10;

	private String order = "date";// 排序 默认是date

	/**
	 * Search keyword in which every run of whitespace has already been replaced by a single plus
	 * sign.
	 */
	private String key;

	public SearchVideoRequest(String key) {
		this.key = analyKey(key);
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	private String analyKey(String key) {
		// Example: "a  b\tc" becomes "a+b+c", and leading or trailing whitespace also turns into a
		// plus sign. A null key throws NullPointerException here.
		return key.replaceAll("\\s{1,}", "+");
	}

	@Override
	public void getVideoRefresh(final VideoResponseHand hand) {
		getVideoList(1, hand);
	}

	@Override
	public void getVideoMore(final VideoResponseHand hand) {
		getVideoList(page, hand);
	}

	private void getVideoList(final int ipage, final VideoResponseHand hand) {
		VideoManager manager = new VideoManager();
		// tid stays null unless setTid was called, and it is passed on unchanged.
		manager.searchVideo(key, tid, ipage, pageSize, order,
				new BaseResponseHand() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResultDes result) {
						List<VideoInfo> list = (List<VideoInfo>) result.obj;
						// As in the plate request, a refresh (ipage 1) sets the next page to 2,
						// and a failure leaves page as it was.
						page = ipage + 1;
						hand.onSuccess(list);
						Logger.d("SearchVideoRequest", "page = " + page);
					}

					@Override
					public void onFailed(ResultDes result) {
						hand.onFailed(result.des);
					}

				});
	}

}
