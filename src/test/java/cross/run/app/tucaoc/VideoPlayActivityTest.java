/*
 * Plays a video part in VideoPlayActivity and checks several things: the URI and danmaku count the
 * player and danmaku views log, the play history, the play, danmaku, seek and back controls, and
 * the error dialog. That dialog must appear when an address can't be resolved and when the
 * activity starts without a part.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.play.VideoPlayActivity;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;
import tv.danmaku.ijk.media.widget.VideoView;

public class VideoPlayActivityTest extends AppHarness {

	/** The last message a stand-in logged under its tag. */
	static String lastLog(String tag) {
		// Gives null when nothing was logged under the tag, so an assert on it fails on a null
		// rather than on an index error.
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(tag);
		return logs.isEmpty() ? null : logs.get(logs.size() - 1).msg;
	}

	static VideoPlayActivity started(AppHarness test) {
		// Returns only once video_load is GONE, so callers see the activity after its loading view
		// is hidden.
		final VideoPlayActivity play = test.launchNext(VideoPlayActivity.class);
		waitFor(() -> play.findViewById(R.id.video_load).getVisibility() == View.GONE);
		return play;
	}

	private VideoPlayActivity playFirstPart() {
		MainActivity main = startHome();
		ListView parts = openVideoInfo(main, 1, 1);
		// Clicking part 0 of the second module's first video starts VideoPlayActivity, which
		// started then picks up through launchNext.
		parts.performItemClick(parts.getAdapter().getView(0, null, parts), 0, 0);
		return started(this);
	}

	@Test
	public void partPlaysItsSegmentsWithItsDanmaku() {
		VideoPlayActivity play = playFirstPart();
		assertTrue(((VideoView) play.findViewById(R.id.surface_view)).isPlaying());
		assertEquals("setVideoURI http://www.tucao.cc/video/t00019/0", lastLog("VideoView"));
		// 01:45 is 105000 ms, the same total the seek bar uses as its max below.
		assertEquals("01:45", ((TextView) play.findViewById(R.id.video_duration)).getText().toString());
		assertEquals("prepared 4 danmakus", lastLog("DanmakuSurfaceView"));
		List<VideoInfo> history = new MyDataBaseTransaction().getPlayHistory(10, 0);
		assertEquals("4070015", history.get(0).hid);
	}

	@Test
	public void controlsActOnThePlayerAndTheDanmaku() {
		VideoPlayActivity play = playFirstPart();
		VideoView video = (VideoView) play.findViewById(R.id.surface_view);
		tap(play.findViewById(R.id.video_play));
		assertFalse(video.isPlaying());
		assertEquals(play.getString(R.string.play), ((TextView) play.findViewById(R.id.video_play)).getText().toString());
		tap(play.findViewById(R.id.video_play));
		assertTrue(video.isPlaying());

		tap(play.findViewById(R.id.danmu_contrall));
		assertEquals(View.INVISIBLE, play.findViewById(R.id.sv_danmaku).getVisibility());
		assertEquals(play.getString(R.string.danmu_show), ((TextView) play.findViewById(R.id.danmu_contrall)).getText().toString());

		SeekBar progress = (SeekBar) play.findViewById(R.id.video_progress);
		assertEquals(105000, progress.getMax());
		shadowOf(progress).getOnSeekBarChangeListener().onProgressChanged(progress, 50000, true);
		// Seeking to 50000 of 105000 ms lands in segment 1 at 5000 ms, so the first segment is
		// 45000 ms long: the player switches its URI to /1 and seeks within it.
		assertEquals("setVideoURI http://www.tucao.cc/video/t00019/1", lastLog("VideoView"));
		assertEquals(5000, video.getCurrentPosition());
		assertTrue(video.isPlaying());

		play.onBackPressed();
		assertFalse(play.isFinishing());
		assertEquals(play.getString(R.string.tip_exit_play), ShadowToast.getTextOfLatestToast());
		play.onBackPressed();
		assertTrue(play.isFinishing());
	}

	@Test
	public void unresolvableAddressEndsInTheErrorDialog() throws Exception {
		for (int i = 0; i < 3; i++) {
			// way is 0 on the first pass and 1 on the other two, so both paly_way values are
			// tried, and the third pass also has a local folder.
			byte way = (byte) Math.min(i, 1);
			if (i == 2) {
				// a local folder holding the danmaku alone
				File folder = new File(TuCaoApplication.VIDEO_DOWNLOAD, "4079999/t99999");
				folder.mkdirs();
				// The part's folder holds only the danmu file and no video, so local playback
				// still has no address and fails the same way.
				new File(folder, "danmu").createNewFile();
			}
			VideoPartInfo part = new VideoPartInfo("tudou", "t99999", "第1节");
			part.hid = "4079999";
			part.part = "0";
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class);
			intent.putExtra("paly_way", way);
			intent.putExtra("part", part);
			VideoPlayActivity play = launch(VideoPlayActivity.class, intent);
			waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
			assertEquals("播放失败： type=tudou vid=t99999",
					shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
			assertTrue(texts(play.findViewById(R.id.video_load_info)).get(0).contains("失败"));
			// Reset so that the next pass's wait sees only its own dialog.
			ShadowAlertDialog.reset();
		}
	}

	@Test
	public void startedWithoutAPartShowsTheErrorDialogAndLeaves() {
		VideoPlayActivity play = launch(VideoPlayActivity.class, null);
		// With a null intent the dialog is already up when launch returns, so no wait is needed
		// here.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("播放失败", shadowOf(dialog).getMessage().toString());
		tap(dialog.getButton(DialogInterface.BUTTON_NEUTRAL));
		assertTrue(play.isFinishing());
	}
}
