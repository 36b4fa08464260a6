package cross.run.app.tucaoc;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric's Activity.onBackPressed only finishes; Android first pops the fragment back stack.
 */
@Implements(Activity.class)
public class ShadowBackActivity extends ShadowActivity {

	@Implementation
	@Override
	protected void onBackPressed() {
		// popBackStackImmediate answers false on an empty stack; only then does the activity
		// finish.
		if (!realActivity.getFragmentManager().popBackStackImmediate()) {
			realActivity.finish();
		}
	}
}
