/*
 * Builds the about menu: it shows the app's version name and sends row taps through one click
 * handler. The us row asks the hosting AboutActivity to show the ABOUT_MAIN item. The update row
 * starts a forced Umeng update check, and the feedback row opens Umeng's feedback screen.
 */
package cross.run.app.tucaoc.ui.about;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;

public class AboutMainFragment extends BaseFragment implements View.OnClickListener
{
	private TextView verNameText;
	private View settingView, aboutUSView, updateView, feedbackView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		initRootView(inflater, R.layout.fragment_about, container);
		initView();
		return rootView;
	}

	private void initView()
	{
		// The version label is filled once, each time the view is created, from getVersionName.
		verNameText = (TextView) rootView.findViewById(R.id.about_version);
		//设置版本名值
		verNameText.setText(getVersionName());
		
		settingView = rootView.findViewById(R.id.about_setting);
		aboutUSView = rootView.findViewById(R.id.about_us);
		updateView = rootView.findViewById(R.id.about_update);
		feedbackView = rootView.findViewById(R.id.about_feedback);
		
		settingView.setOnClickListener(this);
		aboutUSView.setOnClickListener(this);
		updateView.setOnClickListener(this);
		feedbackView.setOnClickListener(this);
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		return false;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
		case R.id.about_us:
			// Uses the same menu type that AboutActivity opens at start, so the about main screen
			// is shown again through the normal transaction path.
			MenuItemInfo info = new MenuItemInfo("","",MyMenuType.ABOUT_MAIN);
			((AboutActivity)AppEngine.getInstance().getContext()).changeFragement(info);
			break;

		case R.id.about_update:
			//ativty 或者当前在最前方的ativty
			UmengUpdateAgent.forceUpdate(AppEngine.getInstance().getContext());
			break;
		case R.id.about_feedback:
			FeedbackAgent agent = new FeedbackAgent(AppEngine.getInstance().getContext());
			agent.startFeedbackActivity();
			break;
		default:
			break;
		}
	}

	private String getVersionName(){
		String verName = "";
		try
		{
			// Flags 0 asks for the basic package info only; versionName comes from the app's
			// manifest.
			verName = getActivity().getPackageManager().getPackageInfo(getActivity().getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// If the lookup fails, the initial empty string is returned, so the label shows blank
			// text.
			e.printStackTrace();
		}
		return verName;
	}

	@Override
	public int getLevel()
	{
		return TOP;
	}

	@Override
	public String getMark()
	{
		return "AboutMainFragment";
	}
}
