/*
 * Opens a video's details from the home screen's second module. It checks the shown texts, the
 * part list and the share text built from the title, the uploader and the play page address, and
 * that an empty description shows 暂无.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cross.run.app.tucaoc.bean.VideoPartInfo;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.video.VideoInfoFragment;

public class VideoInfoFragmentTest extends AppHarness {

	@Test
	public void showsTheTappedVideoAndSharesItsLink() {
		MainActivity main = startHome();
		// The play address in the share text below, h4070015, ties this index_anime1 entry to the
		// video with hid 4070015.
		tap(modules(main).get(1).findViewById(R.id.index_anime1));
		View info = shown(main, R.id.main_content).getView();
		assertEquals(List.of("【二次元音乐】初音未来 演唱会 魔法未来", "UP主: 初音厨", "播放: 69807", "弹幕: 4",
				"初音未来 演唱会 魔法未来，欢迎吐槽"), texts(info).subList(0, 5));
		ListView parts = (ListView) info.findViewById(R.id.video_part);
		assertEquals(1, parts.getAdapter().getCount());
		assertEquals("t00019", ((VideoPartInfo) parts.getAdapter().getItem(0)).vid);

		tap(info.findViewById(R.id.video_title));
		// The title tap starts a chooser, and the ACTION_SEND intent it wraps is carried in its
		// EXTRA_INTENT extra.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals("【二次元音乐】初音未来 演唱会 魔法未来 up:初音厨  http://www.tucao.cc/play/h4070015/",
				share.getStringExtra(Intent.EXTRA_TEXT));
	}

	@Test
	public void emptyDescriptionShowsNone() {
		MainActivity main = startHome();
		tap(modules(main).get(1).findViewById(R.id.index_anime5));
		VideoInfoFragment fragment = (VideoInfoFragment) shown(main, R.id.main_content);
		assertEquals("暂无", texts(fragment.getView().findViewById(R.id.video_description)).get(0));
		assertEquals(2, ((ListView) fragment.getView().findViewById(R.id.video_part)).getAdapter().getCount());
	}
}
