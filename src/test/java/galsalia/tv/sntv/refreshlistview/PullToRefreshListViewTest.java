/*
 * Drives PullToRefreshListView with synthetic touch events to check which mode its refresh
 * listener receives. Refreshing started in code scrolls the header into view without calling the
 * listener, and onRefreshComplete scrolls back to 0. After the view is measured and laid out at
 * 480 by 800, a downward drag from 100 to 600 reports mode 1, and an upward drag from 700 to 200
 * reports mode 2.
 */
package galsalia.tv.sntv.refreshlistview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PullToRefreshListViewTest {

	/**
	 * Sends one event at x 100 and the given y, then recycles it, since obtain hands out a pooled
	 * MotionEvent.
	 */
	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/**
	 * Sends a down, ten moves in equal steps and an up; for example, 100 to 600 moves 50 pixels
	 * per step, so the view sees a gradual drag rather than a jump.
	 */
	private static void pull(View v, float from, float to) {
		touch(v, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 10; i++) {
			touch(v, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
		}
		touch(v, MotionEvent.ACTION_UP, to);
	}

	@Test
	public void pullDownAndUpHandModesOneAndTwo() {
		Activity a = Robolectric.setupActivity(Activity.class);
		PullToRefreshListView ptr = new PullToRefreshListView(a, null);
		ListView lv = ptr.getAdapterView();
		lv.setAdapter(new ArrayAdapter<String>(a, android.R.layout.simple_list_item_1,
				new String[] { "a", "b", "c" }));
		final List<Integer> modes = new ArrayList<Integer>();
		ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				modes.add(refresh_mode);
			}
		});
		// shown by the caller before its first load: no callback
		ptr.setRefreshing(true);
		assertTrue(ptr.getScrollY() < 0);
		ptr.onRefreshComplete();
		assertEquals(0, ptr.getScrollY());
		assertEquals(0, modes.size());

		ptr.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		ptr.layout(0, 0, 480, 800);

		pull(ptr, 100, 600);
		assertEquals(1, modes.size());
		assertEquals(1, (int) modes.get(0));
		ptr.onRefreshComplete();
		// Resets the scroll so the upward pull starts from 0, like the first pull.
		ptr.scrollTo(0, 0);

		pull(ptr, 700, 200);
		assertEquals(2, modes.size());
		assertEquals(2, (int) modes.get(1));
	}
}
