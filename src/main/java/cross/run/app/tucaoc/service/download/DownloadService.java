/*
 * Runs a bound Android service that queues video parts for download and works through them one at
 * a time. Bound clients add parts through the binder, which stores them in the database and in an
 * in-memory map keyed "type=vid" that holds a progress value. A Handler created in onCreate then
 * drives a chain of messages: pick a queued part, fetch and save its danmu, resolve its play URLs,
 * and start a FileDownloader thread. Listener callbacks update progress, record completion and
 * post GET_NEXT_TASK to continue, while END_SINGLE clears the busy flag and stops the thread.
 */
package cross.run.app.tucaoc.service.download;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.Message;

import cross.run.app.common.bean.VideoDownloadTaskInfo;
import cross.run.app.common.component.Logger;
import cross.run.app.common.utils.FileUtils;
import cross.run.app.common.utils.download.FileDownloadListener;
import cross.run.app.common.utils.download.FileDownloader;
import cross.run.app.tucaoc.TuCaoApplication;
import cross.run.app.tucaoc.bean.PlayInfo;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.manager.Hand;
import cross.run.app.tucaoc.manager.VideoManager;
import cross.run.app.tucaoc.utils.StringUtils;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class DownloadService extends Service {
	private MyBinder binder;
	private FileDownloadListener downListern;
	private MyDataBaseTransaction dbTran;
	/**
	 * Keyed by part2TaskId's "type=vid" string; process 0 means waiting, 1 or the downloader's
	 * progress means running, -1 means failed; entries are removed on completion or deletion.
	 */
	private HashMap<String, VideoDownStatus> downMap;
	private String TAG = "DownloadService";
	private Handler hand;
	private Thread dThread;
	/**
	 * Set when addDownladTask starts a chain and cleared only by END_SINGLE, so a second chain is
	 * not started while one is still in progress.
	 */
	private boolean isDownload = false;
	/**
	 * Message codes for messageProcess; NEXT_START, GET_URL, COMPLETE_SINGLE and COMPLETE_ALL are
	 * handled as no-ops.
	 */
	final int START_TASK = 1;
	final int NEXT_START = 2;
	final int GET_URL = 3;
	final int COMPLETE_ALL = 4;
	final int COMPLETE_SINGLE = 5;
	final int GET_NEXT_TASK = 6;
	final int GET_NEXT_URL = 7;
	final int GET_NEXT_DANMU = 8;
	final int END_SINGLE = 9;

	public class VideoDownStatus {
		public int process;
		public VideoPartInfo part;

		public VideoDownStatus(int process, VideoPartInfo part) {
			this.process = process;
			this.part = part;
		}

		public VideoDownStatus(VideoPartInfo part) {
			this(0, part);
		}
	}

	public class MyBinder extends Binder {
		public String test() {
			return "service is get";
		}

		public void addDownladTask(VideoInfo video, VideoPartInfo videoPart) {
			MyDataBaseTransaction dbTran = new MyDataBaseTransaction();
			dbTran.insertDownload(video, videoPart);
			Logger.d(DownloadService.this.TAG, "addDownladTask isDownload = "
					+ isDownloading() + " " + isDownload);
			// A new chain starts only when no download thread is alive and no chain is flagged;
			// otherwise the part waits in downMap with process 0 until the running chain next
			// posts GET_NEXT_TASK.
			if (!isDownloading() && !isDownload) {
				isDownload = true;
				addDownloadTaskInfo(video, videoPart);
				sendMessage(GET_NEXT_TASK, null);
			} else {
				addDownloadTaskInfo(video, videoPart);
			}
		}

		/**
		 * Returns -2 when the part has no entry (never added, completed or deleted), otherwise its
		 * process value.
		 */
		public int getDownloadStatus(VideoPartInfo part) {
			VideoDownStatus down = downMap.get(part.type + "=" + part.vid);
			if (down == null) {
				return -2;
			} else {
				return down.process;
			}
		}
		
		public int getDownloadStatus(String id) {
			VideoDownStatus down = downMap.get(id);
			if (down == null) {
				return -2;
			} else {
				return down.process;
			}
		}

		/**
		 * Dropping the map entry keeps getNextDownloadTask from picking the part, but a running
		 * thread is not stopped here; deleteDownloaded handles that.
		 */
		public int deleteDownloadTask(VideoPartInfo part) {
			downMap.remove(part.type + "=" + part.vid);
			dbTran.deleteDownload(part);
			return 0;
		}

		public void deleteDownloaded(VideoPartInfo part) {
			if(dThread != null){
				// Threads are named by task id in createNewThread, so this matches only the part
				// currently downloading; END_SINGLE is handled later on the handler, after the
				// files below are deleted, and it also ends the chain, leaving other queued parts
				// to wait for the next addDownladTask.
				if(dThread.getName().equals(part2TaskId(part))){
					sendMessage(END_SINGLE, null);
				}
			}
			FileUtils.deleteDir(TuCaoApplication.VIDEO_DOWNLOAD
					+ File.separator + part.hid);//delete download file
			deleteDownloadTask(part);//delete task
		}

		public void setDownListern(FileDownloadListener listern) {
			downListern = listern;
		}
	}

	@Override
	public MyBinder onBind(Intent intent) {
		Logger.d(TAG, "onBind");
		return binder;
	}

	@Override
	public void onCreate() {
		Logger.d(TAG, "onCreate");
		hand = new Handler(messageProcess);
		dbTran = new MyDataBaseTransaction();
		downMap = new HashMap<String, VideoDownStatus>();
		binder = new MyBinder();
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d(TAG, "start");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		Logger.d(TAG, "onUnbind");
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Logger.d(TAG, "onUnbind");
		destroyDownloadThread();
		super.onDestroy();
	}

	/**
	 * An existing entry is reset to 0, so a failed part that is added again gets queued once more.
	 */
	private void addDownloadTaskInfo(VideoInfo video, VideoPartInfo videoPart) {
		dbTran.insertDownload(video, videoPart);
		VideoDownStatus down = downMap.get(videoPart.type + "=" + videoPart.vid);
		if (down != null) {
			down.process = 0;
		} else {
			VideoDownStatus status = new VideoDownStatus(0, videoPart);
			downMap.put(videoPart.type + "=" + videoPart.vid, status);
		}
	}

	/**
	 * Every step of the chain runs through this handler, so the steps are serialized one after
	 * another.
	 */
	private Handler.Callback messageProcess = new Handler.Callback() {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case START_TASK:
				createNewThread((VideoDownloadTaskInfo) msg.obj);
				break;
			case NEXT_START:
				break;
			case GET_URL:
				break;
			case COMPLETE_SINGLE:
				break;
			case COMPLETE_ALL:
				break;
			case GET_NEXT_TASK:
				getNextDownloadTask();
				break;
			case GET_NEXT_URL:
				getDownloadUrl((VideoPartInfo) msg.obj);
				break;
			case GET_NEXT_DANMU:
				getDanmuUrl((VideoPartInfo) msg.obj);
				break;
			case END_SINGLE:
				isDownload = false;
				destroyDownloadThread();
				break;
			}
			return false;
		}
	};

	/**
	 * Scans every entry and keeps the last one with process 0; HashMap order is unspecified, so
	 * parts are not necessarily taken in the order they were added.
	 */
	private void getNextDownloadTask() {
		Logger.d("DownloadService", "getNextDownloadTask begin");
		if (!downMap.isEmpty()) {
			Set<String> set = downMap.keySet();
			Iterator<String> iter = set.iterator();
			VideoPartInfo part = null;
			while (iter.hasNext()) {
				VideoDownStatus status = downMap.get(iter.next());
				if (status.process == 0) {
					part = status.part;
				}
			}
			// A part qualifies if its type is "video" or both vid and type are non-empty;
			// otherwise it is marked -1 so the next scan skips it. With no entry at 0, END_SINGLE
			// ends the chain.
			if (part != null
					&& ("video".equals(part.type) || 
							(!StringUtils.isEmpty(part.vid) && !StringUtils.isEmpty(part.type)))) {
				sendMessage(GET_NEXT_DANMU, part);
				Logger.d(TAG, "getNextDownload = " + part.type + "=" + part.vid + "=" + part.file);
			} else {
				if(part != null){
					Logger.d(TAG, "getNextDownload = null" + " type is "+ (part.type == null) + " vid is "+(part.vid == null));
					setDownloadStatus(part.type + "=" + part.vid, -1);
					sendMessage(GET_NEXT_TASK, null);
				}else{
					Logger.d(TAG, "getNextDownload = null");
					sendMessage(END_SINGLE, null);
				}
			}
		} else {
			Logger.d(TAG, "getNextDownload = empty");
			sendMessage(END_SINGLE, null);
		}
	}

	private void getDownloadUrl(final VideoPartInfo part) {
		Logger.d("DownloadService", "getDownloadUrl begin");
		// A "video" part has its single URL in part.file and is saved as segment "0"; other types
		// have their URLs resolved by VideoManager and saved as 0, 1, 2 and so on under
		// VIDEO_DOWNLOAD/hid/vid.
		if ("video".equals(part.type)) {
			if (!StringUtils.isEmpty(part.file)) {
				VideoDownloadTaskInfo task = new VideoDownloadTaskInfo(
						part2TaskId(part), TuCaoApplication.VIDEO_DOWNLOAD
								+ File.separator + part.hid + File.separator
								+ part.vid + File.separator + "danmu");
				task.addDownloadTask(part.file, TuCaoApplication.VIDEO_DOWNLOAD
						+ File.separator + part.hid + File.separator + part.vid
						+ File.separator + "0");
				sendMessage(START_TASK, task);
				return;
			}
			// An empty file means the part fails with -1, and the chain moves to the next task
			// instead of stopping.
			setDownloadStatus(part.type + "=" + part.vid, -1);
			Logger.d(TAG, "getDownloadUrl failed " + part.type + "=" + part.vid);
			sendMessage(GET_NEXT_TASK, null);
		} else {
			VideoManager manager = new VideoManager();
			manager.getPlayURL(part, new Hand.VideoAnalysisHand() {
				@Override
				public void success(PlayInfo urls) {
					VideoDownloadTaskInfo task = new VideoDownloadTaskInfo(
							part2TaskId(part),
							TuCaoApplication.VIDEO_DOWNLOAD + File.separator
									+ part.hid + File.separator + part.vid
									+ File.separator + "danmu");
					// Counts the segments added; if the PlayInfo yields no URLs, i stays 0 and the
					// part is treated as failed.
					int i = 0;
					while (urls.hasNext()) {
						task.addDownloadTask(urls.moveToNext(),
								TuCaoApplication.VIDEO_DOWNLOAD
										+ File.separator + part.hid
										+ File.separator + part.vid
										+ File.separator + i);
						i++;
					}
					if (i > 0) {
						sendMessage(START_TASK, task);
					} else {
						setDownloadStatus(part.type + "=" + part.vid, -1);
						Logger.d(TAG, "getDownloadUrl succ -> failed "
								+ part.type + "=" + part.vid);
						sendMessage(GET_NEXT_TASK, null);
					}
				}

				@Override
				public void failed() {
					setDownloadStatus(part.type + "=" + part.vid, -1);
					Logger.d(TAG, "getDownloadUrl failed " + part.type + "="
							+ part.vid);
					sendMessage(GET_NEXT_TASK, null);
				}
			});
		}
	}

	private void getDanmuUrl(final VideoPartInfo part) {
		Logger.d("DownloadService", "getDanmuUrl begin");
		VideoManager manager = new VideoManager();
		// The chain continues to GET_NEXT_URL on both success and failure, so a missing danmu
		// never blocks the video download.
		manager.getDanmu(part.hid, part.part, new Hand.VideoDanmuHand() {
			@Override
			public void success(byte[] danmu) {
				try {
					File file = new File(TuCaoApplication.VIDEO_DOWNLOAD
							+ File.separator + part.hid + File.separator
							+ part.vid + File.separator + "danmu");
					// The hid/vid folder may not exist yet for a part's first download, so it is
					// created before writing.
					File parent = new File(file.getParent());
					if (!parent.exists()) {
						parent.mkdirs();
					}
					// Deletes any earlier danmu so the file holds only the freshly fetched bytes;
					// write errors are only logged.
					if (file.exists()) {
						file.delete();
					}
					try (FileOutputStream fos = new FileOutputStream(file)) {
						fos.write(danmu);
					}
				} catch (IOException e) {
					e.printStackTrace();
					Logger.e("DownloadService", e.toString());
				}
				sendMessage(GET_NEXT_URL, part);
			}

			@Override
			public void failed() {
				File file = new File(TuCaoApplication.VIDEO_DOWNLOAD
						+ File.separator + part.hid + File.separator + part.vid
						+ File.separator + "danmu");
				// On failure, an empty danmu file is left in place if none exists.
				if (!file.exists()) {
					try {
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				sendMessage(GET_NEXT_URL, part);
			}
		});
	}

	private void createNewThread(VideoDownloadTaskInfo task) {
		Logger.d(TAG, "createNewThread = " + task.getTaskId() + "\n");
		// Stopping the previous thread first leaves at most one dThread referenced; its name is
		// the task id that deleteDownloaded compares against.
		destroyDownloadThread();
		dThread = new Thread(new FileDownloader(downloadListener, task),
				task.getTaskId());
		dThread.start();
	}

	/**
	 * Each callback updates downMap first, then forwards to the optional client listener set
	 * through setDownListern.
	 */
	private FileDownloadListener downloadListener = new FileDownloadListener() {

		@Override
		public void onDownloadStart(VideoDownloadTaskInfo task) {
			setDownloadStatus(task.getTaskId(), 1);
			if (downListern != null) {
				downListern.onDownloadStart(task);
			}
		}

		@Override
		public void onDownloadProcess(VideoDownloadTaskInfo task) {
			setDownloadStatus(task.getTaskId(), task.getProgcess());
			if (downListern != null) {
				downListern.onDownloadProcess(task);
			}
		}

		@Override
		public void onDownloadError(VideoDownloadTaskInfo task) {
			setDownloadStatus(task.getTaskId(), -1);
			Logger.d(TAG, "onDownloadError = " + task.getTaskId());
			Logger.d(TAG, "onDownloadError = " + task.getError());
			// Because the part is now at -1, the next scan skips it and moves on to another queued
			// part.
			sendMessage(GET_NEXT_TASK, null);
			if (downListern != null) {
				downListern.onDownloadError(task);
			}
		}

		@Override
		public void onDownloadComplete(VideoDownloadTaskInfo task) {
			Logger.d(TAG, "onDownloadComplete = " + task.getTaskId());
			// Rebuilds a part from the task id for the database update; once the entry is removed,
			// getDownloadStatus returns -2 for this part.
			dbTran.updateDownloadComplete(taskId2PartInfo(task.getTaskId()));
			downMap.remove(task.getTaskId());
			sendMessage(GET_NEXT_TASK, null);
			if (downListern != null) {
				downListern.onDownloadComplete(task);
			}
		}
	};

	/**
	 * Ids with no entry, such as a part deleted mid-download, are silently ignored.
	 */
	private void setDownloadStatus(String id, int process) {
		VideoDownStatus down = downMap.get(id);
		if (down != null) {
			down.process = process;
		}
	}

	private void sendMessage(int what, Object obj) {
		// Message.obtain takes a Message from the shared pool instead of allocating a new one.
		Message msg = Message.obtain();
		msg.what = what;
		if (obj != null) {
			msg.obj = obj;
		}
		hand.sendMessage(msg);
	}

	private String part2TaskId(VideoPartInfo part) {
		// For example, type "video" and vid "123" give "video=123".
		return part.type + "=" + part.vid;
	}

	/**
	 * Reverses part2TaskId: "video=123" gives type "video" and vid "123"; all other fields of the
	 * returned part are left unset.
	 */
	private VideoPartInfo taskId2PartInfo(String taskId){
		String[] temp = taskId.split("=");
		VideoPartInfo part = new VideoPartInfo();
		part.type = temp[0];
		part.vid = temp[1];
		return part;
	}
	
	private void destroyDownloadThread() {
		if (dThread != null) {
			// The interrupt only asks the thread to stop, but the reference is dropped at once, so
			// isDownloading reports false even if the thread is still running.
			dThread.interrupt();
			dThread = null;
		}
	}

	/**
	 * Returns true only when a thread is referenced and still alive.
	 */
	private boolean isDownloading() {
		if (dThread != null) {
			if (dThread.isAlive()) {
				return true;
			}
		}
		return false;
	}
}
