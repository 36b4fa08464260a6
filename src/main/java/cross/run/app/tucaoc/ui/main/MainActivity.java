/*
 * Main screen. onCreate sets up analytics, a Handler, the fragment manager, screen size and the
 * layout. getIndexList then stores the index module list in Session and posts message 0, and
 * handleMessage answers it by showing the home page. Fragment switches use the same three steps as
 * the about screen, with slide animations and a commit that allows state loss. The slide menu
 * button opens a MenuDialog whose four callbacks open the personal or about activity, the search
 * page, or refresh the current fragment. Back pops the back stack, and at the root it needs a
 * second press within 2 seconds to exit.
 */
package cross.run.app.tucaoc.ui.main;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.component.Logger;
import cross.run.app.common.component.Session;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.FragmentSelectManger;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.SlideImageView;
import cross.run.app.common.view.base.BaseActivity;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.IndexModule;
import cross.run.app.tucaoc.bean.PlateTop;
import cross.run.app.tucaoc.manager.PlateManager;
import cross.run.app.tucaoc.ui.about.AboutActivity;
import cross.run.app.tucaoc.ui.mine.MyTuCaoActivity;
import cross.run.app.tucaoc.ui.widget.MenuDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class MainActivity extends BaseActivity implements Handler.Callback, MenuDialog.MenuDialogListener
{
    private FragmentTransaction mFragmentTransaction;
    private FragmentManager mFragmentManager;
    private Fragment fragment;
    private final String TAG = MainActivity.class.getSimpleName();
    private Handler hand;
    /**
     * Time of the last Back press at the root, in milliseconds. It starts at 0, so the first press
     * always shows the exit toast.
     */
    private long lastBackTime;

    int lastX, lastY;
    int screenHeight;
    int screenWidth;
    private SlideImageView mainMenu;

    @Override
    protected void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        init();
        getIndexList();
    }

    private void init()
    {
        MobclickAgent.setDebugMode( false );
        MobclickAgent.updateOnlineConfig( this );
        // Handler(Callback) binds to the current thread's looper, which is the main thread inside
        // onCreate, and sends messages to handleMessage here.
        hand = new Handler( MainActivity.this );
        mFragmentManager = getFragmentManager();
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels - 50;// 去掉标题栏
        initView();
    }

    private void initView()
    {
        setContentView( R.layout.main_activity );
        mainMenu = (SlideImageView) findViewById( R.id.menu_slide );
        mainMenu.setOnClickListener( menuListener );
    }

    protected FragmentTransaction ensureTransaction()
    {
        if ( mFragmentTransaction == null )
        {
            // Created on demand and kept until commitTransactions commits it and clears it.
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.setTransition( FragmentTransaction.TRANSIT_FRAGMENT_FADE );
        }
        return mFragmentTransaction;
    }

    protected void commitTransactions()
    {
        if ( mFragmentTransaction != null && !mFragmentTransaction.isEmpty() )
        {
            // Fragments with level 0 or below replace the content without a back-stack entry, so
            // Back on them goes to the exit check in onBackPressed.
            if ( ( (BaseFragment) fragment ).getLevel() > 0 )
            {
                mFragmentTransaction.addToBackStack( "fragment" );
            }
            // Allows the commit even after the activity state has been saved, for example when the
            // posted message runs late; the change may then be lost on restore.
            mFragmentTransaction.commitAllowingStateLoss();
            Logger.d( TAG, "fragment level change stack = " + mFragmentManager.getBackStackEntryCount() );
            mFragmentTransaction = null;
        }
    }

    private Fragment getFragment(MenuItemInfo info)
    {
        FragmentSelectManger manager = (FragmentSelectManger) AppEngine.getInstance().getManager(
                IManager.FRAGMENT );
        fragment = manager.getFragment( info );
        // The first two animations play when moving forward; the last two play when the back stack
        // is popped.
        mFragmentTransaction.setCustomAnimations( R.anim.fragment_slide_left_enter, R.anim.fragment_slide_left_exit,
                R.anim.fragment_slide_right_enter, R.anim.fragment_slide_right_exit );
        mFragmentTransaction.replace( R.id.main_content, fragment );
        return fragment;
    }

    public void changeFragement(MenuItemInfo info)
    {
        ensureTransaction();
        getFragment( info );
        commitTransactions();
    }

    private void changeFragement()
    {
        MenuItemInfo info = new MenuItemInfo( "HOMEPAGE", "",
                MyMenuType.HOMEPAGE );
        changeFragement( info );
    }

    private void getIndexList()
    {
        List<IndexModule> indexs = new ArrayList<IndexModule>();
        // Each plate is wrapped as a module with a null second argument, matching
        // HomePageFragment's fallback.
        List<PlateTop> temp = ( (PlateManager) AppEngine.getInstance().getManager( IManager.PLATE_ID ) ).getPlateList();
        for ( PlateTop plate : temp )
        {
            IndexModule module = new IndexModule( plate, null );
            indexs.add( module );
        }
        // Must be stored before message 0 is handled, because HomePageFragment.onCreate reads
        // "index" from Session.
        Session.putParam( "index", indexs );
        // Posting instead of calling changeFragement directly puts the first fragment switch on a
        // later pass of the main looper, after onCreate has returned.
        hand.sendEmptyMessage( 0 );
    }

    @Override
    public boolean handleMessage( Message msg )
    {
        switch ( msg.what )
        {
            case 0:
                changeFragement();
                break;

            default:
                break;
        }
        // Returning false lets the Handler's own handleMessage run as well.
        return false;
    }

    @Override
    public void onBackPressed()
    {
        Logger.d( TAG, "fragment level change stack = " + mFragmentManager.getBackStackEntryCount() );
        // Example: with 1 back-stack entry, Back pops it. With 0 entries, a press 1000 ms after
        // the last one exits because 1000 < 2000. A press 3000 ms after shows the toast and
        // records the new time.
        if ( mFragmentManager.getBackStackEntryCount() > 0 )
        {
            super.onBackPressed();
        }
        else
        {
            if ( Calendar.getInstance().getTimeInMillis() - lastBackTime < 2000 )
                super.onBackPressed();
            else
            {
                lastBackTime = Calendar.getInstance().getTimeInMillis();
                Toast.makeText( this, R.string.tip_exit_app, Toast.LENGTH_SHORT ).show();
            }
        }
    }

    // ===================================menu================================
    private View.OnClickListener menuListener = new View.OnClickListener()
    {

        @Override
        public void onClick( View v )
        {
            // The dialog is built on the first tap and reused for later taps, with this activity
            // as its listener.
            if ( dialog == null )
            {
                dialog = new MenuDialog( MainActivity.this );
                dialog.setMenuDialogListener( MainActivity.this );
            }
            dialog.show();
        }
    };
    private MenuDialog dialog;

    // ===================================menu================================
    public void refresh()
    {
        ( (BaseFragment) mFragmentManager.findFragmentById( R.id.main_content ) ).refresh();
    }

    @Override
    public byte activityId()
    {
        // PlateListFragment and SearchFragment pass this same id to ActivityManager.getActivity to
        // reach this activity.
        return 4;
    }

    @Override
    public void onClickMenuTop()
    {
        Intent intent = new Intent( this, MyTuCaoActivity.class );
        startActivity( intent );
    }

    @Override
    public void onClickMenuBottom()
    {
        Intent intent = new Intent( this, AboutActivity.class );
        startActivity( intent );
    }

    @Override
    public void onClickMenuLeft()
    {
        // Opens the search page through the same transaction path; its fragment reports level
        // SECOND.
        changeFragement( new MenuItemInfo( "SearchFragment", "", MyMenuType.SEARCH_PAGE ) );
    }

    @Override
    public void onClickMenuRight()
    {
        // Calls refresh on the fragment now in main_content, which must be a BaseFragment.
        refresh();
    }

    @Override
    public String activityMark()
    {
        return "MainActivity";
    }

    /**
     * Builds a JSON object holding the Wi-Fi MAC address and a device id, then logs it. The device
     * id falls back to the MAC when the telephony id is empty, and then to ANDROID_ID. Any
     * exception is printed, and "null" is logged instead.
     */
    public void getDeviceInfo()
    {
        try
        {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) this
                    .getSystemService( Context.TELEPHONY_SERVICE );
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) this
                    .getSystemService( Context.WIFI_SERVICE );

            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put( "mac", mac );

            if ( TextUtils.isEmpty( device_id ) )
            {
                // Falls back to the MAC when the telephony id is null or empty.
                device_id = mac;
            }

            // Checked again because the MAC can be empty too; ANDROID_ID is the last source tried.
            if ( TextUtils.isEmpty( device_id ) )
            {
                device_id = android.provider.Settings.Secure.getString( this.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID );
            }

            json.put( "device_id", device_id );
            Logger.i( "MobclickAgent", json.toString() );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            Logger.i( "MobclickAgent", "null" );
        }
    }
}
