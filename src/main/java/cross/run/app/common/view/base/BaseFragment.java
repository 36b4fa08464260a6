/*
 * Base fragment that reads a MenuItemInfo from the "info" argument, creates a Handler that sends
 * messages to the subclass's handleMessage, and reports page start and end to MobclickAgent on
 * resume and pause. Subclasses supply getMark as the page name and getLevel to choose whether the
 * page is counted, and build their layout once through initRootView.
 */
package cross.run.app.common.view.base;

import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.component.Logger;

public abstract class BaseFragment extends Fragment implements Handler.Callback {

	/** 不参与页面统计的层级 */
	public static final int BLANK = -1;
	public static final int TOP = 0;
	public static final int SECOND = 1;
	public static final int THIRD = 2;
	protected Handler hand;
	protected View rootView;
	protected MenuItemInfo info;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hand = new Handler(this);
		Bundle bd = getArguments();
		if (bd != null) {
			info = (MenuItemInfo) bd.getSerializable("info");
		}
	}
	
	abstract public String getMark();
    
	@Override
	public void onResume() {
		super.onResume();
		// Levels TOP, SECOND and THIRD (0 to 2) pass this check, while BLANK (-1) skips analytics.
		if (getLevel() > BLANK) {
			MobclickAgent.onPageStart(getMark());
			Logger.d("MobclickAgent", "PageStart " + getMark());
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		if (getLevel() > BLANK) {
			MobclickAgent.onPageEnd(getMark());
			Logger.d("MobclickAgent", "PageEnd " + getMark());
		}
	}

	protected final void initRootView(LayoutInflater inflater, int id,
			ViewGroup container) {
		if (rootView == null) {
			rootView = inflater.inflate(id, container, false);
		}
		// The cached rootView may still be attached to an old container; detaching it first lets
		// it be added to a new parent without Android rejecting a view that already has one.
		ViewGroup p = (ViewGroup) rootView.getParent();
		if (p != null) {
			p.removeAllViewsInLayout();
			p.removeView(rootView);
		}
	}

	public void refresh() {

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Logger.d("BaseFragment", getMark() + " onDestroyView");
		if (rootView != null) {
			ViewGroup p = (ViewGroup) rootView.getParent();
			if (p != null) {
				p.removeAllViewsInLayout();
				p.removeView(rootView);
			}
		}
	}

	@Override
	public void onDestroy() {
		// A null token removes every pending message and callback, so none run after the fragment
		// is destroyed.
		hand.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	abstract public int getLevel();
}
