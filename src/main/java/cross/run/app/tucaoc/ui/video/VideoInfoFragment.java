/*
 * Shows one video passed in from the list screen: its title, uploader, play and comment counts,
 * description and thumbnail, plus a list of its parts. Tapping a part records the video in play
 * history and opens VideoPlayActivity for that part. Tapping a part's download icon queues that
 * part through the DownloadService binder, and tapping the title opens a share chooser. The
 * service is started and bound in onCreate and unbound in onDestroy, and binder is set only inside
 * the connection callback.
 */
package cross.run.app.tucaoc.ui.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import cross.run.app.common.component.Logger;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.service.download.DownloadService;
import cross.run.app.tucaoc.ui.play.VideoPlayActivity;
import cross.run.app.tucaoc.ui.widget.MarqueeTextView;
import cross.run.app.tucaoc.utils.StringUtils;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;

public class VideoInfoFragment extends BaseFragment {

	/** 标题 */
	private TextView title;
	/** 所属up */
	private TextView uper;
	/** 播放数 */
	private TextView play;
	/** 弹幕数 */
	private TextView collection;
	/** 描述 */
	private TextView description;
	/** 略缩图 */
	private ImageView img;
	/** 视频列表 */
	private ListView videoList;

	/** 记录在VideoListFragment中传递过来的值 */
	private VideoInfo video;

	/**
	 * Assigned in onServiceConnected and read by the download icon listener; it holds null until
	 * the connection callback has run.
	 */
	DownloadService.MyBinder binder;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(getActivity(), DownloadService.class);
		// BIND_AUTO_CREATE creates the service if needed, and startService also marks it as
		// started, so it keeps running after the unbind in onDestroy.
		getActivity().bindService(intent, conn, Context.BIND_AUTO_CREATE);
		getActivity().startService(intent);

		// 从传递过来的值中获取VideoInfo对象
		if (info != null)
			video = (VideoInfo) info.info;
		else
			video = new VideoInfo();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initRootView(inflater, R.layout.fragment_videoinfo, container);
		initView();
		return rootView;
	}

	private void initView() {
		title = (TextView) rootView.findViewById(R.id.video_title);
		uper = (TextView) rootView.findViewById(R.id.video_up);
		play = (TextView) rootView.findViewById(R.id.video_play);
		collection = (TextView) rootView.findViewById(R.id.video_collect);
		description = (TextView) rootView.findViewById(R.id.video_description);
		img = (ImageView) rootView.findViewById(R.id.video_img);
		videoList = (ListView) rootView.findViewById(R.id.video_part);

		if (video != null) {// 初始化视频信息
			title.setText(video.title);
			title.setOnClickListener(clickListener);

			uper.setText("UP主: " + video.user);
			play.setText("播放: " + video.play);
			collection.setText("弹幕: " + video.mukio);
			// Falls back to the placeholder text whenever StringUtils.isEmpty reports the
			// description as empty.
			description.setText(StringUtils.isEmpty(video.description) ? "暂无"
					: video.description);
			ImageLoader.getInstance().displayImage(video.thumb, img);

			// 初始化分P列表
			videoList.setAdapter(adapter);
			videoList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The whole video, not the selected part, is recorded in play history.
					new MyDataBaseTransaction().savePlayHistory(video);

					Intent intent = new Intent(getActivity(),
							VideoPlayActivity.class);
					intent.putExtra(VideoPlayActivity.PLAY_WAY, VideoPlayActivity.PLAY_FROM_NET);
					// position indexes video.videos directly, because no header row is added to
					// this list. The list fragment, by contrast, subtracts one.
					intent.putExtra("part", video.videos.get(position));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * One handler that dispatches on view id. Only the title uses it; it builds a plain-text share
	 * intent from the title, the uploader and a play link built from hid.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.video_title:
				Intent intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_SUBJECT, "tucao.cc");
				intent.putExtra(
						Intent.EXTRA_TEXT,
						video.title + " up:" + video.user + "  "
								+ "http://www.tucao.cc/play/h" + video.hid
								+ "/");
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(Intent.createChooser(intent, "tucao.cc"));
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Each download icon carries its own part in its tag (set in getView), so this single listener
	 * serves every row.
	 */
	private View.OnClickListener downloadClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The part is queued through the binder received from the service connection, together
			// with its parent video.
			binder.addDownladTask(video, (VideoPartInfo) v.getTag());
			Toast.makeText(getActivity(), R.string.download_add,
					Toast.LENGTH_SHORT).show();
		}
	};

	/**
	 * Adapter over video.videos. getCount reads the list's size, so that list must be non-null
	 * once the adapter is attached.
	 */
	private BaseAdapter adapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Rows are inflated only when there is no recycled view; otherwise the holder stored
			// in the view's tag is reused, which avoids repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.item_videoinfo, null);
				holder = new ViewHolder();
				holder.text = (MarqueeTextView) convertView
						.findViewById(R.id.part_title);
				holder.download = (ImageView) convertView
						.findViewById(R.id.part_down);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(video.videos.get(position).title);
			// The listener and tag are set again on every bind, because a recycled row may now
			// show a different part.
			holder.download.setOnClickListener(downloadClickListener);
			holder.download.setTag(video.videos.get(position));
			return convertView;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return video.videos.get(position);
		}

		@Override
		public int getCount() {
			return video.videos.size();
		}

		class ViewHolder {
			MarqueeTextView text;
			ImageView download;
		}
	};

	/**
	 * This fragment posts no messages, so none are handled here.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	@Override
	public int getLevel() {
		return SECOND;
	}

	@Override
	public String getMark() {
		return "VideoInfoFragment";
	}

	// ----------ServiceConnection-------------
	@Override
	public void onDestroy() {
		// Matches the bind in onCreate; the service itself stays started.
		getActivity().unbindService(conn);
		super.onDestroy();
	}

	private ServiceConnection conn = new ServiceConnection() {

		@Override
		public void onServiceDisconnected(ComponentName name) {
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			// The IBinder is cast to DownloadService.MyBinder, which is what the download listener
			// calls into.
			binder = (DownloadService.MyBinder) service;
			Logger.d("DownloadService", "onServiceConnected "
					+ (service == null) + " " + (binder == null));
		}
	};
}
