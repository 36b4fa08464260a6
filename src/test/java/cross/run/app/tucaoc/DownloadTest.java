/*
 * Drives downloads end to end: parts are queued from the home page's video info, the bound
 * download service fetches each segment and its danmaku into a folder per video and part, and the
 * database flag and the mine page's download list show the outcome. Other tests cover a part
 * without a vid, retrying a failed part, playing a finished one and deleting one from the list.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.mine.MyTuCaoActivity;
import cross.run.app.tucaoc.ui.play.VideoPlayActivity;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;

public class DownloadTest extends AppHarness {

	/**
	 * Segments and the danmu file land under the download root, in a folder named by the video's
	 * hid and then the part's vid.
	 */
	private static File folder(String hid, String vid) {
		return new File(TuCaoApplication.VIDEO_DOWNLOAD, hid + "/" + vid);
	}

	/**
	 * Reads the database download flag for a part; the tests expect 1 once every segment is in,
	 * and 0 for the part whose download failed.
	 */
	private static int flag(String hid, String vid) {
		VideoPartInfo part = new VideoPartInfo("tudou", vid, "");
		part.hid = hid;
		return new MyDataBaseTransaction().checkDownloadStatus(part);
	}

	/** Taps the download icon of a video's first part, from its rank cover on the home page. */
	private static void download(MainActivity main, int area, int cover) {
		ListView parts = openVideoInfo(main, area, cover);
		tap(parts.getAdapter().getView(0, null, parts).findViewById(R.id.part_down));
		assertEquals(main.getString(R.string.download_add), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
	}

	/** Downloads 初音未来 演唱会 (two segments) and 轻音少女 (whose last segment is gone), one after another. */
	private void downloadTwo() {
		MainActivity main = startHome();
		download(main, 1, 1);
		download(main, 5, 5);
		// Waits for the first part's flag to turn complete and for the service to answer -1 on the
		// second task's key.
		waitFor(() -> flag("4070015", "t00019") == 1 && downloads.getDownloadStatus("tudou=t00055") == -1);
	}

	private ListView downloadList() {
		final MyTuCaoActivity mine = launch(MyTuCaoActivity.class, null);
		tap(mine.findViewById(R.id.mine_downloaded));
		waitFor(() -> ((ListView) mine.findViewById(R.id.video_list)).getAdapter() != null);
		return (ListView) mine.findViewById(R.id.video_list);
	}

	private static List<String> tips(ListView list) {
		List<String> tips = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			tips.add(texts(row).get(0) + " " + ((TextView) row.findViewById(R.id.download_tip)).getText());
		}
		// Sorting keeps the comparison independent of the list's row order.
		tips.sort(null);
		return tips;
	}

	@Test
	public void downloadsEverySegmentAndItsDanmakuThenMarksThePartComplete() throws Exception {
		downloadTwo();
		File done = folder("4070015", "t00019");
		for (int i = 0; i < 2; i++) {
			// The harness's proxy properties send this tucao.cc URL to the replacement site, so
			// each saved segment is compared with the bytes served.
			try (InputStream served = new URL("http://www.tucao.cc/video/t00019/" + i).openStream()) {
				assertArrayEquals(served.readAllBytes(), Files.readAllBytes(new File(done, String.valueOf(i)).toPath()));
			}
		}
		assertTrue(new String(Files.readAllBytes(new File(done, "danmu").toPath()), "UTF-8").contains("<d p="));
		// Of 轻音少女, segment 2 was saved whole at 9000 bytes, while the missing segment 3 left no
		// file and the part's flag at 0.
		assertEquals(9000, new File(folder("4070040", "t00055"), "2").length());
		assertFalse(new File(folder("4070040", "t00055"), "3").exists());
		assertEquals(0, flag("4070040", "t00055"));

		assertEquals(List.of("【二次元音乐】初音未来 演唱会 魔法未来 下载完成", "【完结合集】轻音少女 全集 下载失败"), tips(downloadList()));
	}

	/**
	 * Queues a good part and one with an empty vid under the same video; the good one must still
	 * finish, and the service reports -1 for the bad one.
	 */
	@Test
	public void aPartWithoutAVidFailsAndTheQueueGoesOn() {
		VideoInfo video = new VideoInfo();
		video.hid = "4070015";
		VideoPartInfo good = new VideoPartInfo("tudou", "t00019", "第1节");
		// its key comes last in the service's map, so it is picked first
		VideoPartInfo bad = new VideoPartInfo("qq", "", "第2节");
		good.hid = bad.hid = video.hid;
		good.part = "0";
		bad.part = "1";
		downloads.addDownladTask(video, good);
		downloads.addDownladTask(video, bad);
		waitFor(() -> flag("4070015", "t00019") == 1);
		assertEquals(-1, downloads.getDownloadStatus(bad));
	}

	@Test
	public void downloadsListRetriesPlaysAndDeletes() throws Exception {
		downloadTwo();
		ListView list = downloadList();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			TextView tip = (TextView) row.findViewById(R.id.download_tip);
			if (tip.getText().toString().equals("下载失败")) {
				// Deleting the danmu file first makes the retry visible: the file reappears only
				// if tapping the failed tip downloads the part again.
				new File(folder("4070040", "t00055"), "danmu").delete();
				tap(tip);
				waitFor(() -> new File(folder("4070040", "t00055"), "danmu").exists()
						&& downloads.getDownloadStatus("tudou=t00055") == -1);
			} else {
				list.performItemClick(row, i, i);
				VideoPlayActivity play = VideoPlayActivityTest.started(this);
				// A finished part plays from its first saved segment file, with four danmaku
				// prepared.
				assertEquals("01:45", ((TextView) play.findViewById(R.id.video_duration)).getText().toString());
				assertEquals("setVideoURI " + new File(folder("4070015", "t00019"), "0").getAbsolutePath(),
						VideoPlayActivityTest.lastLog("VideoView"));
				assertEquals("prepared 4 danmakus", VideoPlayActivityTest.lastLog("DanmakuSurfaceView"));
			}
		}

		View row = list.getAdapter().getView(0, null, list);
		// A long click on the first row asks through a dialog; confirming removes the row, the
		// video's folder and its database record.
		list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
		assertEquals(1, list.getAdapter().getCount());
		String hid = ((VideoPartInfo) row.findViewById(R.id.download_tip).getTag()).hid;
		assertFalse(new File(TuCaoApplication.VIDEO_DOWNLOAD, hid).exists());
		assertNull(new MyDataBaseTransaction().getDownloadHistoryByCheck(hid, hid.equals("4070015") ? "t00019" : "t00055"));
	}
}
