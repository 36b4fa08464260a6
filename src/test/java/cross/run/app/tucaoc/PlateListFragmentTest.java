/*
 * Taps the music area's tag on the home page and checks that the plate list shows the area name
 * followed by its six sub-plates.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;

import cross.run.app.tucaoc.ui.main.MainActivity;

public class PlateListFragmentTest extends AppHarness {

	@Test
	public void plateTagListsItsSubPlates() {
		MainActivity main = startHome();
		tap(modules(main).get(1).findViewById(R.id.index_anime));
		assertEquals(List.of("音乐", "二次元音乐", "翻唱·原唱", "舞蹈", "VOCALOID·UTAU", "演奏·乐器", "Live·声优相关"),
				texts(shown(main, R.id.main_content).getView()));
	}
}
