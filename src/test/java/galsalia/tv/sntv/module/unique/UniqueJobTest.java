/*
 * Robolectric test of the unique-number game, built on the GamesTestBase helpers. A user signed up
 * with 30 coins opens the game with a term opened by the operator. The keypad input is checked
 * against empty, too-long and leading-zero entries, and a guess of 42 is placed at a cost of one
 * coin. The guess list, the prize pool and the two rule pages are then checked against the Unique
 * data from the API.
 */
package galsalia.tv.sntv.module.unique;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.beans.Unique;
import galsalia.tv.sntv.framework.Steps;
import galsalia.tv.sntv.module.web.GamesTestBase;

/** G8 the unique-number guess, my guesses, the prize pool and the rule pages. */
public class UniqueJobTest extends GamesTestBase {
	/**
	 * The array is indexed by digit, so each entry's position must equal the digit its key types.
	 */
	private static final int[] KEYS = { R.id.unique_num_input_num0, R.id.unique_num_input_num1,
			R.id.unique_num_input_num2, R.id.unique_num_input_num3, R.id.unique_num_input_num4,
			R.id.unique_num_input_num5, R.id.unique_num_input_num6, R.id.unique_num_input_num7,
			R.id.unique_num_input_num8, R.id.unique_num_input_num9 };

	/** Taps the number in on the keypad. */
	static void type(Activity a, String number) {
		// Only the characters 0 to 9 work here; any other character gives an index outside the
		// array and throws.
		for (char c : number.toCharArray()) {
			View key = a.findViewById(KEYS[c - '0']);
			long t = SystemClock.uptimeMillis();
			// A touch down and a touch up at (5,5) with the same timestamp drive each key through
			// its touch handling instead of a click.
			key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
			key.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		}
	}

	@Test
	public void g8_guessIsCheckedTakenAndListedWithThePool() throws Exception {
		String phone = signUp(30, "独一无二");
		logIn(phone, "pw123");
		operator("unique/draw", new JSONObject()); // a term open for guesses now, whatever the hour
		Unique u = api.getUnique();
		UniqueActivity ua = open(tile(1010));
		assertEquals("独一无二", text(ua, R.id.text_head_title));
		assertTrue(waitFor(() -> visible(ua, R.id.unique_bottom)));
		assertEquals(u.getInfo(), text(ua, R.id.unique_info));
		assertEquals(u.getAwardcoin(), text(ua, R.id.unique_bottom_gold));
		assertEquals("0", text(ua, R.id.unique_bottom_guess_num));
		assertTrue(text(ua, R.id.unique_bottom_time).startsWith("距今晚11点比赛结束还有"));
		View submit = ua.findViewById(R.id.unique_num_input_btn_submit);
		// empty and over 5000 are refused before any request
		submit.performClick();
		assertEquals("请输入独一无二数字", ShadowToast.getTextOfLatestToast());
		// The input holds only four digits, so typing 50012 leaves 5001, which is then refused as
		// over 5000.
		type(ua, "50012");
		assertEquals("5001", text(ua, R.id.unique_num_input_text));
		submit.performClick();
		assertEquals("请输入0至5000的数字（包括0和5000）", ShadowToast.getTextOfLatestToast());
		ua.findViewById(R.id.unique_num_input_btn_clear).performClick();
		// The leading zero is dropped, so typing 042 shows 42.
		type(ua, "042");
		assertEquals("42", text(ua, R.id.unique_num_input_text));
		submit.performClick();
		Dialog d = awaitDialog(R.id.dialog_tishi_btn1);
		assertTrue(waitFor(() -> text(d, R.id.dialog_tishi_text).contains("42")));
		assertEquals("继续", text(d, R.id.dialog_tishi_btn));
		// After the guess, the count becomes 1, the input clears and the server balance drops from
		// 30 to 29.
		assertEquals("1", text(ua, R.id.unique_bottom_guess_num));
		assertEquals("", text(ua, R.id.unique_num_input_text));
		assertEquals(29, serverCoins(phone));
		d.findViewById(R.id.dialog_tishi_btn).performClick();

		// my guesses
		ua.findViewById(R.id.unique_bottom_num_more).performClick();
		Activity guesses = follow(ua, UniqueGuessActivity.class);
		assertEquals("竞猜记录", text(guesses, R.id.text_head_title));
		ListView gl = (ListView) guesses.findViewById(R.id.unique_guess_list);
		// The test waits for the laid-out child as well as the adapter count, so that
		// getChildAt(0) exists.
		assertTrue(waitFor(() -> gl.getAdapter().getCount() == 1 && gl.getChildCount() == 1));
		assertEquals("42", ((android.widget.TextView) gl.getChildAt(0).findViewById(R.id.unique_guess_item_num)).getText().toString());

		// the pool: this term's coins, no winning number yet
		ua.findViewById(R.id.btn_head_right).performClick();
		Activity pool = follow(ua, UniquePrizePoolActivity.class);
		assertEquals("奖池查询", text(pool, R.id.text_head_title));
		assertTrue(waitFor(() -> text(pool, R.id.unique_prize_pool_head_item_coin)
				.equals("本期奖池累计金币数：" + (Integer.parseInt(u.getAwardcoin()) + 1))));
		assertEquals("中奖数字：暂无", text(pool, R.id.unique_prize_pool_head_item_num));

		// the rule and prize pages
		ua.findViewById(R.id.unique_prize).performClick();
		checkWebPage(ua, "规则说明", u.getInfourl());
		ua.findViewById(R.id.unique_guizhe_more).performClick();
		checkWebPage(ua, "奖品详情", u.getPrizeurl());
		// A short pause lets pending work run before the test ends.
		Steps.settle(100);
	}
}
