package cross.run.app.tucaoc;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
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
import cross.run.app.tucaoc.ui.widget.ModuleView;
import cross.run.app.tucaoc.utils.LoginUtils;
import cross.run.app.tucaoc.utils.db.MyDataBaseTransaction;

/**
 * Runs the app as Android would: each test is a new process, the tucao.cc replacement answers
 * through the standard proxy properties, and the download service binds like a system service.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
	protected static TuCaoServer site;
	private final List<ActivityController<?>> started = new ArrayList<ActivityController<?>>();

	@BeforeClass
	public static void startSite() throws Exception {
		if (site == null) {
			site = TuCaoServer.start();
			System.setProperty("http.proxyHost", site.getHost());
			System.setProperty("http.proxyPort", String.valueOf(site.getPort()));
		}
	}

	@Before
	public void newProcess() throws Exception {
		// statics outlive a test in this JVM; on a device a new process starts without them
		setStatic(AppEngine.class, "instance");
		setStatic(MyDataBaseTransaction.class, "db");
		setStatic(LoginUtils.class, "loginUtil");
		Session.clear();
		AppEngine.getInstance().setApplication(RuntimeEnvironment.getApplication());
		DownloadService service = Robolectric.setupService(DownloadService.class);
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName(RuntimeEnvironment.getApplication(), DownloadService.class), service.onBind(null));
	}

	@After
	public void closeActivities() {
		for (int i = started.size() - 1; i >= 0; i--) {
			started.get(i).pause().stop().destroy();
		}
	}

	private static void setStatic(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, null);
	}

	protected <T extends Activity> T launch(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		started.add(controller);
		return controller.get();
	}

	/** Starts the activity that the last startActivity asked for. */
	protected <T extends Activity> T launchNext(Class<T> type) {
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		while (intent != null && !type.getName().equals(intent.getComponent().getClassName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		return intent == null ? null : launch(type, intent);
	}

	/** Lets the main looper run until the condition holds, as the app's answers arrive. */
	public static void waitFor(BooleanSupplier condition) {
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
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the app at its launcher activity and waits for each plate area's rank list. */
	protected MainActivity startHome() {
		final MainActivity main = launch(MainActivity.class, null);
		waitFor(() -> {
			List<ModuleView> modules = modules(main);
			for (ModuleView module : modules) {
				if (module.getVideos() == null) {
					return false;
				}
			}
			return modules.size() > 0;
		});
		return main;
	}

	/** The home page's plate areas, as its list holds them. */
	public static List<ModuleView> modules(Activity main) {
		List<ModuleView> modules = new ArrayList<ModuleView>();
		ListView list = (ListView) main.findViewById(R.id.indexList);
		for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
			modules.add((ModuleView) list.getAdapter().getView(i, null, list));
		}
		return modules;
	}

	/** The texts a view tree shows, in order. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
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
