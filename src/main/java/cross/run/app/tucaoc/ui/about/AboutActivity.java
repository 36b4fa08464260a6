/*
 * Shows the about screen and swaps fragments inside its about_fragment container. onCreate sets
 * the layout and then opens the ABOUT_MAIN menu item. Each switch runs ensureTransaction, then
 * getFragment, then commitTransactions, in that order. getFragment stores the chosen fragment in a
 * field, and commitTransactions reads that field to decide whether the change goes on the back
 * stack.
 */
package cross.run.app.tucaoc.ui.about;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.FragmentSelectManger;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.base.BaseActivity;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;

public class AboutActivity extends BaseActivity 
{
	private FragmentTransaction mFragmentTransaction;
	private Fragment fragment;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutus);
		changeFragement();
	}

	/**
	 * Creates one pending fade transaction on demand and returns the same one until
	 * commitTransactions sets it back to null.
	 */
	protected FragmentTransaction ensureTransaction()
	{
		if (mFragmentTransaction == null)
		{
			mFragmentTransaction = getFragmentManager().beginTransaction();
			mFragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
		}
		return mFragmentTransaction;
	}

	protected void commitTransactions()
	{
		if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty())
		{
			// The fragment set by getFragment must be a BaseFragment, or this cast throws. Only a
			// level above 0 adds a back-stack entry, so Back can return to the previous fragment.
			if (((BaseFragment) fragment).getLevel() > 0)
			{
				mFragmentTransaction.addToBackStack("fragment");
			}
			mFragmentTransaction.commit();
			Logger.d(activityMark(), "fragment level change stack = " + getFragmentManager().getBackStackEntryCount());
			// A committed transaction cannot be used again, so clearing it makes the next
			// ensureTransaction begin a new one.
			mFragmentTransaction = null;
		}
	}

	private Fragment getFragment(MenuItemInfo info)
	{
		FragmentSelectManger manager = (FragmentSelectManger) AppEngine.getInstance().getManager(IManager.FRAGMENT);
		fragment = manager.getFragment(info);
		// Needs ensureTransaction to have run first; otherwise mFragmentTransaction is null here.
		mFragmentTransaction.setCustomAnimations(R.anim.enteralpha, R.anim.exitalpha);
		mFragmentTransaction.replace(R.id.about_fragment, fragment);
		return fragment;
	}

	public void changeFragement(MenuItemInfo info)
	{
		ensureTransaction();
		getFragment(info);
		commitTransactions();
	}
	private void changeFragement()
	{
		MenuItemInfo info = new MenuItemInfo("AchoutMain","",MyMenuType.ABOUT_MAIN);
		changeFragement(info);
	}
	
	
	@Override
	public byte activityId()
	{
		return 6;
	}
	
	@Override
	public String activityMark()
	{
		return "AboutActivity";
	}
}
