/*
 * The main personal menu: history and downloaded clicks ask MyTuCaoActivity to switch to the
 * matching fragment, and login opens a dialog. The activity is found through the activity manager
 * with id 7, the value MyTuCaoActivity.activityId returns. Credentials typed into the dialog go
 * straight to LoginUtils.
 */
package cross.run.app.tucaoc.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.ui.widget.LoginDialog;
import cross.run.app.tucaoc.utils.LoginUtils;

public class MyTuCaoFragment extends BaseFragment
{
    /**
     * The layout is inflated and listeners wired only once; later onCreateView calls return the
     * same rootView.
     */
    boolean firstIn = true;
    private LoginDialog loginDialog;

    private View.OnClickListener choiceListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            // Dispatch is by view id; all four views share this listener, which is set in
            // initView.
            switch (v.getId())
            {
                case R.id.mine_login:
                    login();
                    break;
                case R.id.mine_history:
                    // The menu type decides which fragment FragmentSelectManger returns; the cast
                    // assumes the activity registered under 7 is a MyTuCaoActivity.
                    MenuItemInfo m = new MenuItemInfo("video", "", MyMenuType.MINE_HISTORY);
                    ((MyTuCaoActivity) ((ActivityManager) AppEngine.getInstance()
                            .getManager(IManager.ACTIVITY_ID))
                            .getActivity((byte) 7)).changeFragement(m);
                    break;
                case R.id.mine_downloaded :
                    MenuItemInfo d = new MenuItemInfo("video", "", MyMenuType.MINI_DOWNLOAD);
                    ((MyTuCaoActivity) ((ActivityManager) AppEngine.getInstance()
                            .getManager(IManager.ACTIVITY_ID))
                            .getActivity((byte) 7)).changeFragement(d);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        if (firstIn)
        {
            initRootView(inflater, R.layout.fragment_mine, container);
            initView();
            firstIn = false;
        }

        return rootView;
    }

    private void initView()
    {
        rootView.findViewById(R.id.mine_collection).setOnClickListener(choiceListener);
        rootView.findViewById(R.id.mine_history).setOnClickListener(choiceListener);
        rootView.findViewById(R.id.mine_downloaded).setOnClickListener(choiceListener);
        rootView.findViewById(R.id.mine_login).setOnClickListener(choiceListener);
    }

    private void login()
    {
        // The dialog is created once, on the first login click, and reused after that.
        if (loginDialog == null)
        {
            loginDialog = new LoginDialog(getActivity(), loginListener);
        }
        loginDialog.show();
    }

    private LoginDialog.OnLoginClick loginListener = new LoginDialog.OnLoginClick()
    {

        @Override
        public void onClickLogin(String name, String pass)
        {
            // The dialog calls this with the entered name and password.
            LoginUtils.getInstance().login(name, pass);
        }
    };

    @Override
    public boolean handleMessage(Message msg)
    {
        return false;
    }

    @Override
    public int getLevel()
    {
        // MyTuCaoActivity adds a fragment to the back stack only when its level is above zero.
        return TOP;
    }


    @Override
    public String getMark()
    {
        return "MyTuCaoFragment";
    }

}
