/*
 * Shows one home-page tile in one of two modes: video mode loads a thumbnail and title, and
 * ranking mode shows only a tag text. The type field records which setter ran last, and onClick
 * uses it to ask the MainActivity to switch to the video info page or the plate list page, passing
 * along the VideoInfo or PlateInfo the tile holds. Both constructors inflate index_cover into the
 * view, read five boolean flags from the layout attributes, find the child views and register the
 * view as its own click listener.
 */
package cross.run.app.tucaoc.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.PlateInfo;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.ui.main.MainActivity;

public class IndexCoverView extends RelativeLayout implements View.OnClickListener {
	Context mContext;
	private ImageView img;
	private TextView title;
	private TextView tag;

	/**
	 * Selects what onClick opens: 0 after setVideoInfo, 1 after set2Index. It starts at 1 while
	 * index is still null, so a click before either setter does nothing.
	 */
	int type = 1;// 显示信息的类型
	// 是否为屏幕最上面的一排
	// 是否为屏幕最左边的一列
	// 是否为屏幕最右边的一列
	// 是否为屏幕最下面的一排
	boolean isTop = false, isLeft = false, isRight = false, isBottom = false,
			isWH = false;

	// 封面 0:视频信息 1:排行榜信息
	// 提供的视频
	private VideoInfo video;
	private PlateInfo index;

	public IndexCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initOptions();
		// mContext must be assigned before setContentView, because that method inflates through
		// LayoutInflater.from(mContext).
		mContext = context;
		setContentView(context, attrs);
	}

	public IndexCoverView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initOptions();
		mContext = context;
		setContentView(context, attrs);
	}

	private void initOptions() {

	}

	private void setContentView(Context context, AttributeSet attrs) {
		LayoutInflater.from(mContext).inflate(R.layout.index_cover, this);

		// Reads the five flags from the cover styleable, each defaulting to false, then recycles
		// the TypedArray once the values are copied into fields.
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.cover);
		isTop = a.getBoolean(R.styleable.cover_top, false);
		isLeft = a.getBoolean(R.styleable.cover_left, false);
		isRight = a.getBoolean(R.styleable.cover_right, false);
		isBottom = a.getBoolean(R.styleable.cover_bottom, false);
		isWH = a.getBoolean(R.styleable.cover_wh, false);
		a.recycle();

		img = (ImageView) findViewById(R.id.index_cover);
		title = (TextView) findViewById(R.id.index_title);
		tag = (TextView) findViewById(R.id.index_tag);
		setOnClickListener(this);
	}

	/**
	 * Makes the image and title visible, and ImageLoader loads video.thumb into the image.
	 * Switching to video mode leaves the tag view as it was.
	 */
	public void setVideoInfo(VideoInfo video) {// 显示视频内容
		this.video = video;
		img.setVisibility(View.VISIBLE);
		ImageLoader.getInstance().displayImage(video.thumb, img);
		title.setVisibility(View.VISIBLE);
		title.setText(video.title);
		type = 0;
	}

	public void setBlankInfo() {

	}

	/**
	 * Hides the image and title and shows only the tag text. A later setVideoInfo makes the image
	 * and title visible again but does not hide the tag.
	 */
	public void set2Index(PlateInfo index) {// 设置为排行榜入口
		img.setVisibility(View.GONE);
		title.setVisibility(View.GONE);

		tag.setVisibility(View.VISIBLE);
		tag.setText(index.tag);

		type = 1;
		this.index = index;
	}

	public void release() {

	}

	@Override
	public void onClick(View v) {
		if (type == 0) {
			if (video != null) {
				// Builds a menu entry for the video info page that carries this tile's VideoInfo,
				// then hands it to the activity ActivityManager returns for id 4; that activity
				// must be a MainActivity or the cast fails.
				MenuItemInfo menu = new MenuItemInfo("video", "", MyMenuType.VIDEOINFO_PAGE);
				menu.info = video;
				((MainActivity) ((ActivityManager) AppEngine.getInstance()
						.getManager(IManager.ACTIVITY_ID)).getActivity((byte) 4))
						.changeFragement(menu);
			}
		} else {
			if (index != null) {
				// Takes the same route as the video case, but opens the plate list page with the
				// stored PlateInfo.
				MenuItemInfo menu = new MenuItemInfo("platelsit", "", MyMenuType.PLATELIST_PAGE);
				menu.info = index;
				((MainActivity) ((ActivityManager) AppEngine.getInstance()
						.getManager(IManager.ACTIVITY_ID)).getActivity((byte) 4))
						.changeFragement(menu);
			}
		}
	}
}
