/*
 * Callback contract through which a download reports start, progress, completion and failure, each
 * passing that task's VideoDownloadTaskInfo.
 */
package cross.run.app.common.utils.download;

import cross.run.app.common.bean.VideoDownloadTaskInfo;

/**
 * 文件下载监听
 */
public interface FileDownloadListener {
	public void onDownloadStart(VideoDownloadTaskInfo vInfo);

	public void onDownloadProcess(VideoDownloadTaskInfo vInfo);

	public void onDownloadComplete(VideoDownloadTaskInfo vInfo);

	public void onDownloadError(VideoDownloadTaskInfo vInfo);
}
