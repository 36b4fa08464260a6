/*
 * Builds a play list for a downloaded video from the files in its local folder, and copies that
 * folder's "danmu" file into app-private storage. initPlayPath works on its own thread. It
 * prepares one IjkMediaPlayer per file to read each file's duration, then spins until the prepared
 * callback (getVideoLength) has counted every file or the error callback has set initError. The
 * paths, sorted by name, are then added with their durations to PlayInfo. Results go to the
 * VideoPlayInterface listener. The navigation and seek methods delegate to PlayInfo, so they only
 * see the list once initPlayPath has filled it.
 */
package cross.run.app.tucaoc.ui.play;

import android.content.Context;

import cross.run.app.common.component.Logger;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.tucaoc.TuCaoApplication;
import cross.run.app.tucaoc.bean.PlayInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.bean.VideoSeekInfo;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import tv.danmaku.ijk.media.player.IMediaPlayer;
import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class LocalVideoPlayRequest implements VideoPlayRequest.VideoInfoInterFace {

    /**
     * Raw names from topDir.list(). They are only used to fail early when the folder is empty.
     */
    private String[] childs;
    /**
     * Count of players whose prepared callback has run. getVideoLength compares it with sum.
     */
    private int index = 0;
    /**
     * Cleared by getVideoLength once index reaches sum. It is volatile so the worker thread's spin
     * loop sees a write made on a player callback thread.
     */
    private volatile boolean wait = true;
    /**
     * Set from a player error callback. It also ends the spin loop, and the load then fails.
     */
    private volatile boolean initError = false;
    /**
     * Number of files other than "danmu", which is also the number of players created.
     */
    private int sum = 0;
    private PlayInfo playInfo;
    private VideoPartInfo part;
    private VideoPlayRequest.VideoPlayInterface initPatListener;
    /**
     * Maps each file's absolute path to the duration its player reported, cast to int.
     */
    private HashMap<String, Integer> tempPath;
    /**
     * Players created during initPlayPath. They are kept so the catch block can release them when
     * loading fails. The list is nulled after all of them have prepared.
     */
    private List<IjkMediaPlayer> playerTemp;

    /**
     * A null playInfo is replaced by an empty PlayInfo so that the delegating methods never
     * dereference null. A supplied PlayInfo has the found paths appended to it.
     */
    public LocalVideoPlayRequest(PlayInfo playInfo, VideoPartInfo part, VideoPlayRequest.VideoPlayInterface initPatListener) {
        if (playInfo != null) {
            this.playInfo = playInfo;
        } else {
            this.playInfo = new PlayInfo();
        }
        this.part = part;
        this.initPatListener = initPatListener;
        tempPath = new HashMap<>();
        playerTemp = new ArrayList<>();
    }


    public LocalVideoPlayRequest(VideoPartInfo part, VideoPlayRequest.VideoPlayInterface initPatListener) {
        this(null, part, initPatListener);
    }


    @Override
    public void initPlayPath() {
        new Thread() {
            @Override
            public void run() {
                try {
                    // The folder is VIDEO_DOWNLOAD/hid/vid. Each video part has its own subfolder.
                    File topDir = new File(TuCaoApplication.VIDEO_DOWNLOAD + File.separator + part.hid + File.separator + part.vid);
                    if (!topDir.exists()) {
                        throw new FileNotFoundException("本地视频获取失败");
                    }
                    childs = topDir.list();
                    if (childs == null || childs.length == 0) {
                        throw new FileNotFoundException("没有找到视频文件");
                    }
                    FileFilter filter = new FileFilter() {
                        @Override
                        public boolean accept(File pathname) {
                            return !pathname.getName().equals("danmu");
                        }
                    };
                    // The "danmu" file is excluded here, so a folder that holds only "danmu"
                    // passes the childs check but fails with sum 0.
                    File[] filePlay = topDir.listFiles(filter);
                    // For example, a folder with danmu, 01.mp4 and 02.mp4 gives sum = 2, so the
                    // loop below waits for two prepared callbacks.
                    sum = filePlay.length;
                    if (sum == 0) {
                        throw new FileNotFoundException("没有找到视频文件");
                    }
                    for (File child : filePlay) {
                        // The player is used only to read the file's duration. prepareAsync
                        // returns at once, and the listeners fire later on another thread.
                        final IjkMediaPlayer player = new IjkMediaPlayer();
                        playerTemp.add(player);
                        player.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(IMediaPlayer mp) {
                                getVideoLength(mp);
                            }
                        });
                        player.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
                            @Override
                            public boolean onError(IMediaPlayer mp, int what, int extra) {
                                Logger.d("LocalVideoPlayRequest", "error " + mp.getDataSource());
                                // The callback only raises the flag. The worker thread notices it
                                // in the spin loop and throws, and the catch block releases the
                                // players.
                                onInitError();
                                return false;
                            }
                        });
                        player.setDataSource(child.getAbsolutePath());
                        player.prepareAsync();
                    }

                    // Spin until every player has reported its duration or one of them failed
                    while (wait && !initError) { }

                    // Reached when wait is false or when a player failed. A failure takes priority
                    // even if every other file prepared.
                    if (initError) {
                        throw new FileNotFoundException("本地视频获取失败");
                    }

                    // Every player here was already stopped and released in getVideoLength.
                    // Nulling the list keeps the catch block from releasing them a second time if
                    // a later step throws.
                    playerTemp.clear();
                    playerTemp = null;

                    Iterator<Map.Entry<String, Integer>> iterator = tempPath.entrySet().iterator();
                    List<String> path = new ArrayList<>();
                    while (iterator.hasNext()) {
                        Map.Entry<String, Integer> ent = iterator.next();
                        path.add(ent.getKey());
                    }
                    // The sort is a plain string comparison of full paths, so "10.mp4" sorts
                    // before "2.mp4". Play order therefore depends on the file names being
                    // zero-padded.
                    Collections.sort(path, new Comparator<String>() {
                        @Override
                        public int compare(String lhs, String rhs) {
                            return lhs.compareTo(rhs);
                        }
                    });

                    for(String string : path) {
                        // Each URL is stored with its duration, in sorted order, so PlayInfo can
                        // map a global time onto a part.
                        playInfo.addUrl(tempPath.get(string), string);
                        Logger.d("LocalVideoPlayRequest", string);
                    }
                    // Fails if no path was added. playInfo itself cannot be null here because the
                    // constructor always sets it.
                    if (playInfo == null || playInfo.getUrls().size() < 1) {
                        throw new FileNotFoundException("本地视频获取失败");
                    }
                    // The listener is called on this worker thread, not on the thread that called
                    // initPlayPath.
                    initPatListener.onPlayPathSuccess();
                } catch (Exception e) {
                    // Releases every player still held, whatever step failed, so native players
                    // are not left open.
                    if (playerTemp != null) {
                        for (IjkMediaPlayer play : playerTemp) {
                            play.release();
                        }
                    }
                    Logger.e("LocalVideoPlayRequest", e.toString());
                    // The listener gets the same message for every cause. The real exception only
                    // goes to the log.
                    initPatListener.onPlayPathFailed("本地视频获取失败");
                }
            }
        }.start();

    }

    /**
     * Runs synchronously on the caller's thread. It copies the downloaded "danmu" file into the
     * app-private file "danmu", replacing any earlier copy, and then reports to the listener.
     */
    @Override
    public void getDanmu() {
        FileOutputStream output = null;
        FileInputStream input = null;
        FileChannel inc = null;
        FileChannel outc = null;
        try {
            File danFile = new File(TuCaoApplication.VIDEO_DOWNLOAD + File.separator + part.hid + File.separator + part.vid + File.separator + "danmu");
            if (!danFile.exists()) {
                throw new FileNotFoundException("本地弹幕获取失败");
            }
            output = AppEngine.getInstance().getContext().openFileOutput("danmu", Context.MODE_PRIVATE);
            input = new FileInputStream(danFile);
            inc = input.getChannel();
            outc = output.getChannel();
            // 524288 bytes is 512 KiB, the size of the direct buffer reused on every read.
            int bufferLen = 524288;
            ByteBuffer bb = ByteBuffer.allocateDirect(bufferLen);
            while (inc.read(bb) != -1) {
                // flip makes the bytes just read available to write. clear resets the buffer for
                // the next read.
                bb.flip();
                outc.write(bb);
                bb.clear();
            }
            output.flush();
            outc.close();
            inc.close();
            input.close();
            output.close();
        } catch (Exception e) {
            // Closes whatever was opened before the failure. A null check covers each stream or
            // channel that was never created.
            try {
                if (outc != null) {
                    outc.close();
                }
                if (inc != null) {
                    inc.close();
                }
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
            Logger.e("LocalVideoPlayRequest", e.toString());
            initPatListener.onDanmuFailed();
            return;
        }
        // Reached only when the copy and all the closes completed without an exception.
        initPatListener.onDanmuSuccess();
    }

    /**
     * This and the following overrides delegate to playInfo, which initPlayPath fills.
     */
    @Override
    public boolean hasNext() {
        return playInfo.hasNext();
    }

    @Override
    public String getNext() {
        return playInfo.moveToNext();
    }

    @Override
    public int getLength() {
        return playInfo.getLength();
    }

    @Override
    public void rePlay() {
        playInfo.rePlay();
    }

    @Override
    public int getDuration(int time) {
        return playInfo.getDuration(time);
    }

    @Override
    public String getCurrentUrl() {
        return playInfo.getCurrentUrl();
    }


    @Override
    public VideoSeekInfo seekToTime(int time) {
        return playInfo.seekToTime(time);
    }

    @Override
    public int getCurrent() {
        return playInfo.getCurrent();
    }


    class TimeAndPath {
        String path;
        int time;
    }

    /**
     * Runs on a player callback thread. Example with sum = 3: the third call makes index 3, so
     * wait becomes false and the spin loop in initPlayPath ends. The player is released as soon as
     * its duration is stored.
     */
    private void getVideoLength(IMediaPlayer mp) {
        index ++;
        tempPath.put(mp.getDataSource(), (int)mp.getDuration());
        Logger.d("LocalVideoPlayRequest", "initPlayPath length = " + mp.getDuration());
        mp.stop();
        mp.release();
        wait = index < sum;
        Logger.d("LocalVideoPlayRequest", "initPlayPath length = " + wait + " " + index + " " + sum);
    }

    /**
     * Only sets the flag. The worker thread handles cleanup and the failure report.
     */
    private void onInitError() {
        initError = true;
    }

}
