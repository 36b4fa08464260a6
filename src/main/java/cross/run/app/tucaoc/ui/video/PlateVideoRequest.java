/*
 * Fetches one page of a plate's video list through PlateManager and hands the result to a
 * VideoResponseHand, keeping track of which page to ask for next. A refresh always asks for page
 * 1, while load-more asks for the stored page. Each success sets the stored page to the requested
 * page plus one, so after a refresh the next load-more continues from page 2. The plate id, page
 * size and sort order go unchanged into every request.
 */
package cross.run.app.tucaoc.ui.video;

import cross.run.app.common.bean.ResultDes;
import cross.run.app.common.component.Logger;
import cross.run.app.common.hand.BaseResponseHand;
import cross.run.app.tucaoc.bean.PlateInfo;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.manager.PlateManager;

import java.util.List;

/**
 * 请求分区中的视频列表中转类
 * 
 */
public class PlateVideoRequest implements VideoRequestHand {

	private PlateInfo plate;

	/**
	 * Next page to request. It starts at 1, so the first load-more fetches the first page, and it
	 * moves forward only on success.
	 */
	private int page = 1;

	private int pageSize = 10;

	private String order = "date";// 排序 默认是date

	public PlateVideoRequest(PlateInfo plate) {
		this.plate = plate;
	}

	public PlateVideoRequest(PlateInfo plate, int page, int pageSize,
			String order) {
		this.plate = plate;
		this.page = page;
		this.pageSize = pageSize;
		this.order = order;
	}

	public PlateInfo getPlate() {
		return plate;
	}

	public void setPlate(PlateInfo plate) {
		this.plate = plate;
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

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	@Override
	public void getVideoRefresh(final VideoResponseHand hand) {
		getVideoList(1, hand);
	}

	@Override
	public void getVideoMore(final VideoResponseHand hand) {
		// A failed request leaves page untouched, so the next load-more asks for the same page
		// again.
		getVideoList(page, hand);
	}

	private void getVideoList(final int ipage, final VideoResponseHand hand) {
		PlateManager manager = new PlateManager();
		manager.getVideoList(plate.id, ipage, pageSize, order,
				new BaseResponseHand() {

					@SuppressWarnings("unchecked")
					@Override
					public void onSuccess(ResultDes result) {
						// result.obj is cast unchecked to a list of VideoInfo and passed on as is,
						// whether empty or not; the caller decides what an empty page means.
						List<VideoInfo> list = (List<VideoInfo>) result.obj;
						// The stored page is derived from the requested page rather than
						// incremented, so a refresh resets paging. For example, after pages 1 to 3
						// have loaded, page is 4; a refresh (ipage 1) sets it back to 2.
						page = ipage + 1;
						hand.onSuccess(list);
						Logger.d("PlateVideoRequest", "page = " + page);
					}

					@Override
					public void onFailed(ResultDes result) {
						// Only the description text of the failure reaches the caller.
						hand.onFailed(result.des);
					}

				});
	}

}
