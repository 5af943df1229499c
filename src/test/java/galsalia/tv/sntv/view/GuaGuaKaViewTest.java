/*
 * Scratches a GuaGuaKaView laid out at 300 by 400 with synthetic touches and counts calls to its
 * lottery listener. A single 50-pixel stroke fires nothing. Two full zig-zag passes over the card
 * fire it, and the count must stay exactly 1 however long scratching goes on.
 */
package galsalia.tv.sntv.view;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GuaGuaKaViewTest {

	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void scratchingTheCardFiresTheLotteryOnce() {
		GuaGuaKaView ggk = new GuaGuaKaView(RuntimeEnvironment.getApplication());
		ggk.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		ggk.layout(0, 0, 300, 400);
		// The surface bitmap has the same size as the view, so the strokes below can cover all of
		// it.
		ggk.setBitmapSurface(Bitmap.createBitmap(300, 400, Bitmap.Config.ARGB_8888));
		final int[] fired = { 0 };
		ggk.setOnLotteryListener(new GuaGuaKaView.OnLotteryListener() {
			@Override
			public void onLottery() {
				fired[0]++;
			}
		});

		// one short stroke is not enough
		touch(ggk, MotionEvent.ACTION_DOWN, 10, 10);
		touch(ggk, MotionEvent.ACTION_MOVE, 60, 10);
		touch(ggk, MotionEvent.ACTION_UP, 60, 10);
		assertEquals(0, fired[0]);

		// zig-zag over the whole card, then keep scratching
		for (int pass = 0; pass < 2; pass++) {
			touch(ggk, MotionEvent.ACTION_DOWN, 0, 0);
			// y steps by 20 from 0 to 400; rows where y is a multiple of 40 run left to right and
			// the others right to left (y 0: 0→300, y 20: 300→0), so the strokes join into one
			// path.
			for (int y = 0; y <= 400; y += 20) {
				touch(ggk, MotionEvent.ACTION_MOVE, y % 40 == 0 ? 0 : 300, y);
				touch(ggk, MotionEvent.ACTION_MOVE, y % 40 == 0 ? 300 : 0, y);
			}
			touch(ggk, MotionEvent.ACTION_UP, 0, 400);
		}
		// The second pass scratches again after the first, yet the listener still counts only 1.
		assertEquals(1, fired[0]);
	}
}
