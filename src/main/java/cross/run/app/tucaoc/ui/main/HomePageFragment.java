/*
 * Shows the home list, with one ModuleView for each index module. onCreate takes the module list
 * that MainActivity stored in Session under "index". If that list is missing, it builds one from
 * PlateManager's plates, then creates one view for each module. The adapter returns those prebuilt
 * views by position, so indexList and views must keep the same length. refresh reloads the content
 * of every view in place.
 */
package cross.run.app.tucaoc.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import cross.run.app.common.component.Session;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.IndexModule;
import cross.run.app.tucaoc.bean.PlateTop;
import cross.run.app.tucaoc.manager.PlateManager;
import cross.run.app.tucaoc.ui.widget.ModuleView;

import java.util.ArrayList;
import java.util.List;

public class HomePageFragment extends BaseFragment
{
    private ListView indexListView;
    private List<IndexModule> indexList;
    /**
     * Sized and filled once in onCreate; getView and refresh index into it with the same positions
     * as indexList.
     */
    private ModuleView[] views;
    private BaseAdapter listAdapter = new BaseAdapter()
    {

        @Override
        public View getView( int position, View convertView, ViewGroup parent )
        {
            // Returns the prebuilt view and never uses convertView, so rows are not recycled.
            // Position must stay below views.length.
            return views[position];
        }

        @Override
        public long getItemId( int position )
        {
            return position;
        }

        @Override
        public Object getItem( int position )
        {
            return indexList.get( position );
        }

        @Override
        public int getCount()
        {
            return indexList.size();
        }
    };

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // This is an unchecked cast of the value MainActivity.getIndexList stores under the same
        // "index" key.
        indexList = (List<IndexModule>) Session.getValue( "index" );
        if ( indexList == null )
        {
            // Used only when the Session value is absent; it mirrors MainActivity.getIndexList by
            // wrapping each plate with a null second argument.
            indexList = new ArrayList<IndexModule>();
            List<PlateTop> temp = ( (PlateManager) AppEngine.getInstance().getManager(
                    IManager.PLATE_ID ) ).getPlateList();
            for ( PlateTop plate : temp )
            {
                IndexModule module = new IndexModule( plate, null );
                indexList.add( module );
            }
            // Clears the list returned by getPlateList after its plates have been wrapped into
            // modules.
            temp.clear();
        }
        views = new ModuleView[indexList.size()];
        for ( int i = 0; i < indexList.size(); i++ )
        {
            views[i] = new ModuleView( getActivity() );
            views[i].setVideos( indexList.get( i ) );

        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        initRootView( inflater, R.layout.fragment_homepage, container );
        initView();
        return rootView;
    }

    private void initView()
    {
        indexListView = (ListView) rootView.findViewById( R.id.indexList );
        indexListView.setAdapter( listAdapter );
    }

    @Override
    public void refresh()
    {
        for ( int i = 0; i < indexList.size(); i++ )
        {
            // Passes an extra true flag, unlike the single-argument call made when the views were
            // built.
            views[i].setVideos( indexList.get( i ), true );
        }
    }

    @Override
    public boolean handleMessage( Message msg )
    {
        return false;
    }

    @Override
    public int getLevel()
    {
        return TOP;
    }

    @Override
    public String getMark()
    {
        return "HomePageFragment";
    }

}
