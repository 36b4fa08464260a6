package cross.run.app.tucaoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.ComponentName;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cc.tucao.TuCaoServer;
import cross.run.app.common.component.Session;
import cross.run.app.common.engine.AppEngine;
import cross.run.app.tucaoc.service.download.DownloadService;
import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.video.VideoListFragment;
import cross.run.app.tucaoc.ui.widget.ModuleView;
import cross.run.app.tucaoc.ui.widget.VideoListPage;
import cross.run.app.tucaoc.utils.LoginUtils;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;

/**
 * Runs the app as Android would: each test is a new process, the tucao.cc replacement answers
 * through the standard proxy properties, and the download service binds like a system service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	/**
	 * Shared by every test class in the JVM; the null check below starts it only once and it is
	 * never stopped.
	 */
	protected static TuCaoServer site;
	protected DownloadService.MyBinder downloads;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startSite() throws Exception {
		if (site == null) {
			site = TuCaoServer.start();
			// Requests that honour the standard JVM proxy properties go to the local server
			// instead of tucao.cc.
			System.setProperty("http.proxyHost", site.getHost());
			System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
		}
	}

	@Before
	public void newProcess() throws Exception {
		// statics outlive a test in this JVM; on a device a new process starts without them
		setStatic(AppEngine.class, "instance");
		// A handle left open by the previous test is closed after its field is cleared.
		SQLiteDatabase db = (SQLiteDatabase) setStatic(MyDataBaseTransaction.class, "db");
		if (db != null) {
			db.close();
		}
		setStatic(LoginUtils.class, "loginUtil");
		// The engine gets this test's application before the service or any activity is set up.
		Session.clear();
		AppEngine.getInstance().setApplication(RuntimeEnvironment.getApplication());
		// bindService for DownloadService then hands back this same binder, so tests and the app
		// share one service instance.
		downloads = Robolectric.setupService(DownloadService.class).onBind(null);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), downloads);
	}

	@After
	public void closeActivities() {
		// Activities are torn down newest first, the reverse of their launch order.
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop().destroy();
		}
	}

	/** Clears a static field, answering what it held. */
	private static Object setStatic(Class<?> type, String name) throws Exception {
		// getDeclaredField finds only fields declared on that class; a wrong name throws
		// NoSuchFieldException.
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		Object held = field.get(null);
		field.set(null, null);
		return held;
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		// setup runs the activity through create, start and resume and makes it visible.
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Starts the activity that the last startActivity asked for. */
	protected <T extends Activity> T launchNext(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Intents for other activities are dropped; with no match, null is answered and nothing is
		// launched.
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null ? null : launch(type, intent);
	}

	/** Lets the main looper run until the condition holds, as the app's answers arrive. */
	public static void waitFor(BooleanSupplier condition) {
		// 15 second deadline. The 10 ms sleeps give background threads time to post their answers
		// to the looper.
		long end = System.currentTimeMillis() + 15000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		// A last idle runs anything posted just before the condition turned true.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app at its launcher activity and waits for each plate area's rank list. */
	protected MainActivity startHome() {
		final MainActivity main = launch(MainActivity.class, null);
		waitFor(() -> {
			List<ModuleView> modules = modules(main);
			for (ModuleView module : modules) {
				// A module without videos has not got its rank list yet; an empty module list also
				// keeps waiting.
				if (module.getVideos() == null) {
					return false;
				}
			}
			return modules.size() > 0;
		});
		return main;
	}

	/** The fragment an activity shows in a container, once its transactions have run. */
	public static Fragment shown(Activity activity, int container) {
		// Idling first lets pending fragment commits run, so the latest fragment is found.
		shadowOf(Looper.getMainLooper()).idle();
		return activity.getFragmentManager().findFragmentById(container);
	}

	/** Taps a view and lets the main looper run what it started. */
	public static void tap(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens a sub-plate's video list from the home page, through the plate list, and waits for its first page. */
	protected VideoListFragment openVideoList(MainActivity main, int area, String subPlate) {
		tap(modules(main).get(area).findViewById(R.id.index_anime));
		View plates = shown(main, R.id.main_content).getView();
		// Every plate name equal to subPlate is tapped; with no match, the cast below fails.
		for (View text : plates.findViewById(R.id.plates_list).getTouchables()) {
			if (subPlate.equals(((TextView) text).getText().toString())) {
				tap(text);
			}
		}
		final VideoListFragment list = (VideoListFragment) shown(main, R.id.main_content);
		waitFor(() -> page(list).getLists().size() > 0);
		return list;
	}

	/** Opens the video info of a rank cover on the home page: cover 1 to 5 of a plate area. */
	protected static ListView openVideoInfo(MainActivity main, int area, int cover) {
		// Index 0 is a placeholder so covers 1 to 5 map straight to their ids.
		int[] covers = { 0, R.id.index_anime1, R.id.index_anime2, R.id.index_anime3, R.id.index_anime4, R.id.index_anime5 };
		tap(modules(main).get(area).findViewById(covers[cover]));
		return (ListView) shown(main, R.id.main_content).getView().findViewById(R.id.video_part);
	}

	public static VideoListPage page(Fragment list) {
		return (VideoListPage) list.getView().findViewById(R.id.list_page);
	}

	/** The home page's plate areas, as its list holds them. */
	public static List<ModuleView> modules(Activity main) {
		List<ModuleView> modules = new ArrayList<ModuleView>();
		ListView list = (ListView) main.findViewById(R.id.indexList);
		// A missing list gives an empty result; rows come from the adapter's getView with no
		// recycled view.
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			modules.add((ModuleView) list.getAdapter().getView(i, null, list));
		}
		return modules;
	}

	/** The texts a view tree shows, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Hidden subtrees add nothing and empty texts are skipped; order is depth first.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				texts.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return texts;
	}
}
