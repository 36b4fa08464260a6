/*
 * Lists downloaded videos and lets the user play, re-queue or delete them through a bound
 * DownloadService. onCreate binds and starts the service and prepares a listener that turns
 * download events into toast messages. onCreateView starts a thread that polls until the service
 * binder arrives, then posts INIT_DATA. handleMessage answers by calling initData, which scans the
 * download folders, matches each folder pair to a database record, fills the adapter and registers
 * the listener with the service. Every list interaction uses the binder, so it only works once
 * that connection has been made.
 */
package cross.run.app.tucaoc.ui.mine;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cross.run.app.common.bean.VideoDownloadTaskInfo;
import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.common.utils.download.FileDownloadListener;
import cross.run.app.common.view.base.BaseFragment;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.TuCaoApplication;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.service.download.DownloadService;
import cross.run.app.tucaoc.ui.play.VideoPlayActivity;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class DownloadFragment extends BaseFragment
{
    /**
     * Only the first onCreateView looks up the list view; later calls reuse it and just refresh
     * the existing adapter.
     */
    private boolean firstIn = true;
    /**
     * Written by onServiceConnected and read by the polling thread in onCreateView, so volatile is
     * what lets that loop see the assignment.
     */
    volatile DownloadService.MyBinder binder;

    private ListView listView;
    /**
     * One entry per inner download folder that has a matching history record; rows, taps and
     * deletes all index into it by list position.
     */
    private List<VideoInfo> videos;
    private DownAdapter adapter;
    private MyDataBaseTransaction dbTran;
    private FileDownloadListener downListern;

    private AlertDialog deleteDialog;
    /**
     * List position captured at long press; the delete button uses it later to find both the part
     * to delete and the row to remove.
     */
    private int current_selected_id;

    private ServiceConnection conn = new ServiceConnection()
    {

        @Override
        public void onServiceDisconnected(ComponentName name)
        {

        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service)
        {
            // Once this is set, the polling thread started in onCreateView stops waiting and posts
            // INIT_DATA.
            binder = (DownloadService.MyBinder) service;
            Logger.d("DownloadService", "onServiceConnected " + (service == null)
                    + " " + (binder == null));
        }
    };

    /**
     * Message codes handled in handleMessage and posted through sendMessage or directly on the
     * handler.
     */
    final int INIT_DATA = 1;
    final int TIP_MESSAGE = 0;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        Intent service = new Intent(getActivity(),
                DownloadService.class);
        // The service is both bound and started, so unbinding in onDestroy does not by itself end
        // a service that was started with startService.
        getActivity().bindService(service, conn,
                Context.BIND_AUTO_CREATE);
        getActivity().startService(service);
        dbTran = new MyDataBaseTransaction();
        videos = new ArrayList<VideoInfo>();
        // Service callbacks are only forwarded as TIP_MESSAGE toasts through the handler. The
        // listener is attached in initData and detached in onDestroy.
        downListern = new FileDownloadListener()
        {

            @Override
            public void onDownloadStart(VideoDownloadTaskInfo task)
            {
                sendMessage(TIP_MESSAGE, task.getTaskId() + " 开始下载");

            }

            // Progress events are ignored, so rows show the progress they had when getView last
            // ran.
            @Override
            public void onDownloadProcess(VideoDownloadTaskInfo task)
            {

            }

            @Override
            public void onDownloadError(VideoDownloadTaskInfo task)
            {
                sendMessage(TIP_MESSAGE, task.getTaskId() + " 开始失败");
            }

            @Override
            public void onDownloadComplete(VideoDownloadTaskInfo task)
            {
                sendMessage(TIP_MESSAGE, task.getTaskId() + " 下载完成");
            }

        };
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState)
    {
        initRootView(inflater, R.layout.fragment_download, container);
        // Wait until the download service is bound, then load the list on the UI thread
        new Thread()
        {
            public void run()
            {
                // The loop keeps checking the volatile field until onServiceConnected assigns it.
                // After that INIT_DATA is sent, so initData always sees a non-null binder.
                while (true)
                {
                    if (binder != null)
                    {
                        break;
                    }
                }
                hand.sendEmptyMessage(INIT_DATA);
            }
        }.start();
        if (firstIn)
        {
            listView = (ListView) rootView.findViewById(R.id.video_list);
            firstIn = false;
        }
        else
        {
            if (adapter != null)
            {
                adapter.notifyDataSetChanged();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy()
    {
        // Detaches the listener so the service stops delivering toasts for a fragment that is
        // going away.
        if (binder != null)
        {
            binder.setDownListern(null);
        }
        getActivity().unbindService(conn);
        super.onDestroy();
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Every branch returns false; the only work done is showing the toast text or rebuilding
        // the list.
        switch (msg.what)
        {
            case TIP_MESSAGE:
                Toast.makeText(AppEngine.getInstance().getContext(),
                        (String) msg.obj, Toast.LENGTH_SHORT).show();
                return false;
            case INIT_DATA:
                initData();
                return false;
            default:
                return false;
        }
    }

    private void sendMessage(int what, Object message)
    {
        // obtain() takes a message from the shared pool. obj is set only when a payload is given,
        // so a null payload leaves it unset.
        Message msg = Message.obtain();
        msg.what = what;
        if (message != null)
        {
            msg.obj = message;
        }
        hand.sendMessage(msg);
    }

    private View.OnClickListener partTextListener = new View.OnClickListener()
    {

        @Override
        public void onClick(View v)
        {
            // The label's tag is the VideoPartInfo that getView stored. Only the two labels
            // getView sets for a failed download (status -1) or a not-downloaded part (database
            // flag 0) re-queue the part. The owning VideoInfo is looked up by the part's hid.
            final TextView text = (TextView) v;
            if (text.getText().toString().equals("下载失败")
                    || text.getText().toString().equals("未下载"))
            {
                binder.addDownladTask(
                        dbTran.getVideoInfo(((VideoPartInfo) (text.getTag())).hid),
                        (VideoPartInfo) (text.getTag()));
            }

        }
    };

    /**
     * 初始化数据
     */
    private void initData()
    {
        // Clearing first keeps a repeated INIT_DATA from duplicating rows.
        videos.clear();
        FilenameFilter videoFilter = new FilenameFilter()
        {

            @Override
            public boolean accept(File dir, String filename)
            {

                // Plain files are rejected at both scan levels, so only the folder layout
                // VIDEO_DOWNLOAD/outer/inner is considered.
                return new File(dir, filename).isDirectory();
            }
        };
        File downdir = new File(TuCaoApplication.VIDEO_DOWNLOAD);
        File[] downs = downdir.listFiles(videoFilter);
        // listFiles returns null when the path is missing or is not a directory, which leaves the
        // list empty.
        if (downs != null)
        {
            for (File down : downs)
            {
                File[] downVideos = down.listFiles(videoFilter);
                if (downVideos == null)
                {
                    continue;
                }
                for (File video : downVideos)
                {
                    // The outer and inner folder names together identify the history record;
                    // folders without a record are skipped.
                    VideoInfo vi = dbTran.getDownloadHistoryByCheck(down.getName(),
                            video.getName());
                    if (vi != null)
                    {
                        videos.add(vi);
                    }
                }
            }
        }
        // A fresh adapter is built on every load rather than reusing the old one.
        adapter = new DownAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(partPlayListener);
        listView.setOnItemLongClickListener(partManagerListener);
        // Safe to dereference here because INIT_DATA is only sent after the binder is set.
        binder.setDownListern(downListern);
    }

    private AdapterView.OnItemClickListener partPlayListener = new AdapterView.OnItemClickListener()
    {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id)
        {
            // Only a row whose label reads as complete starts playback; the part to play is taken
            // from the label's tag that getView set.
            TextView text = (TextView) view.findViewById(R.id.download_tip);
            if (text != null)
            {
                if (text.getText().toString().equals("下载完成"))
                {
                    Intent video = new Intent(getActivity(),
                            VideoPlayActivity.class);
                    video.putExtra(VideoPlayActivity.PLAY_WAY, VideoPlayActivity.PLAY_FROM_LOCAL);
                    video.putExtra("part", (VideoPartInfo) (text.getTag()));
                    startActivity(video);
                }
            }

        }
    };

    private AdapterView.OnItemLongClickListener partManagerListener = new AdapterView.OnItemLongClickListener()
    {

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view,
                int position, long id)
        {
            // Dismissing any earlier dialog first keeps at most one delete dialog open.
            closeDeleteDialog();
            current_selected_id = position;
            deleteDialog = new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.mine_delete_downloaded)
                    .setNegativeButton("取消", negativeClick)
                    .setPositiveButton("删除", postiveClick).create();
            deleteDialog.setCanceledOnTouchOutside(true);
            deleteDialog.show();
            return true;
        }
    };

    private DialogInterface.OnClickListener negativeClick = new DialogInterface.OnClickListener()
    {

        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            closeDeleteDialog();
        }
    };

    private DialogInterface.OnClickListener postiveClick = new DialogInterface.OnClickListener()
    {
        @Override
        public void onClick(DialogInterface dialog, int which)
        {
            // Deletes the row's first part through the service, then removes the row. Example: a
            // long press on position 2 deletes videos.get(2).videos.get(0), and the rows after it
            // move up by one. Any exception is caught and only printed.
            if (binder != null)
            {
                try
                {
                    binder.deleteDownloaded(videos.get(current_selected_id).videos.get(0));
                    videos.remove(current_selected_id);
                    adapter.notifyDataSetChanged();
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                closeDeleteDialog();
            }
        }
    };

    private void closeDeleteDialog()
    {
        // Handles a dialog that was never created and always clears the field, so repeated calls
        // do nothing.
        if (deleteDialog != null)
        {
            deleteDialog.dismiss();
        }
        deleteDialog = null;
    }

    @Override
    public void onPause()
    {
        // Closes the dialog so it is not left showing while the fragment is paused.
        closeDeleteDialog();
        super.onPause();
    }

    @Override
    public int getLevel()
    {
        // MyTuCaoActivity.commitTransactions reads this level to decide whether the replacement
        // goes onto the back stack.
        return SECOND;
    }


    @Override
    public String getMark()
    {
        return "DownloadFragment";
    }

    /**
     * Shows one row per VideoInfo, and each row shows only that video's first part.
     */
    class DownAdapter extends BaseAdapter
    {

        @Override
        public int getCount()
        {
            return videos.size();
        }

        class ViewHolder
        {
            TextView title;
            TextView partTitle;
            TextView tip;
            SeekBar process;
        }

        @Override
        public Object getItem(int position)
        {
            return videos.get(position);
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            // Reuses recycled rows and their holders so findViewById runs only when a row is first
            // inflated.
            ViewHolder holder = null;
            if (convertView == null)
            {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.item_downvideo, null);
                holder.title = (TextView) convertView.findViewById(R.id.videoInfo_title);
                holder.partTitle = (TextView) convertView.findViewById(R.id.videoPart_title);
                holder.tip = (TextView) convertView.findViewById(R.id.download_tip);
                holder.process = (SeekBar) convertView.findViewById(R.id.download_process);
                convertView.setTag(holder);
            }
            else
            {
                holder = (ViewHolder) convertView.getTag();
            }
            // Visibility is reset because a recycled row may have had its bar hidden by an earlier
            // status.
            holder.process.setVisibility(View.VISIBLE);
            VideoInfo video = videos.get(position);
            holder.title.setText(video.title);
            holder.partTitle.setText(video.videos.get(0).title);
            holder.tip.setTag(video.videos.get(0));
            holder.tip.setOnClickListener(partTextListener);
            // Status mapping: -2 hides the bar and falls back to the database flag (0 means not
            // downloaded, anything else complete). -1 means failed, 0 means waiting, and any other
            // value is shown as progress. For example, 45 shows the downloading label with the bar
            // at 45.
            int pro = binder.getDownloadStatus(video.videos.get(0));
            if (pro == -2)
            {
                holder.process.setVisibility(View.GONE);
                int flag = dbTran.checkDownloadStatus(video.videos.get(0));
                if (flag == 0)
                {
                    holder.tip.setText("未下载");
                }
                else
                {
                    holder.tip.setText("下载完成");
                }
            }
            else if (pro == -1)
            {
                holder.tip.setText("下载失败");
                holder.process.setVisibility(View.GONE);
            }
            else if (pro == 0)
            {
                holder.tip.setText("等待下载");
            }
            else
            {
                holder.tip.setText("正在下载");
                holder.process.setProgress(pro);
            }
            return convertView;
        }

    }
}
