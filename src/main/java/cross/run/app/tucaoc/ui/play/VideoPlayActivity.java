/*
 * Plays a video and a scrolling comment overlay, driven by a chain of asynchronous steps. A
 * request object, local or network, resolves the play path and reports back through the
 * VideoPlayInterface callbacks. Success leads to fetching the comments, parsing the private file
 * "danmu" into the overlay, and only then starting the video. A failure at either stage shows an
 * error dialog or, for comments, skips straight to the player. All view work goes through one
 * Handler, uiHand, keyed by the int codes declared below, while a background thread posts a
 * progress tick each second during playback. The flags canPlay, isButtonPlay and hasPause carry
 * state between the click handlers and the lifecycle methods.
 */
package cross.run.app.tucaoc.ui.play;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import cross.run.app.common.component.Logger;
import cross.run.app.common.view.base.BaseActivity;
import cross.run.app.tucaoc.R;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.bean.VideoSeekInfo;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Calendar;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.android.DanmakuGlobalConfig;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.IDataSource;
import master.flame.danmaku.danmaku.parser.android.BiliDanmukuParser;
import master.flame.danmaku.ui.widget.DanmakuSurfaceView;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.widget.VideoView;

/**
 * 描述：视频播放界面
 */
public class VideoPlayActivity extends BaseActivity implements VideoPlayRequest.VideoPlayInterface {
    /**
     * 播放类型本地文件
     */
    public static final byte PLAY_FROM_LOCAL = 1;
    /**
     * 播放类型网络文件
     */
    public static final byte PLAY_FROM_NET = 0;
    /**
     * 播放类型key
     */
    public static final String PLAY_WAY = "paly_way";
    /** 视频播放控制*/
    private VideoView mVideoView;
    /**弹幕控制*/
    private DanmakuSurfaceView danmuView;
    /**视频播放信息*/
    private VideoPlayRequest.VideoInfoInterFace playInfo;
    /**弹幕解析*/
    private BaseDanmakuParser mParser;
    /**视频信息*/
    private VideoPartInfo part;
    /**是否可以播放标志*/
    private boolean canPlay=false;
    /**是否由播放按钮暂停标志*/
    private boolean isButtonPlay=false;
    /**弹幕是否显示标志*/
    private boolean isDanmuShow=true;
    /**屏幕是否锁定标志*/
    private boolean isLockScreen=false;
    /**主布局*/
    private View contrallView;
    /**上层控制区*/
    private View contrallTop;
    /**底部控制区*/
    private View contrallBottom;
    /**播放暂停按钮*/
    private Button playOrPause;
    /**弹幕显示或关闭按钮*/
    private TextView showOrHiden;
    /**当前播放时间*/
    private TextView currentView;
    /**视频总时长*/
    private TextView durationView;
    /**视频标题*/
    private TextView titleView;
    /**进度条*/
    private SeekBar progress;
    /**屏幕切换方式*/
    private int mVideoLayout= 0;
    /**刷新进度线程标志*/
    boolean isProg=true;
    /**刷新进度线程*/
    private Thread videoProgress=new Thread(){
        // Posts a prog tick once per second, but only while the video is playing; the loop ends
        // when isProg is cleared or when the sleep is interrupted, which onDestroy does.
        @Override
        public void run() {
            while(isProg){
                if(mVideoView.isPlaying()){
                    uiHand.sendEmptyMessage(prog);
                }
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    Logger.e(activityMark(),e.toString());
                    e.printStackTrace();
                    isProg=false;
                }
            }
        }
    };
    /**视频加载视图*/
    private View videoLoading;
    /**加载状态*/
    private TextView loadinfo;
    /**ProgressBar加载状态*/
    private ProgressBar pb;
    /**点击两次退出上一次备份时间*/
    private long lastBackTime;
    private View backView;
    /**是否暂停*/
    private boolean hasPause = false;

    /**视频初始化*/
    final int initPlay = 5;
    /**一些状态*/

    /**缓冲结束*/
    final int BUFFERING_END = 0;
    /**播放出错*/
    final int ERROR = -93;
    /**控制层显示*/
    final int contrall_show = 93;
    /**控制层消失*/
    final int contrall_dismiss = 94;
    /**控制层停留*/
    final int contrall_holder = 95;
    /**加载视图消失*/
    final int load_dismiss = 39;
    /**追加加载信息*/
    final int load_info = 40;
    /**刷新进度条*/
    final int prog = 3;
    /**获取弹幕*/
    final int getdanmu = 6;
    /**初始化弹幕*/
    final int initDanmuView = 7;

    /**
     * Created in onCreate before initPlayPath, since that call and every callback below post their
     * messages here.
     */
    private Handler uiHand;


    /**
     * Dispatches every message code on the main thread; each case returns false, so the Handler's
     * own handleMessage still runs afterwards.
     */
    private Handler.Callback UIContrall = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case initDanmuView:
                    initDanmu();
                    break;
                case load_dismiss:
                    videoLoading.setVisibility(View.GONE);
                    break;
                case contrall_show:
                    // The pending auto-hide is removed first so that an old timeout cannot hide
                    // bars that were just shown again; a tap on visible bars hides them at once,
                    // otherwise they show for 3000 ms.
                    uiHand.removeMessages(contrall_dismiss);
                    if (contrallTop.isShown()) {
                        uiHand.sendEmptyMessage(contrall_dismiss);
                    } else {
                        contrallTop.setVisibility(View.VISIBLE);
                        contrallBottom.setVisibility(View.VISIBLE);
                        uiHand.sendEmptyMessageDelayed(contrall_dismiss, 3000);
                    }
                    break;
                case contrall_dismiss:
                    contrallTop.setVisibility(View.GONE);
                    contrallBottom.setVisibility(View.GONE);
                    break;
                //刷新进度条
                case prog:
                    // getDuration maps the position inside the current segment to overall
                    // milliseconds, which matches the bar's max of getLength.
                    progress.setProgress(playInfo.getDuration(mVideoView.getCurrentPosition()));
                    currentView.setText(formatSecond(playInfo.getDuration(mVideoView.getCurrentPosition())));
                    break;
                //加载视频出错
                case ERROR:
                    analysisError();
                    break;
                //添加状态
                case load_info:
                    loadinfo.append((String) msg.obj);
                    break;
                //拖动条可拖动，说明视频已经缓冲完成可以seek
                case BUFFERING_END:
                    // The bar stays unclickable from initView until the first buffering end, so
                    // seeking waits for buffered data.
                    progress.setClickable(true);
                    break;
                case getdanmu:
                    getDanmu();
                    break;
                case initPlay:
                    initPlayer();
                    break;
                case contrall_holder:
                    // Restarts the hide timer with a shorter 1500 ms delay, keeping the bars up
                    // briefly after a layout change.
                    uiHand.removeMessages(contrall_dismiss);
                    uiHand.sendEmptyMessageDelayed(contrall_dismiss, 1500);
                    break;
            }
            return false;
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // If the extras are missing or hold no VideoPartInfo, the error dialog is shown and
            // onCreate returns before any view is set up.
            part = (VideoPartInfo) this.getIntent().getExtras().getSerializable("part");
            Logger.d(activityMark(),part.type+"***"+part.vid);
        } catch (Exception e) {
            analysisError();
            return;
        }
        // Falls back to network playback when the play way cannot be read.
        byte type=PLAY_FROM_NET;
        try{
            type=this.getIntent().getExtras().getByte(PLAY_WAY);
        }catch (Exception e){

        }
        // Keeps the screen on for as long as this window is shown.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_videoplay);
        uiHand=new Handler(UIContrall);
        // setContentView must come first because initView looks every view up by id.
        initView();
        initPlayPath(type);

    }

    private void initView(){

        mVideoView = (VideoView) this.findViewById(R.id.surface_view);
        danmuView= (DanmakuSurfaceView) this.findViewById(R.id.sv_danmaku);
        contrallView=findViewById(R.id.contrall);
        contrallTop=findViewById(R.id.video_set_top);
        contrallBottom=this.findViewById(R.id.video_set_bottom);
        playOrPause= (Button) this.findViewById(R.id.video_play);
        showOrHiden= (TextView) this.findViewById(R.id.danmu_contrall);
        currentView= (TextView) this.findViewById(R.id.video_current);
        durationView= (TextView) this.findViewById(R.id.video_duration);
        progress= (SeekBar) this.findViewById(R.id.video_progress);
        // Seeking is disabled until a BUFFERING_END message enables it.
        progress.setClickable(false);
        progress.setOnSeekBarChangeListener(seekBarListener);

        videoLoading=findViewById(R.id.video_load);
        loadinfo=(TextView)this.findViewById(R.id.video_load_info);
        pb=(ProgressBar)this.findViewById(R.id.probar);
        pb.setVisibility(View.GONE);
        titleView=(TextView)this.findViewById(R.id.video_title);
        // A null title shows as empty text.
        titleView.setText(part.title !=null? part.title :"");
        backView=this.findViewById(R.id.video_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // All three views share one listener, which switches on the view id.
        contrallView.setOnClickListener(contrallListner);
        playOrPause.setOnClickListener(contrallListner);
        showOrHiden.setOnClickListener(contrallListner);

    }

    private void initPlayPath(byte type){
        // Only PLAY_FROM_LOCAL selects the local request; any other byte uses the network request.
        // Both get this activity as their callback.
        if(type==PLAY_FROM_LOCAL) {
            playInfo = new LocalVideoPlayRequest(part,this);
        }else{
            playInfo=new NetVideoPlayRequest(part,this);
        }
        Message play=Message.obtain();
        play.what=load_info;
        play.obj="开始解析视频地址\n";
        // Posted before initPlayPath so that this status line is queued ahead of any message a
        // callback posts.
        uiHand.sendMessage(play);
        playInfo.initPlayPath();
    }

    /**
     * 初始化播放器
     */
    private void initPlayer(){
        // Runs first from the initPlay message, after the overlay is ready or the comments have
        // failed, and again from onResume; each run rebuilds all listeners and starts from the URL
        // getNext supplies.
        Message player=Message.obtain();
        player.what=load_info;
        player.obj="开始初始化视频播放器\n视频缓冲中\n";
        uiHand.sendMessage(player);
        mVideoView.setUserAgent("Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/36.0.1985.143 Safari/537.36");
        mVideoView.setOnInfoListener(infoListener);
        mVideoView.setOnBufferingUpdateListener(bufferListener);
        mVideoView.setOnErrorListener(errorListener);
        mVideoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer iMediaPlayer) {
                // The overlay pauses at the end of every segment; when another segment exists it
                // is loaded and started, otherwise playback stays at the end.
                danmuView.pause();
                if (playInfo.hasNext()) {
                    mVideoView.setVideoURI(Uri.parse(playInfo.getNext()));
                    mVideoView.requestFocus();
                    mVideoView.start();
                }
            }
        });

        mVideoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
               // Hides the loading view and resumes the overlay once the player is ready to start.
               uiHand.sendEmptyMessage(load_dismiss);
               danmuView.resume();
            }
        });
        mVideoView.setVideoURI(Uri.parse(playInfo.getNext()));
        mVideoView.requestFocus();
        mVideoView.start();
        progress.setProgress(0);
        // Max is the total length in milliseconds, so every progress value and seek position is in
        // the same unit.
        progress.setMax(playInfo.getLength());
        durationView.setText(formatSecond(playInfo.getLength()));
        Logger.d(activityMark(), "video length=" + playInfo.getLength() + "\n format length=" + formatSecond(playInfo.getLength()));
        // The isAlive check stops a second start of the same thread when initPlayer runs again
        // from onResume.
        if(!videoProgress.isAlive()) {
            videoProgress.start();
        }

    }

    /**
     * 获取视频弹幕
     */
    private void getDanmu(){
        Message msg=Message.obtain();
        msg.what=load_info;
        msg.obj="加载弹幕中\n";
        uiHand.sendMessage(msg);
        // The result comes back through onDanmuSuccess or onDanmuFailed.
        playInfo.getDanmu();
    }


    /**
     * Opens the app-private file "danmu", builds a parser from it and prepares the overlay; the
     * video starts only from the prepared callback, through canPlay and the initPlay message.
     */
    private void initDanmu(){
        danmuView.setVisibility(View.VISIBLE);
        // 弹幕样式及其参数
        DanmakuGlobalConfig.DEFAULT.setDanmakuStyle(2, 3f);
        final FileInputStream fileInputStream;
        try {
            fileInputStream=this.openFileInput("danmu");
            mParser=createParser(fileInputStream);
            danmuView.setCallback(new DrawHandler.Callback() {
                @Override
                public void updateTimer(DanmakuTimer danmakuTimer) {

                }

                @Override
                public void prepared() {
                    try {
                        // The stream is closed only here, once the overlay has finished preparing
                        // from the parsed data.
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Message msg=Message.obtain();
                    msg.what=load_info;
                    msg.obj="加载处理完毕\n";
                    uiHand.sendMessage(msg);
                    // From here on the control clicks are accepted.
                    canPlay=true;
                    uiHand.sendEmptyMessage(initPlay);
                }
            });
            danmuView.prepare(mParser);
            danmuView.showFPS(false);
            danmuView.enableDanmakuDrawingCache(false);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Returns a parser that yields an empty comment list for a null stream; a stream the loader
     * rejects with IllegalDataException takes the same path through the recursive call, so the
     * overlay always receives a parser.
     */
    private BaseDanmakuParser createParser(InputStream stream) {
        BaseDanmakuParser parser=null;
        if (stream == null) {
            parser = new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        } else {

            ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

            try {
                loader.load(stream);
            } catch (IllegalDataException e) {
                e.printStackTrace();
                return createParser(null);
            }
            parser = new BiliDanmukuParser();

            IDataSource<?> dataSource = loader.getDataSource();
            parser.load(dataSource);
        }
        return parser;

    }

    private View.OnClickListener contrallListner=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click is ignored until canPlay is set by overlay preparation or by a comment
            // failure.
            if(canPlay)
	            switch (v.getId()){
	                case R.id.contrall:
	                    // While isLockScreen is false, a tap on the main area toggles the control
	                    // bars.
	                    if(!isLockScreen) {
	                        uiHand.sendEmptyMessage(contrall_show);
	                    }
	                    break;
	                case R.id.video_play:
	                    // isButtonPlay true means the button paused playback, so this click
	                    // resumes both video and overlay and shows the pause icon; otherwise both
	                    // are paused.
	                    if(isButtonPlay){
	                        playOrPause.setBackgroundResource(R.drawable.pause);
	                        playOrPause.setText(R.string.pause);
	                        mVideoView.start();
	                        danmuView.resume();
	                        isButtonPlay=false;
	                    }else {
	                        playOrPause.setBackgroundResource(R.drawable.play);
	                        playOrPause.setText(R.string.play);
	                        mVideoView.pause();
	                        danmuView.pause();
	                        isButtonPlay=true;
	                    }
	                    break;
	                case R.id.danmu_contrall:
	                    // Hides or shows the overlay and swaps the button text to the opposite
	                    // action.
	                    if(isDanmuShow){
	                        danmuView.hide();
	                        showOrHiden.setText(R.string.danmu_show);
	                        isDanmuShow=false;
	                    }else{
	                        danmuView.show();
	                        showOrHiden.setText(R.string.danmu_hiden);
	                        isDanmuShow=true;
	                    }
	                    break;
	            }
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener=new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only drags by the user seek; the setProgress calls from the progress tick also fire
            // this listener and are skipped here.
            if(fromUser){
                // The bar value is overall milliseconds; seekToTime turns it into the segment URL
                // to load and the offset inside that segment.
                VideoSeekInfo tmp = playInfo.seekToTime(progress);
                Logger.d(activityMark(), playInfo.getCurrent() + "\n" + tmp.time + "\n" + tmp.url + "\n" + progress);
                mVideoView.stopPlayback();
                mVideoView.setVideoURI(Uri.parse(tmp.url));
                mVideoView.requestFocus();
                // The overlay seeks by the overall time, while the video seeks by the offset
                // inside the loaded segment.
                danmuView.seekTo((long)progress);
                mVideoView.start();
                // The offset is applied after start, once the new segment has been set.
                mVideoView.seekTo(tmp.time);
            }
        }
        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };

    @Override
    protected void onPause() {
        if (mVideoView != null) {
            // Playback is stopped rather than paused, and hasPause tells onResume to rebuild the
            // player.
            mVideoView.stopPlayback();
            hasPause=true;
            danmuView.stop();
        }
        super.onPause();
        MobclickAgent.onPageEnd(activityMark());

    }

    @Override
    protected void onResume() {
        // After a pause, the request is reset, the player is rebuilt from the start and the
        // overlay goes back to zero, so the earlier position is not kept; the button is reset to
        // the playing state.
        if(hasPause ){
            playInfo.rePlay();
            initPlayer();
            danmuView.seekTo(0L);
            hasPause=false;
            isButtonPlay=false;
            playOrPause.setBackgroundResource(R.drawable.pause);
            playOrPause.setText(R.string.pause);
        }
        super.onResume();
        MobclickAgent.onPageStart(activityMark());
    }

    @Override
    public void onBackPressed() {
        // A second press within 2000 ms of the last one leaves; lastBackTime starts at 0, so the
        // first press only records the time and shows the hint.
        if(Calendar.getInstance().getTimeInMillis()-lastBackTime>=2000){
            lastBackTime=Calendar.getInstance().getTimeInMillis();
            Toast.makeText(this,R.string.tip_exit_play,Toast.LENGTH_SHORT).show();
        }else{
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the flag ends the loop and the interrupt wakes the thread from its sleep.
        isProg=false;
        videoProgress.interrupt();
        videoProgress=null;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }

    private IMediaPlayer.OnErrorListener errorListener=new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer iMediaPlayer, int what, int extra) {
            // Logs the failing URL and hands off to the error message; returning false leaves the
            // player to its default error handling.
            Logger.d(activityMark(), "play error path=" + playInfo.getCurrentUrl());
            uiHand.sendEmptyMessage(ERROR);
            return false;
        }
    };
    private IMediaPlayer.OnInfoListener infoListener=new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int extra) {
            switch(what){
                // Shows the spinner and pauses the overlay only when the video was playing at
                // buffering start.
                case IMediaPlayer.MEDIA_INFO_BUFFERING_START:
                    if (mVideoView.isPlaying()) {
                        pb.setVisibility(View.VISIBLE);
                        danmuView.pause();
                    }
                    break;
                case IMediaPlayer.MEDIA_INFO_BUFFERING_END:
                    Logger.d(activityMark(), "MEDIA_INFO_BUFFERING_END");
                    // Buffering end hides the loading view, restarts video and overlay, and
                    // enables seeking; any queued BUFFERING_END is dropped first so only one stays
                    // pending.
                    uiHand.sendEmptyMessage(load_dismiss);
                    mVideoView.start();
                    danmuView.resume();
                    pb.setVisibility(View.GONE);
                    uiHand.removeMessages(BUFFERING_END);
                    uiHand.sendEmptyMessage(BUFFERING_END);
                break;
            }
            return false;
        }
    };
    /**
     * Registered but leaves buffering percentages unused.
     */
    private IMediaPlayer.OnBufferingUpdateListener bufferListener=new IMediaPlayer.OnBufferingUpdateListener() {
        @Override
        public void onBufferingUpdate(IMediaPlayer iMediaPlayer, int percent) {

        }
    };

    /**
     * Cycles the layout mode through 0, 1, 2, 3 and back to 0, updating the button icon and
     * keeping the bars up; for example, mode 3 increments to 4 and wraps to 0.
     */
    public void changeLayout(View view) {
        uiHand.sendEmptyMessage(contrall_holder);
        mVideoLayout++;
        if (mVideoLayout == 4) {
            mVideoLayout = 0;
        }
        switch (mVideoLayout) {
            case 0:
                mVideoLayout = 0;
                view.setBackgroundResource(R.drawable.mediacontroller_sreen_size_100);
                break;
            case 1:
                mVideoLayout = 1;
                view.setBackgroundResource(R.drawable.mediacontroller_screen_fit);
                break;
            case 2:
                mVideoLayout = 2;
                view.setBackgroundResource(R.drawable.mediacontroller_screen_size);
                break;
            case 3:
                mVideoLayout = 3;
                view.setBackgroundResource(R.drawable.mediacontroller_sreen_size_crop);
                break;
        }
        mVideoView.setVideoLayout(mVideoLayout);
    }
    @Override
    public byte activityId() {
        // Returns the fixed id 5 for this screen.
        return 5;
    }

    private void analysisError() {
       // After a pause the activity closes without a dialog; otherwise a non-cancelable dialog
       // reports the part's type and vid, or a generic message when part is null, and its button
       // closes the activity.
       if(hasPause)
            finish();
        else {
            new AlertDialog.Builder(this).setTitle(R.string.error)
                    .setMessage(part == null ? "播放失败" : "播放失败： type=" + part.type + " vid=" + part.vid)
                    .setCancelable(false).setNeutralButton(R.string.sure, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    finish();
                }
            }).create().show();
        }
    }

    /**
     * Turns milliseconds into m:ss, or h:mm:ss when an hour or more; for example 3725000 gives s
     * 3725, h 1, m 2, s 5, that is "1:02:05", and 65000 gives "01:05".
     */
    private String formatSecond(long mm) {
        String str;
        long s = mm / 1000;
        long h = s / 3600;
        long m = s % 3600 / 60;
        s = s % 3600 % 60;
        if (h > 0) {
            str = "" + h + ":" + one2Two(m) + ":" + one2Two(s);
        } else {
            str = "" + one2Two(m) + ":" + one2Two(s);
        }
        return str;
    }

    private String one2Two(long num) {
        // Pads a single-digit value with a leading zero, so 7 becomes "07" and 12 stays "12".
        String tmp = String.valueOf(num);
        if (tmp.length() < 2) {
            return "0" + num;
        } else {
            return "" + num;
        }
    }

    @Override
    public String activityMark() {
        // Serves as the log tag and the page name given to the analytics calls.
        return "VideoPlayActivity";
    }

    @Override
    public boolean onPlayPathSuccess() {
        // Posts the status line and then the comment fetch, so the steps run in that order on the
        // handler; the return value is always false.
        Message message=Message.obtain();
        message.what=load_info;
        message.obj="解析视频地址成功\n";
        uiHand.sendMessage(message);
        uiHand.sendEmptyMessage(getdanmu);
        return false;
    }

    @Override
    public boolean onPlayPathFailed(String reason) {
        Message message=Message.obtain();
        message.what=load_info;
        // The reason is appended to the loading text before the error dialog appears.
        message.obj=reason;
        uiHand.sendMessage(message);
        uiHand.sendEmptyMessage(ERROR);
        return false;
    }

    @Override
    public boolean onDanmuSuccess() {
        // The overlay is built on the main thread through the initDanmuView message.
        uiHand.sendEmptyMessage(initDanmuView);
        return false;
    }

    @Override
    public boolean onDanmuFailed() {
        // Without comments, controls are enabled and the player starts directly, skipping overlay
        // preparation.
        canPlay=true;
        uiHand.sendEmptyMessage(initPlay);
        return false;
    }
}
