/*
 * ListView with a pull-to-refresh header and an optional load-more footer, both plain TextViews
 * built in code. onTouchEvent compares the raw Y of the down and up events. A pull past
 * PULL_DISTANCE calls the listener, and the refreshing and loading flags block repeat calls until
 * the caller invokes stopRefresh or stopLoadMore. Every event still goes on to ListView, so normal
 * scrolling keeps working.
 */
package cross.run.app.common.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView：第一行是刷新头，打开加载更多时最后一行是加载尾
 */
public class XListView extends ListView {

	/** 在顶部下拉或在底部上拉超过该距离松开时，刷新或加载更多 */
	private static final int PULL_DISTANCE = 60;

	private IXListViewListener listener;
	private TextView headerHint, headerTime, footerHint;
	private boolean pullLoadEnable = false, refreshing = false, loading = false;
	/**
	 * -1 means no gesture is being tracked; it is reset after every up event.
	 */
	private float downY = -1;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.VERTICAL);
		headerHint = new TextView(context);
		headerHint.setText("下拉刷新");
		headerTime = new TextView(context);
		header.addView(headerHint);
		header.addView(headerTime);
		// Added as not selectable, so tapping the header does not count as an item click.
		addHeaderView(header, null, false);

		footerHint = new TextView(context);
		footerHint.setText("查看更多");
		// A tap on the footer is a second way to load more besides swiping up; the footer is in
		// the list only after setPullLoadEnable(true).
		footerHint.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	public void setPullLoadEnable(boolean enable) {
		// Comparing with the previous flag keeps the footer from being added twice or removed when
		// it is absent.
		if (enable && !pullLoadEnable) {
			addFooterView(footerHint, null, false);
		} else if (!enable && pullLoadEnable) {
			removeFooterView(footerHint);
		}
		pullLoadEnable = enable;
	}

	public void stopRefresh() {
		refreshing = false;
		headerHint.setText("下拉刷新");
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText("查看更多");
	}

	public void setRefreshTime(String time) {
		headerTime.setText(time);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getRawY();
			break;
		case MotionEvent.ACTION_UP:
			// For example, down at 200 and up at 280 with the first row showing gives 80 > 60, so
			// a refresh starts. This check wins over load-more when both ends of the list are
			// visible.
			if (downY >= 0 && getFirstVisiblePosition() == 0
					&& ev.getRawY() - downY > PULL_DISTANCE && !refreshing) {
				refreshing = true;
				headerHint.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (downY >= 0 && getLastVisiblePosition() == getCount() - 1
					&& downY - ev.getRawY() > PULL_DISTANCE) {
				startLoadMore();
			}
			downY = -1;
			break;
		}
		return super.onTouchEvent(ev);
	}

	private void startLoadMore() {
		// Ignores the call while a load is pending, when loading is disabled or before a listener
		// is set.
		if (pullLoadEnable && !loading && listener != null) {
			loading = true;
			footerHint.setText("正在加载...");
			listener.onLoadMore();
		}
	}

	public interface IXListViewListener {
		public void onRefresh();

		public void onLoadMore();
	}
}
