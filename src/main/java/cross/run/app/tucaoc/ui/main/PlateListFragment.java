/*
 * Shows the sub-plates of one top plate as two-column rows. onCreate takes the PlateTop from the
 * inherited menu info, or a default-built one when info is null. initView puts the top plate's tag
 * in the header and rebuilds the rows. Tapping a cell reads the PlateInfo stored as its view tag
 * and asks MainActivity, found by id 4, to open the video list page with that plate.
 */
package cross.run.app.tucaoc.ui.main;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.PlateInfo;
import cross.run.app.tucaoc.bean.PlateTop;
import cross.run.app.tucaoc.utils.AppInfo;

public class PlateListFragment extends BaseFragment
{
    private LinearLayout plates;
    private PlateTop top;
    private TextView all;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );
        // info is the menu item inherited from BaseFragment; when it is null, a new PlateTop still
        // gives initView an object to read.
        if ( info == null )
        {
            top = new PlateTop();
        } else
        {
            top = (PlateTop) info.info;
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        // attachToRoot is false, so the container adds the view itself and the returned view is
        // not attached twice.
        rootView = inflater.inflate( R.layout.fragment_plate, container, false );
        initView();
        return rootView;
    }

    private void initView()
    {
        all = (TextView) rootView.findViewById( R.id.plate_all );
        all.setText( top.tag );
        plates = (LinearLayout) rootView.findViewById( R.id.plates_list );
        // Removes rows left from an earlier view creation, so they are not added twice.
        plates.removeAllViews();
        addPlateLinear2View();

    }

    @SuppressLint("InflateParams")
    private void addPlateLinear2View()
    {
        // Holds the current row: a new row is created at each even index and reused for the odd
        // index after it.
        LinearLayout line = null;
        for ( int i = 0; i < top.getChildCount(); i++ )
        {
            TextView text = (TextView) LayoutInflater.from( getActivity() ).inflate( R.layout.textview_plate, null );
            text.setOnClickListener( plateClickListener );
            // The child plate is stored on the view so plateClickListener can read it back without
            // needing the index.
            text.setTag( top.getChild( i ) );
            LinearLayout.LayoutParams textLP = new LinearLayout.LayoutParams( 0, LinearLayout.LayoutParams.MATCH_PARENT );
            textLP.weight = 1;
            // Example with 5 children: i=0 starts row 1 and i=1 joins it; i=2 starts row 2 and i=3
            // joins it; i=4 starts row 3 alone, and the filler below is added to it.
            if ( i % 2 == 0 )
            {
                line = new LinearLayout( getActivity() );
                LinearLayout.LayoutParams lpp = new LinearLayout.LayoutParams( LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT );
                lpp.width = LinearLayout.LayoutParams.MATCH_PARENT;
                // The division runs first in integers. For a screen width of 1084, 1084/8 = 135,
                // and 135 * 3 = 405 pixels of row height.
                lpp.height = AppInfo.getScreenWidth( getActivity() ) / 8 * 3;
                line.setLayoutParams( lpp );
                line.setOrientation( LinearLayout.HORIZONTAL );
                plates.addView( line );
                // Only the left cell gets a right margin, which makes the 10-pixel gap between the
                // two cells in a row.
                textLP.setMargins( 0, 10, 10, 10 );
            } else
            {
                textLP.setMargins( 0, 10, 0, 10 );
            }
            text.setLayoutParams( textLP );
            text.setText( top.getChild( i ).tag );
            line.addView( text );
            if ( i == top.getChildCount() - 1 && i % 2 == 0 )
            {
                // filler so a lone last item keeps half the row width
                View view = new View( getActivity() );
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams( 0, 1 );
                lp.weight = 1;
                view.setLayoutParams( lp );
                line.addView( view );
            }
        }
    }

    private View.OnClickListener plateClickListener = new View.OnClickListener()
    {

        @Override
        public void onClick( View v )
        {
            // The tag is the PlateInfo set in addPlateLinear2View and is passed on as the menu
            // item's info.
            PlateInfo plate = (PlateInfo) v.getTag();
            MenuItemInfo menu = new MenuItemInfo( "videolist", "",
                    MyMenuType.VIDEOLIST_PAGE );
            menu.info = plate;
            ( (MainActivity) ( (ActivityManager) AppEngine.getInstance().getManager( IManager.ACTIVITY_ID ) )
                    .getActivity( (byte) 4 ) ).changeFragement( menu );
        }
    };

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
        return "PlateListFragment";
    }

}
