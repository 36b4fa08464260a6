/*
 * Shows play history from the database in pages of step entries, appending each page to lists,
 * which VideoListPage displays. The first page is loaded when the view is first created, and
 * load-more fetches the next one. Refresh only stops the indicator. Tapping an entry asks
 * MyTuCaoActivity to open the video info page for that item.
 */
package cross.run.app.tucaoc.ui.mine;

import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cross.run.app.common.bean.MenuItemInfo;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.engine.IManager;
import cross.run.app.common.engine.manager.ActivityManager;
import cross.run.app.common.op.type.MyMenuType;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.common.view.widget.XListView;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.ui.widget.VideoListPage;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;

import java.util.ArrayList;
import java.util.List;

public class PlayHistoryFragment extends BaseFragment implements XListView.IXListViewListener
{
    /**
     * Ensures the view setup and first history load happen only on the first onCreateView.
     */
    boolean firstIn = true;
    private VideoListPage historyPage;
    /**
     * Stays visible until at least one history entry is loaded.
     */
    private View empty;

    private MyDataBaseTransaction transaction;
    private List<VideoInfo> lists;
    /**
     * step is the page size and count is the number of pages loaded so far, giving offset step *
     * count. For example, after two non-empty pages count is 2 and the next query starts at 20.
     */
    private int step = 10;
    private int count = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        transaction = new MyDataBaseTransaction();
        lists = new ArrayList<VideoInfo>();
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        if (firstIn)
        {
            initRootView(inflater, R.layout.fragment_playhistory, container);
            initView();
            getMoreHistory();
            firstIn = false;
        }
        return rootView;
    }

    private void initView()
    {
        empty = rootView.findViewById(R.id.empty);
        historyPage = (VideoListPage) rootView.findViewById(R.id.video_history);
        historyPage.setLists(lists);
        historyPage.setItemOnClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                MenuItemInfo item = new MenuItemInfo("video", "", MyMenuType.VIDEOINFO_PAGE);
                // Positions are one higher than indexes in lists, so position 0 and anything past
                // the end are ignored. Position 1 maps to lists.get(0).
                if (position - 1 < 0 || position - 1 >= lists.size())
                {
                    return;
                }
                item.info = lists.get(position - 1);
                ((MyTuCaoActivity) ((ActivityManager) AppEngine.getInstance()
                        .getManager(IManager.ACTIVITY_ID))
                        .getActivity((byte) 7)).changeFragement(item);
            }
        });
        // Pull-to-refresh and load-more events come back to onRefresh and onLoadMore.
        historyPage.setiPullAndRefreshListener(this);
    }

    @Override
    public void onRefresh()
    {
        // No reload is done; the indicator is simply stopped.
        historyPage.stopRefreshAndPull();
    }

    @Override
    public void onLoadMore()
    {
        getMoreHistory();
    }

    private boolean getMoreHistory()
    {
        boolean yes = false;
        // count advances only when a page returns rows, so an empty result leaves the offset
        // unchanged and the same offset is queried again next time.
        List<VideoInfo> temp = transaction.getPlayHistory(step, step * count);
        if (temp != null && temp.size() > 0)
        {
            lists.addAll(temp);
            yes = true;
            count++;
        }
        // With no entries at all, the empty view stays visible and the pull indicator is stopped.
        // Otherwise the empty view is hidden and the list is handed to the page again.
        if (lists.size() > 0)
        {
            empty.setVisibility(View.GONE);
            historyPage.setLists(lists);
        }
        else
        {
            historyPage.stopRefreshAndPull();
        }
        return yes;
    }

    @Override
    public boolean handleMessage(Message msg)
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
        return "PlayHistoryFragment";
    }

}
