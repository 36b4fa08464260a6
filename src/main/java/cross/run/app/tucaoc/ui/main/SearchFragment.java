/*
 * Search page. A typed keyword is submitted, and earlier keywords feed the autocomplete dropdown
 * from one comma-separated history string in SharedPreferencesUtil. Submitting a keyword of at
 * least one character adds it to the front of the history. It then asks MainActivity to open the
 * video list with a SEARCH PlateInfo that carries the keyword. Clear empties the field and the
 * stored history, then reloads the dropdown. The root view is built on the first onCreateView and
 * kept, while the history reloads on every call.
 */
package cross.run.app.tucaoc.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.PlateInfo;
import cross.run.app.tucaoc.ui.video.VideoListFragment;
import cross.run.app.tucaoc.utils.sp.SharedPreferencesUtil;

public class SearchFragment extends BaseFragment implements View.OnClickListener
{
    private AutoCompleteTextView searchView;
    private Button searchClear, searchSubmit;
    private SharedPreferencesUtil sp;
    /**
     * Kept on the fragment instance, so a reused instance keeps its rootView and listeners and
     * skips building them again.
     */
    private boolean isFirstIn = true;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        sp = new SharedPreferencesUtil();
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        if ( isFirstIn )
        {
            initRootView( inflater, R.layout.fragment_search, container );
            initView();
            isFirstIn = false;
        }
        // Runs on every view creation, so keywords saved since the last visit appear in the
        // dropdown.
        history();
        return rootView;
    }

    private void initView()
    {
        searchView = (AutoCompleteTextView) rootView.findViewById( R.id.video_search );
        searchClear = (Button) rootView.findViewById( R.id.search_clear );
        searchSubmit = (Button) rootView.findViewById( R.id.search_submit );

        searchClear.setOnClickListener( this );
        searchSubmit.setOnClickListener( this );
    }

    @Override
    public boolean handleMessage( Message msg )
    {
        return false;
    }

    @Override
    public int getLevel()
    {
        return SECOND;
    }

    @Override
    public String getMark()
    {
        return "SearchFragment";
    }

    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.search_clear:
                clearHistroy();
                // Reloads right after clearing, so the dropdown adapter matches the emptied
                // history.
                history();
                break;
            case R.id.search_submit:
                String key = searchView.getText().toString();
                Logger.d( getMark(), "key=" + key );
                // Only an empty field is ignored; the text is not trimmed, so a single space
                // counts as a keyword.
                if ( key.length() >= 1 )
                {
                    // Saves before switching, while searchView still holds the keyword.
                    saveHistory();
                    // 切换fragment
                    PlateInfo plate = new PlateInfo( VideoListFragment.SEARCH, searchView.getText().toString() );
                    MenuItemInfo menu = new MenuItemInfo( "videolist", "",
                            MyMenuType.VIDEOLIST_PAGE );
                    menu.info = plate;
                    ( (MainActivity) ( (ActivityManager) AppEngine.getInstance().getManager( IManager.ACTIVITY_ID ) )
                            .getActivity( (byte) 4 ) ).changeFragement( menu );
                }
                break;

            default:
                break;
        }
    }

    private void history()
    {
        // String.split drops trailing empty strings, so "a,b," gives ["a","b"]. An empty history
        // "" gives [""], a single empty entry.
        String[] hisArrays = sp.getSearchHistory().split( "," );
        for ( String string : hisArrays )
        {
            Logger.d( getMark(), string );
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>( getActivity(),
                android.R.layout.simple_dropdown_item_1line, hisArrays );

        // Keeps only the first 50 entries, which are the newest because saveHistory adds keywords
        // at the front.
        if ( hisArrays.length > 50 )
        {
            String[] newArrays = new String[50];
            System.arraycopy( hisArrays, 0, newArrays, 0, 50 );
            adapter = new ArrayAdapter<String>( getActivity(), android.R.layout.simple_dropdown_item_1line, newArrays );
        }

        searchView.setAdapter( adapter );
        searchView.setDropDownHeight( 350 );
        // A threshold of 1 shows suggestions after the first typed character; the height of 350 is
        // in pixels.
        searchView.setThreshold( 1 );
        searchView.setCompletionHint( "最近的5条记录" );
        // Shows the dropdown as soon as the field gains focus, before anything is typed.
        searchView.setOnFocusChangeListener( new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange( View v, boolean hasFocus )
            {
                AutoCompleteTextView view = (AutoCompleteTextView) v;
                if ( hasFocus )
                {
                    view.showDropDown();
                }
            }
        } );
    }

    private void saveHistory()
    {
        String text = searchView.getText().toString();
        String longhistory = sp.getSearchHistory();
        // Every entry ends with a comma, and the leading comma lets the first entry match too.
        // Example: with history "cat,dog,", the text "dog" matches ",dog," and is not saved again.
        // The text "do" does not match, so the history becomes "do,cat,dog,". A repeated keyword
        // is not moved to the front.
        if ( !( "," + longhistory ).contains( "," + text + "," ) )
        {
            StringBuilder sb = new StringBuilder( longhistory );
            sb.insert( 0, text + "," );
            sp.saveSearchHitory( sb.toString() );
        }
        // Logs the stored "history" value, or "no history" when the key is absent.
        Logger.d( getMark(), sp.getString( "history", "no history" ) );
    }
    private void clearHistroy(){
        // Empties the field as well as the history, so the old keyword cannot be submitted again
        // after the history is cleared.
        searchView.setText("");
        sp.saveSearchHitory("");
    }
}
