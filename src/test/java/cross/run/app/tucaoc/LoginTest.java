/*
 * Checks the login dialog on the mine screen: an empty password keeps it open, a wrong one closes
 * it with a failed answer and stores nothing, and the right one succeeds and stores both name and
 * password.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cross.run.app.tucaoc.ui.mine.MyTuCaoActivity;
import cross.run.app.tucaoc.utils.LoginUtils;
import cross.run.app.tucaoc.utils.sp.SharedPreferencesUtil;

public class LoginTest extends AppHarness {
	/**
	 * Collects each login listener answer in order, so a wait can count them.
	 */
	private final List<String> answers = new ArrayList<String>();

	/**
	 * Opens the login dialog, fills in name and password, and submits, returning the dialog so the
	 * caller can check whether it closed.
	 */
	private Dialog commit(MyTuCaoActivity mine, String name, String pass) {
		tap(mine.findViewById(R.id.mine_login));
		Dialog dialog = ShadowDialog.getLatestDialog();
		((TextView) dialog.findViewById(R.id.login_name)).setText(name);
		((TextView) dialog.findViewById(R.id.login_pass)).setText(pass);
		tap(dialog.findViewById(R.id.login_commit));
		return dialog;
	}

	@Test
	public void keepsTheNameAndPasswordOnlyOnceTheSiteAcceptsThem() {
		MyTuCaoActivity mine = launch(MyTuCaoActivity.class, null);
		LoginUtils.getInstance().setLoginListener(new LoginUtils.LoginListener() {
			public void onSuccess() {
				answers.add("success");
			}

			public void onFailed() {
				answers.add("failed");
			}
		});
		SharedPreferencesUtil sp = new SharedPreferencesUtil();

		assertTrue(commit(mine, "tucao", "").isShowing());

		assertFalse(commit(mine, "tucao", "wrong").isShowing());
		waitFor(() -> answers.size() == 1);
		assertEquals(List.of("failed"), answers);
		// A rejected login leaves the stored user name empty.
		assertEquals("", sp.getString("user"));

		commit(mine, "tucao", "tucao&2015");
		waitFor(() -> answers.size() == 2);
		assertEquals("success", answers.get(1));
		assertEquals("tucao", sp.getString("user"));
		assertEquals("tucao&2015", sp.getString("pwd"));
	}
}
