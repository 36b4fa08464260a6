/*
 * Hosts the personal-area fragments in the R.id.mine container and swaps them on request.
 * changeFragement opens a transaction, asks the fragment manager service for the fragment matching
 * a MenuItemInfo, replaces the container with it and commits, adding it to the back stack when its
 * level is above zero. On creation it shows the MINE_MAIN entry. Other fragments reach this
 * activity through the activity manager using the id returned by activityId.
 */
package cross.run.app.tucaoc.ui.mine;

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

public class MyTuCaoActivity extends BaseActivity
{
	/**
	 * The last fragment chosen by getFragment; commitTransactions casts it to BaseFragment to read
	 * its level.
	 */
	private Fragment fragment;
	/**
	 * A pending transaction shared by ensureTransaction, getFragment and commitTransactions. It is
	 * reset to null after commit so the next switch starts a new one.
	 */
	private FragmentTransaction mFragmentTransaction;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_mine);
		changeFragement();
	}

	/**
	 * 方法说明： 确保事务存在.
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

	/**
	 * 方法说明： 提交事务.
	 */
	protected void commitTransactions()
	{
		// Empty or absent transactions are skipped. A level above zero pushes the change onto the
		// back stack, so Back returns to the previous fragment.
		if (mFragmentTransaction != null && !mFragmentTransaction.isEmpty())
		{
			if (((BaseFragment) fragment).getLevel() > 0)
			{
				mFragmentTransaction.addToBackStack("fragment");
			}
			mFragmentTransaction.commit();
			Logger.d(activityMark(),
					"fragment level change stack = " + getFragmentManager().getBackStackEntryCount());
			mFragmentTransaction = null;
		}
	}

	/**
	 * 获取Fragment
	 * @param item
	 * @return
	 */
	private Fragment getFragment(MenuItemInfo item)
	{
		fragment = ((FragmentSelectManger) AppEngine.getInstance().getManager(
				IManager.FRAGMENT)).getFragment(item);
		// Requires ensureTransaction to have run first, because this writes into
		// mFragmentTransaction.
		mFragmentTransaction.setCustomAnimations(R.anim.enteralpha, R.anim.exitalpha);
		mFragmentTransaction.replace(R.id.mine, fragment);

		return fragment;
	}

	/**
	 * 方法说明： 初始切换fragment.
	 */
	private void changeFragement()
	{
		MenuItemInfo item = new MenuItemInfo("MyTucaoMain", "", MyMenuType.MINE_MAIN);
		changeFragement(item);
	}

	/**
	 * 方法说明： 修改当前Fragment.
	 * @param item
	 */
	public void changeFragement(MenuItemInfo item)
	{
		// The order matters: create the transaction, add the replacement, then commit and reset.
		ensureTransaction();
		getFragment(item);
		commitTransactions();
	}

	/**
	 * 方法说明： 返回当前Activity的编号
	 */
	@Override
	public byte activityId()
	{
		// The fragments find this activity by looking up the value 7.
		return 7;
	}

	@Override
	public String activityMark()
	{
		return "MyTuCaoActivity";
	}

}
