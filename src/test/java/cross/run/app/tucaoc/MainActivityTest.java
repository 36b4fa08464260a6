package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

import cross.run.app.tucaoc.ui.main.HomePageFragment;
import cross.run.app.tucaoc.ui.main.MainActivity;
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
}
