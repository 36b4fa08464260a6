/*
 * Wraps an XListView with pull-to-refresh and load-more into a reusable page of videos. It keeps
 * its own list, which setLists replaces and addItem extends, and an inline BaseAdapter renders
 * each entry's thumbnail, title, user, date, play and mukio fields. Item clicks and refresh or
 * load-more events go to listeners the owner can set at any time. setLists also stops both loading
 * indicators and stamps the refresh time.
 */
package cross.run.app.tucaoc.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cross.run.app.common.component.Logger;
import cross.run.app.common.view.widget.XListView;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.VideoInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VideoListPage extends LinearLayout {
	/**
	 * Owned by this view: setLists copies into it, so the caller's list is not kept, and getLists
	 * returns this live list.
	 */
	private List<VideoInfo> lists;

	private XListView listView;
	/**
	 * Field initializers, this one and adapter included, run before the constructor body, so initV
	 * already sees true here and a non-null adapter.
	 */
	private boolean isPullLoadEnable = true;

	private AdapterView.OnItemClickListener itemOnClickListener;
	private XListView.IXListViewListener iPullAndRefreshListener;

	public VideoListPage(Context context) {
		super(context);
		initV(context);
	}

	public VideoListPage(Context context, AttributeSet attrs) {
		super(context, attrs);
		initV(context);
	}

	public VideoListPage(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initV(context);
	}

	private void initV(Context context) {
		lists = new ArrayList<VideoInfo>();
		LayoutInflater.from(context).inflate(R.layout.page_videolist, this);

		listView = (XListView) findViewById(R.id.video_list);
		listView.setAdapter(adapter);
		// The forwarders read the listener fields when an event arrives, so listeners can be set
		// after construction. A null listener turns the event into a no-op.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (itemOnClickListener != null)
					itemOnClickListener.onItemClick(parent, view, position, id);
			}
		});
		listView.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				if (iPullAndRefreshListener != null)
					iPullAndRefreshListener.onRefresh();
			}

			@Override
			public void onLoadMore() {
				if (iPullAndRefreshListener != null)
					iPullAndRefreshListener.onLoadMore();
			}
		});

		listView.setPullLoadEnable(isPullLoadEnable);
	}

	public XListView.IXListViewListener getiPullAndRefreshListener() {
		return iPullAndRefreshListener;
	}

	public void setPullLoadEnable(boolean isB) {
		isPullLoadEnable = isB;
		// Keeps the field equal to the last value pushed to the list view.
		listView.setPullLoadEnable(isB);
	}

	public void setiPullAndRefreshListener(
			XListView.IXListViewListener iPullAndRefreshListener) {
		this.iPullAndRefreshListener = iPullAndRefreshListener;
	}

	public AdapterView.OnItemClickListener getItemOnClickListener() {
		return itemOnClickListener;
	}

	public void setItemOnClickListener(AdapterView.OnItemClickListener itemOnClickListener) {
		this.itemOnClickListener = itemOnClickListener;
	}

	public List<VideoInfo> getLists() {
		return lists;
	}

	public void setLists(List<VideoInfo> lists) {
		this.lists.clear();
		this.lists.addAll(lists);
		adapter.notifyDataSetChanged();
		// Replacing the data ends any refresh or load-more in progress. addItem does not, so
		// callers appending a page must call stopRefreshAndPull themselves.
		stopRefreshAndPull();
	}

	public void addItem(List<VideoInfo> list) {
		lists.addAll(list);
		adapter.notifyDataSetChanged();
	}

	public void notifyListView() {
		adapter.notifyDataSetChanged();
	}

	public void stopRefreshAndPull() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// Shows the current local date and time as the last refresh time.
		listView.setRefreshTime(Calendar.getInstance().getTime().toLocaleString());
	}

	@SuppressLint("SimpleDateFormat")
	private String str2Time(String str) {
		String time;
		SimpleDateFormat sdf_search = new SimpleDateFormat("yyyy-MM-dd");
		try{
			time = sdf_search.format(new Date(Long.parseLong(str) * 1000));
		}catch(Exception e){
			time = sdf_search.format(Calendar.getInstance().getTime());
			Logger.e("VideoListPage", e.toString());
		}
		return time;
	}

	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A row is inflated only when there is no recycled view. Recycled rows carry their
			// ViewHolder as tag, so findViewById runs once per row view.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_videolist, null);

				holder = new ViewHolder();
				holder.img = (ImageView) convertView.findViewById(R.id.video_img);
				holder.title = (MarqueeTextView) convertView.findViewById(R.id.video_title);
				holder.uper = (TextView) convertView.findViewById(R.id.video_uper);
				holder.time = (TextView) convertView.findViewById(R.id.video_time);
				holder.play = (TextView) convertView.findViewById(R.id.video_play);
				holder.mukio = (TextView) convertView.findViewById(R.id.video_mukio);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Every field is set again on each bind, so a recycled row shows none of its previous
			// item's data. The date goes through str2Time.
			ImageLoader.getInstance().displayImage(lists.get(position).thumb, holder.img);
			holder.title.setText(lists.get(position).title);
			holder.uper.setText(lists.get(position).user);
			holder.time.setText(str2Time(lists.get(position).create));
			holder.play.setText(lists.get(position).play);
			holder.mukio.setText(lists.get(position).mukio);

			return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Ids are just positions, so they are not stable across changes to the list.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return lists.get(position);
		}

		@Override
		public int getCount() {
			return lists.size();
		}
	};

	class ViewHolder {
		ImageView img;
		MarqueeTextView title;
		TextView uper;
		TextView time;
		TextView play;
		TextView mukio;
	}
}
