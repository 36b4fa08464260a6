/*
 * Checks the about screen: its version text reads 1.0, the update and feedback rows reach their
 * agents for this package, and the about-us row shows the main about fragment with the version
 * still in place.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import cross.run.app.tucaoc.ui.about.AboutActivity;
import cross.run.app.tucaoc.ui.about.AboutMainFragment;

public class AboutActivityTest extends AppHarness {

	@Test
	public void showsTheVersionAndReachesUpdateFeedbackAndAboutUs() {
		AboutActivity about = launch(AboutActivity.class, null);
		assertEquals("1.0", texts(about.findViewById(R.id.about_version)).get(0));
		tap(about.findViewById(R.id.about_update));
		// The update tap is seen only through the line recorded under the agent's tag.
		assertEquals("forceUpdate cross.run.app.tucaoc", VideoPlayActivityTest.lastLog("UmengUpdateAgent"));
		tap(about.findViewById(R.id.about_feedback));
		assertEquals("startFeedbackActivity cross.run.app.tucaoc", VideoPlayActivityTest.lastLog("FeedbackAgent"));
		tap(about.findViewById(R.id.about_us));
		assertTrue(shown(about, R.id.about_fragment) instanceof AboutMainFragment);
		assertEquals("1.0", texts(about.findViewById(R.id.about_version)).get(0));
	}
}
