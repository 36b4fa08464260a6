/*
 * Takes one video list through paging. The first page holds ten videos and a tap on the adapter's
 * last row loads two more. A further tap adds nothing and shows the loadmore_failed toast, and a
 * downward drag refreshes the list back to the first ten.
 */
package cross.run.app.tucaoc;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import cross.run.app.tucaoc.ui.main.MainActivity;
import cross.run.app.tucaoc.ui.video.VideoListFragment;

public class VideoListFragmentTest extends AppHarness {

	@Test
	public void pagesLoadMoreEndAndRefresh() {
		MainActivity main = startHome();
		VideoListFragment list = openVideoList(main, 0, "MAD·AMV·GMV");
		assertEquals(10, page(list).getLists().size());
		assertEquals("【AMV】龙与虎 泪目向", page(list).getLists().get(0).title);

		ListView listView = (ListView) page(list).findViewById(R.id.video_list);
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) listView.getAdapter();
		tap(adapter.getView(adapter.getCount() - 1, null, listView));
		// Twelve in all means the second load added two; the next tap then adds none and the count
		// stays at 12.
		waitFor(() -> page(list).getLists().size() > 10);
		assertEquals(12, page(list).getLists().size());

		tap(adapter.getView(adapter.getCount() - 1, null, listView));
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(main.getString(R.string.loadmore_failed), ShadowToast.getTextOfLatestToast());
		assertEquals(12, page(list).getLists().size());

		long now = SystemClock.uptimeMillis();
		// A drag from y 20 to 300 over 200 ms pulls the list down; the list going back to exactly
		// ten, with the first title again, shows it reloaded from page one.
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 20, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 50, 200, 0));
		listView.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 50, 300, 0));
		waitFor(() -> page(list).getLists().size() == 10);
		assertEquals("【AMV】龙与虎 泪目向", page(list).getLists().get(0).title);
	}
}
