/*
 * Searches from the menu's search page and checks the titles found, the history saved in shared
 * preferences, clearing it, and that an empty key opens no list.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.main.SearchFragment;
import cross.run.app.tucaoc.ui.video.VideoListFragment;
import cross.run.app.tucaoc.utils.sp.SharedPreferencesUtil;

public class SearchFragmentTest extends AppHarness {

	/**
	 * Types a key, submits, waits for the result list's first page, collects its titles and goes
	 * back to the search page.
	 */
	private List<String> search(MainActivity main, String key) {
		View page = shown(main, R.id.main_content).getView();
		((TextView) page.findViewById(R.id.video_search)).setText(key);
		tap(page.findViewById(R.id.search_submit));
		final VideoListFragment list = (VideoListFragment) shown(main, R.id.main_content);
		waitFor(() -> page(list).getLists().size() > 0);
		List<String> titles = new ArrayList<String>();
		for (VideoInfo video : page(list).getLists()) {
			titles.add(video.title);
		}
		main.onBackPressed();
		return titles;
	}

	@Test
	public void searchesEveryWordAndKeepsTheHistory() {
		MainActivity main = startHome();
		tap(main.findViewById(R.id.menu_slide));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_search));
		assertTrue(shown(main, R.id.main_content) instanceof SearchFragment);

		// Both words must match, so 初音 翻唱 finds one title while 初音 alone finds three.
		assertEquals(List.of("【翻唱】千本樱 初音未来 翻唱"), search(main, "初音 翻唱"));
		assertEquals(3, search(main, "初音").size());
		search(main, "初音 翻唱");
		search(main, "翻唱");
		SharedPreferencesUtil sp = new SharedPreferencesUtil();
		// Each key is kept once, newest new key first and comma ended; repeating 初音 翻唱 left it in
		// place, giving 初音 翻唱, then 初音, then 翻唱 in front.
		assertEquals("翻唱,初音,初音 翻唱,", sp.getSearchHistory());

		View page = shown(main, R.id.main_content).getView();
		tap(page.findViewById(R.id.search_clear));
		assertEquals("", sp.getSearchHistory());
	}

	/**
	 * Submitting with no key keeps the search page and saves no history.
	 */
	@Test
	public void emptyKeyOpensNothing() {
		MainActivity main = startHome();
		tap(main.findViewById(R.id.menu_slide));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_search));
		tap(shown(main, R.id.main_content).getView().findViewById(R.id.search_submit));
		assertTrue(shown(main, R.id.main_content) instanceof SearchFragment);
		assertEquals("", new SharedPreferencesUtil().getSearchHistory());
	}
}
