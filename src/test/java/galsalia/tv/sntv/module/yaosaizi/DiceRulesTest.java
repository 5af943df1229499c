/*
 * Tests the dice rules directly on activity internals, using small reflection helpers that reach
 * private methods and fields, and adds a few short UI flows. Results are checked for range, winner
 * choice and the server's w setting over many draws. Practice dice is checked for every reachable
 * total. The bet picker is checked for its bounds and steps. A 2-player guest table is checked for
 * its offer and its surrender. A 4-player table is checked for bankruptcy.
 */
package galsalia.tv.sntv.module.yaosaizi;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;

import com.galsalia.tv.sntv.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import galsalia.tv.sntv.module.web.GamesTestBase;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.DuzhuDialog;

/** The rules the dice jobs rest on: results and their rigging, the 2-player offer and surrender, bankruptcy, bets. */
public class DiceRulesTest extends GamesTestBase {

	/**
	 * Invokes the first method declared on the object's own class that has this name and argument
	 * count; inherited methods are not searched.
	 */
	static Object call(Object o, String method, Object... args) throws Exception {
		for (Method m : o.getClass().getDeclaredMethods()) {
			if (m.getName().equals(method) && m.getParameterCount() == args.length) {
				m.setAccessible(true);
				return m.invoke(o, args);
			}
		}
		throw new NoSuchMethodException(method);
	}

	/**
	 * Reads a field declared on the object's own class only, without checking its private access.
	 */
	static Object get(Object o, String field) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		return f.get(o);
	}

	static void set(Object o, String field, Object v) throws Exception {
		Field f = o.getClass().getDeclaredField(field);
		f.setAccessible(true);
		f.set(o, v);
	}

	@Test
	public void results_stayInRangeAndFollowTheServersW() throws Exception {
		// Built without being created, so randomNum can run on its fields without any screen
		// lifecycle.
		YaoSaiZiActivity a = Robolectric.buildActivity(YaoSaiZiActivity.class).get();
		for (int players : new int[] { 2, 4, 6 }) {
			set(a, "player_count", players);
			// The user always takes the last seat.
			int user = players - 1;
			// Only the length of w is checked below: 4 means the user never wins, 3 or 2 means the
			// user wins, and an empty w checks only ranges and the winner rule.
			for (String w : new String[] { "", "1234", "123", "12" }) {
				set(a, "w", w);
				for (int k = 0; k < 200; k++) {
					int[] d = (int[]) call(a, "randomNum");
					int winner = (Integer) get(a, "winner");
					for (int i = 0; i < players; i++) {
						// Totals start at 3. Computer seats are capped at 15 at 4- or 6-player
						// tables, while the user, and both seats at a 2-player table, can reach
						// 18.
						int max = i < user && players > 2 ? 15 : 18;
						assertTrue(d[i] >= 3 && d[i] <= max);
						// the highest total wins, the later seat on a tie
						assertTrue(d[i] < d[winner] || (d[i] == d[winner] && i <= winner));
					}
					if (w.length() == 4) {
						assertNotEquals(user, winner);
					} else if (w.length() == 3) {
						assertEquals(user, winner);
					} else if (w.length() == 2) {
						assertEquals(user, winner); // forced to the best other total: a tie the user takes
					}
				}
			}
		}
	}

	@Test
	public void practiceDice_rollEveryTotalFromOneToSixPerDie() throws Exception {
		YaoSaiZiDemo demo = open(new Intent(ctx, YaoSaiZiDemo.class));
		for (int n : new int[] { 1, 3 }) {
			set(demo, "saizi_num", n);
			Set<Integer> seen = new HashSet<Integer>();
			// Each die gives 1 to 6, so n dice give 5n + 1 totals: 6 for one die (1 to 6) and 16
			// for three dice (3 to 18). 400 draws make it very unlikely that any total is missed.
			for (int k = 0; k < 400; k++) {
				call(demo, "randomDian");
				seen.add((Integer) get(demo, "dian"));
			}
			assertEquals(5 * n + 1, seen.size());
			assertTrue(seen.contains(n) && seen.contains(6 * n));
		}
	}

	@Test
	public void betPicker_staysBetweenOneAndHundred() {
		YSZplayerActivity hub = open(new Intent(ctx, YSZplayerActivity.class));
		DuzhuDialog bet = new DuzhuDialog(hub);
		int[] entered = { 0 };
		bet.setOnNumEnterListener(n -> entered[0] = n);
		// The picker opens at 10 for a 4-player table.
		bet.show(10, 4);
		Dialog d = shown(R.id.dialog_duzhu_bet);
		// Twelve decreases from 10 have to stop at the floor of 1.
		for (int k = 0; k < 12; k++) {
			d.findViewById(R.id.dialog_duzhu_jian).performClick();
		}
		assertEquals("1", text(d, R.id.dialog_duzhu_bet));
		// Steps go by 1 up to 10 and by 10 up to 100; the repeated final "100" checks the cap.
		String[] up = { "2", "3", "4", "5", "6", "7", "8", "9", "10", "20", "30", "40", "50", "60", "70", "80", "90", "100", "100" };
		for (String s : up) {
			d.findViewById(R.id.dialog_duzhu_jia).performClick();
			assertEquals(s, text(d, R.id.dialog_duzhu_bet));
		}
		// With 4 players, a 100-coin bet wins the other three bets, 3 × 100 = 300.
		assertEquals("规则：每注100金币，点数总和最大的通吃300金币", text(d, R.id.dialog_duzhu_guize));
		d.findViewById(R.id.dialog_duzhu_btn).performClick();
		assertTrue(waitFor(() -> entered[0] == 100));
	}

	/** A 2-player table for a guest with 100 coins, up to the bet picker. */
	private ActivityController<YaoSaiZiActivity> twoPlayers() {
		// A guest's coins live only in SharePref; 100 is the base for the 95 checked below.
		new SharePref(ctx).saveInitialCoins(100);
		ActivityController<YaoSaiZiActivity> c = launch(new Intent(ctx, YaoSaiZiActivity.class).putExtra("player_count", 2));
		// The 2-player table shows its rules dialog before the bet picker.
		Dialog rules = awaitDialog(R.id.dialog_ysz2_guize_btn);
		rules.findViewById(R.id.dialog_ysz2_guize_btn).performClick();
		return c;
	}

	@Test
	public void twoPlayers_offerFollowsTheOpponentsPoints() throws Exception {
		YaoSaiZiActivity a = twoPlayers().get();
		awaitDialog(R.id.dialog_duzhu_bet);
		// Each row gives the two dianshu totals and the multiplier the offer must name; the
		// message quotes only the first total, so 18 with 3 reads as 10 times.
		int[][] cases = { { 18, 3, 10 }, { 16, 3, 3 }, { 12, 18, 2 }, { 9, 9, 2 }, { 9, 10, 1 } };
		for (int[] c : cases) {
			set(a, "dianshu", new int[] { c[0], c[1] });
			call(a, "boyiba");
			Dialog d = shown(R.id.dialog_tishi_text);
			assertEquals("对方点数为" + c[0] + "点,搏一把可获得" + c[2] + "倍下注额", text(d, R.id.dialog_tishi_text));
			d.dismiss();
		}
	}

	@Test
	public void twoPlayers_surrenderLosesHalfTheBetOnce() throws Exception {
		ActivityController<YaoSaiZiActivity> c = twoPlayers();
		Dialog bet = awaitDialog(R.id.dialog_duzhu_bet);
		bet.findViewById(R.id.dialog_duzhu_btn).performClick(); // 10
		Dialog offer = awaitDialog(R.id.dialog_tishi_btn);
		// Waits up to 15 s for the offer dialog to show its surrender button.
		assertTrue(waitFor(15000, () -> "投降输一半".equals(text(offer, R.id.dialog_tishi_btn)) && offer.isShowing()));
		offer.findViewById(R.id.dialog_tishi_btn).performClick();
		Dialog result = awaitDialog(R.id.dialog_tishi_btn1);
		assertTrue(text(result, R.id.dialog_tishi_text).startsWith("摇迷，5个金币打水漂了。"));
		// Half of the 10-coin bet is 5, so the guest goes from 100 to 95.
		assertEquals(95, new SharePref(ctx).getInitialCoins());
		result.findViewById(R.id.dialog_tishi_btn).performClick(); // 不玩了
		// Destroying the table afterwards must not charge the surrender a second time.
		c.pause().stop().destroy();
		assertEquals(95, new SharePref(ctx).getInitialCoins());
	}

	@Test
	public void bankruptPlayer_endsTheGame() throws Exception {
		// 5 coins is less than the picker's default bet of 10.
		logIn(signUp(5, "囊中羞涩"), "pw123");
		YaoSaiZiActivity a = open(new Intent(ctx, YaoSaiZiActivity.class).putExtra("player_count", 4));
		Dialog bet = awaitDialog(R.id.dialog_duzhu_bet);
		bet.findViewById(R.id.dialog_duzhu_btn).performClick(); // 10 > 5
		Dialog broke = awaitDialog(R.id.dialog_tishi1_text);
		assertTrue(text(broke, R.id.dialog_tishi1_text).startsWith("您破产了"));
		assertEquals("返回首页", text(broke, R.id.dialog_tishi1_btn));
		broke.findViewById(R.id.dialog_tishi1_btn).performClick();
		assertTrue(a.isFinishing());
	}
}
