/*
 * Tests the home screen: one module per plate area with its top five videos, refetching ranks from
 * the menu, a failing rank request, the slide menu's items, and how back behaves on the home page
 * and from a video list.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cross.run.app.common.bean.ResultDes;
import cross.run.app.common.hand.BaseResponseHand;
import cross.run.app.tucaoc.bean.IndexModule;
import cross.run.app.tucaoc.bean.VideoInfo;
import cross.run.app.tucaoc.manager.HttpConnect;
import cross.run.app.tucaoc.manager.PlateManager;
import cross.run.app.tucaoc.ui.about.AboutActivity;
import cross.run.app.tucaoc.ui.main.HomePageFragment;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.main.PlateListFragment;
import cross.run.app.tucaoc.ui.main.SearchFragment;
import cross.run.app.tucaoc.ui.mine.MyTuCaoActivity;
import cross.run.app.tucaoc.ui.widget.ModuleView;

public class MainActivityTest extends AppHarness {

	@Test
	public void startShowsOneModulePerPlateArea() {
		MainActivity main = startHome();
		assertTrue(main.getFragmentManager().findFragmentById(R.id.main_content) instanceof HomePageFragment);
		List<String> tags = new ArrayList<String>();
		for (ModuleView module : modules(main)) {
			tags.add(texts(module).get(0));
		}
		assertEquals(List.of("动画", "音乐", "游戏", "三次元", "影剧", "新番"), tags);
	}

	@Test
	public void coversHoldTheAreasTopVideosAndMenuRefreshFetchesThemAgainAfterAPageWasLeft() {
		MainActivity main = startHome();
		// Area 4 shows its tag and then the titles of its five covers, in the order the site ranks
		// them.
		final ModuleView films = modules(main).get(4);
		List<String> top = List.of("影剧", "【电影】星际穿越 解说", "【电影】你的名字 幕后", "【电视剧】深夜食堂 精选",
				"【电影】千与千寻 预告", "【电视剧】夜行书生 第一集");
		assertEquals(top, texts(films));

		tap(main.findViewById(R.id.menu_slide));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_search));
		assertTrue(shown(main, R.id.main_content) instanceof SearchFragment);
		main.onBackPressed();
		assertTrue(shown(main, R.id.main_content) instanceof HomePageFragment);
		// Clearing the cached videos makes the refresh observable: the wait only ends once new
		// ranks arrive, after the search page was opened and left.
		films.getVideos().clear();
		tap(main.findViewById(R.id.menu_slide));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.right_refresh));
		waitFor(() -> films.getVideos() != null && films.getVideos().size() > 0);
		List<String> titles = new ArrayList<String>();
		for (VideoInfo video : films.getVideos()) {
			titles.add(video.title);
		}
		// The refetched titles match the covers, minus the tag that heads the texts.
		assertEquals(top.subList(1, 6), titles);
		assertEquals(top, texts(films));
	}

	@Test
	public void aFailedRankListReachesTheFailedHandAndAnAreaWithoutAPlateAsksForNone() throws Exception {
		// A loopback server answering every path with 503 and no body becomes the proxy, so the
		// rank request fails.
		HttpServer failing = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		failing.createContext("/", exchange -> {
			exchange.sendResponseHeaders(503, -1);
			exchange.close();
		});
		failing.start();
		final List<String> answers = new ArrayList<String>();
		// Only HttpConnect's own proxy is switched; the finally block points it back to the
		// replacement site so later requests reach it again.
		HttpConnect.getConnection().setProxy(failing.getAddress().getHostString(), failing.getAddress().getPort());
		try {
			new PlateManager().getRankList("19", new BaseResponseHand() {
				public void onSuccess(ResultDes result) {
					answers.add("success");
				}

				public void onFailed(ResultDes result) {
					answers.add("failed");
				}
			});
			waitFor(() -> answers.size() == 1);
		} finally {
			HttpConnect.getConnection().setProxy(site.getHost(), site.getPort());
			failing.stop(0);
		}
		assertEquals(List.of("failed"), answers);

		// A module given an IndexModule with nothing set keeps no video list, so getVideos stays
		// null.
		ModuleView area = new ModuleView(RuntimeEnvironment.getApplication());
		area.setVideos(new IndexModule());
		assertNull(area.getVideos());
	}

	/**
	 * The mine and about items start activities, while search swaps the main fragment in place.
	 */
	@Test
	public void menuItemsOpenWhatTheyName() {
		MainActivity main = startHome();
		tap(main.findViewById(R.id.menu_slide));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.top_my));
		assertEquals(MyTuCaoActivity.class.getName(), nextStarted());
		tap(main.findViewById(R.id.menu_slide));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.bottom_about));
		assertEquals(AboutActivity.class.getName(), nextStarted());
		tap(main.findViewById(R.id.menu_slide));
		tap(ShadowDialog.getLatestDialog().findViewById(R.id.left_search));
		assertTrue(shown(main, R.id.main_content) instanceof SearchFragment);
	}

	/**
	 * Reads the class name of the next activity the application was asked to start; each call
	 * consumes that one.
	 */
	private static String nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName();
	}

	/**
	 * The first back only toasts the exit tip and leaves the activity running; a second back
	 * finishes it.
	 */
	@Test
	public void backOnTheHomePageToastsAndASecondBackLeaves() {
		MainActivity main = startHome();
		main.onBackPressed();
		assertFalse(main.isFinishing());
		assertEquals(main.getString(R.string.tip_exit_app), ShadowToast.getTextOfLatestToast());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	/**
	 * Back from a sub-plate's video list pops to the plate list, then to the home page, without
	 * finishing the activity.
	 */
	@Test
	public void backFromAVideoListReturnsToThePageBefore() {
		MainActivity main = startHome();
		openVideoList(main, 0, "MAD·AMV·GMV");
		main.onBackPressed();
		assertTrue(shown(main, R.id.main_content) instanceof PlateListFragment);
		main.onBackPressed();
		assertTrue(shown(main, R.id.main_content) instanceof HomePageFragment);
		assertFalse(main.isFinishing());
	}
}
