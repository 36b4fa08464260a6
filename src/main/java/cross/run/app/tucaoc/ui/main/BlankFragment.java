/*
 * Shows an empty layout, and reports the BLANK level that the host activity checks when it commits
 * the fragment switch.
 */
package cross.run.app.tucaoc.ui.main;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;

public class BlankFragment extends BaseFragment
{

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
    {
        initRootView( inflater, R.layout.fragment_blank, container );
        return rootView;
    }

    @Override
    public boolean handleMessage( Message msg )
    {
        return false;
    }

    @Override
    public int getLevel()
    {
        return BLANK;
    }

    @Override
    public String getMark()
    {
        return BlankFragment.class.getSimpleName();
    }

}
