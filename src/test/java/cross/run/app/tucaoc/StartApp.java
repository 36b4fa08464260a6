package cross.run.app.tucaoc;

import org.junit.Test;

import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.widget.ModuleView;

/**
 * Starts the app as Android's launcher would, with the tucao.cc replacement of stubs/ answering,
 * and prints the texts of the home page. Run it with the README's start command.
 */
public class StartApp extends AppHarness {

	@Test
	public void start() {
		// Waits for every area's rank list before printing.
		MainActivity main = startHome();
		System.out.println("==== 吐槽C 首页 ====");
		for (ModuleView module : modules(main)) {
			// One line per area: its visible texts, area name first, joined by " | ".
			System.out.println(String.join(" | ", texts(module)));
		}
	}
}
