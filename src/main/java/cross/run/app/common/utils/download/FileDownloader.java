/*
 * Downloads a task's segments one after another over HttpURLConnection. It reports start,
 * per-buffer progress and a final complete or error callback to the listener. The task object
 * steps through its own segments via movetoNextTask and records errors and progress. Interrupting
 * the running thread stops both the byte loop and the segment loop.
 */
package cross.run.app.common.utils.download;

import cross.run.app.common.bean.VideoDownloadTaskInfo;
import cross.run.app.common.component.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 逐段下载一个任务中的文件，线程被中断时停止
 */
public class FileDownloader implements Runnable {
	private final String TAG = "FileDownloader";
	private FileDownloadListener listener;
	private VideoDownloadTaskInfo task;

	public FileDownloader(FileDownloadListener listener, VideoDownloadTaskInfo task) {
		this.listener = listener;
		this.task = task;
	}

	@Override
	public void run() {
		listener.onDownloadStart(task);
		// A failed segment is logged and recorded on the task, and the loop then goes on with the
		// next segment.
		while (task.movetoNextTask()) {
			try {
				download(task.getTaskUrl(), new File(task.getTaskSaveFilePath()));
			} catch (Exception e) {
				Logger.e(TAG, task.getTaskUrl() + " " + e.toString());
				task.setError(e.toString());
			}
			// Checked after each segment, so an interrupt ends the run without either the complete
			// or the error callback.
			if (Thread.currentThread().isInterrupted()) {
				task.interrupt();
				return;
			}
		}
		if (task.isComplete()) {
			listener.onDownloadComplete(task);
		} else {
			listener.onDownloadError(task);
		}
	}

	private void download(String url, File file) throws Exception {
		file.getParentFile().mkdirs();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			// Any status other than 200, redirects included, becomes an exception that run catches
			// and records.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new Exception("http " + conn.getResponseCode());
			}
			// getContentLength gives -1 when no length is sent, so progress stays 0 while reading
			// and is set to 100 afterwards.
			long length = conn.getContentLength();
			long done = 0;
			InputStream in = conn.getInputStream();
			OutputStream out = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				// Stops at end of stream or on interrupt; a file cut off by an interrupt is left
				// as written.
				while ((read = in.read(buffer)) != -1 && !Thread.currentThread().isInterrupted()) {
					out.write(buffer, 0, read);
					done += read;
					// Computed in long so done*100 cannot overflow; for example, 4096 of 8192
					// bytes gives 4096*100/8192 = 50.
					task.setPartProcess(length > 0 ? (int) (done * 100 / length) : 0);
					listener.onDownloadProcess(task);
				}
			} finally {
				out.close();
				in.close();
			}
			if (length <= 0) {
				task.setPartProcess(100);
			}
		} finally {
			conn.disconnect();
		}
	}
}
