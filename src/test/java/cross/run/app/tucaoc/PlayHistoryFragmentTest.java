/*
 * Plays videos from the home page's covers and checks the mine screen's play history: empty at
 * first, newest first, ten a page, and opening an entry's video info.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import java.util.HashSet;
import java.util.List;

import org.junit.Test;

import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.mine.MyTuCaoActivity;
import cross.run.app.tucaoc.ui.video.VideoInfoFragment;
import cross.run.app.tucaoc.ui.widget.VideoListPage;

public class PlayHistoryFragmentTest extends AppHarness {

	/**
	 * Plays the first part of a cover's video, which the later checks expect to appear in the
	 * history.
	 */
	private static void play(MainActivity main, int area, int cover) {
		ListView parts = openVideoInfo(main, area, cover);
		parts.performItemClick(parts.getAdapter().getView(0, null, parts), 0, 0);
		main.onBackPressed();
	}

	private MyTuCaoActivity openHistory() {
		MyTuCaoActivity mine = launch(MyTuCaoActivity.class, null);
		tap(mine.findViewById(R.id.mine_history));
		return mine;
	}

	@Test
	public void emptyViewShowsWithNoHistory() {
		MyTuCaoActivity mine = openHistory();
		assertEquals(View.VISIBLE, mine.findViewById(R.id.empty).getVisibility());
		assertEquals(0, ((VideoListPage) mine.findViewById(R.id.video_history)).getLists().size());
	}

	@Test
	public void listsPlayedVideosNewestFirstTenAPage() throws Exception {
		MainActivity main = startHome();
		for (int cover = 1; cover <= 5; cover++) {
			play(main, 0, cover);
			play(main, 2, cover);
		}
		// The pauses put these two later plays over a second after the rest, so they sort first,
		// with the replay of 龙与虎 ahead of 星际穿越.
		Thread.sleep(1100);
		play(main, 4, 1);
		Thread.sleep(1100);
		play(main, 0, 1);

		MyTuCaoActivity mine = openHistory();
		assertEquals(View.GONE, mine.findViewById(R.id.empty).getVisibility());
		List<VideoInfo> videos = ((VideoListPage) mine.findViewById(R.id.video_history)).getLists();
		assertEquals(10, videos.size());
		assertEquals("【AMV】龙与虎 泪目向", videos.get(0).title);
		assertEquals("【电影】星际穿越 解说", videos.get(1).title);

		ListView list = (ListView) mine.findViewById(R.id.video_list);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		// The last adapter row, past the ten videos, loads the next page, bringing eleven distinct
		// videos with no repeat of the replayed one.
		tap(adapter.getView(adapter.getCount() - 1, null, list));
		assertEquals(11, videos.size());
		HashSet<String> hids = new HashSet<String>();
		for (VideoInfo video : videos) {
			hids.add(video.hid);
		}
		assertEquals(11, hids.size());

		// Adapter position 2 is the second history video here, and its info fragment goes on the
		// back stack.
		list.performItemClick(adapter.getView(2, null, list), 2, 2);
		VideoInfoFragment info = (VideoInfoFragment) shown(mine, R.id.mine);
		assertEquals("【电影】星际穿越 解说", texts(info.getView()).get(0));
		assertTrue(mine.getFragmentManager().getBackStackEntryCount() > 0);
	}
}
