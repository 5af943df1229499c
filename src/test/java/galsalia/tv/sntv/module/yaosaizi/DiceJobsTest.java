/*
 * Drives the dice screens the way home tile 1003 opens them, then checks what they show against
 * the test server's accounts. Practice dice is checked by reading the die drawables back to faces.
 * The computer-player table is checked through its bet, shake and settlement. God mode is checked
 * through a round's score, upload and ranking row, and through the sensor listeners left after
 * leaving. The ranking and pool screens are compared with the server's own answers to the same
 * requests. Each account comes fresh from signUp/logIn, and GamesTestBase closes every screen a
 * test opened.
 */
package galsalia.tv.sntv.module.yaosaizi;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import galsalia.tv.sntv.framework.Steps;
import galsalia.tv.sntv.module.web.GamesTestBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SharePref;

/** G3-G6: practice dice, dice against computer players, god mode, the weekly ranking and pool. */
public class DiceJobsTest extends GamesTestBase {

	/** The face (1-6) a die view shows. */
	static int face(ImageView iv) {
		// Uses the resource id the ImageView's drawable was created from, so the face comes from
		// what is on screen and not from the activity's fields.
		int res = shadowOf(iv.getDrawable()).getCreatedFromResId();
		// Index f holds face f + 1; for example, ysz_s4 sits at index 3 and returns 4.
		int[] faces = { R.drawable.ysz_s1, R.drawable.ysz_s2, R.drawable.ysz_s3, R.drawable.ysz_s4, R.drawable.ysz_s5,
				R.drawable.ysz_s6 };
		for (int f = 0; f < 6; f++) {
			if (faces[f] == res) {
				return f + 1;
			}
		}
		// Any other drawable, such as one that is not a die, fails the test instead of returning a
		// wrong face.
		throw new AssertionError("not a die face: " + res);
	}

	@Test
	public void g3_practiceDiceShowsTheTotalOfTheChosenDice() {
		// Going through tile(1003) passes ADactivity, so the hub is reached exactly as from the
		// home screen.
		YSZplayerActivity hub = open(tile(1003));
		assertEquals("赢金币", text(hub, R.id.text_head_title));
		hub.findViewById(R.id.ysz_layout_demo).performClick();
		YaoSaiZiDemo demo = follow(hub, YaoSaiZiDemo.class);
		// The header button opens the dice-count picker; choosing 2 shows the second die and hides
		// the third, so the total below adds only two faces.
		demo.findViewById(R.id.btn_head_right).performClick(); // 选择骰数
		assertTrue(visible(demo, R.id.ysz_demo_siazi_num_v));
		demo.findViewById(R.id.ysz_demo_2_saizi).performClick();
		int[] dice = { R.id.ysz_demo_saizi1, R.id.ysz_demo_saizi2, R.id.ysz_demo_saizi3 };
		assertTrue(visible(demo, dice[1]));
		assertFalse(visible(demo, dice[2]));
		// Round 0 shakes through the sensor and round 1 uses the on-screen button, so both paths
		// have to reach the open button.
		for (int round = 0; round < 2; round++) {
			demo.findViewById(R.id.ysz_demo_zhaozi).performClick(); // the cup goes down
			assertFalse(visible(demo, R.id.ysz_demo_siazi_num_v));
			assertTrue(waitFor(() -> visible(demo, R.id.ysz_demo_yao)));
			if (round == 0) {
				shaking();
			} else { // the shake button, for a phone without the sensor
				demo.findViewById(R.id.ysz_demo_yao).performClick();
			}
			assertTrue(waitFor(() -> visible(demo, R.id.ysz_demo_open)));
			demo.findViewById(R.id.ysz_demo_open).performClick();
			// The expected text is built from the shown faces; for example, faces 3 and 5 must
			// read "8点".
			int total = face((ImageView) demo.findViewById(dice[0])) + face((ImageView) demo.findViewById(dice[1]));
			assertEquals(total + "点", text(demo, R.id.ysz_demo_tishi));
			// Waits for the open button to hide and then settles, so the next cup click starts a
			// fresh round rather than landing mid-animation.
			assertTrue(waitFor(() -> !visible(demo, R.id.ysz_demo_open)));
			Steps.settle(400);
		}
	}

	@Test
	public void g4_fourPlayerRoundIsBetPlayedAndSettledWithTheServer() throws Exception {
		// 200 coins on the server account; the 170 and the win amount below both start from this
		// number.
		String phone = signUp(200, "骰王");
		logIn(phone, "pw123");
		YSZplayerActivity hub = open(tile(1003));
		hub.findViewById(R.id.ysz_layout_4people).performClick();
		Intent i = Steps.next(hub);
		// The seat count travels as the "player_count" extra and is checked before the table
		// opens.
		assertEquals(4, i.getIntExtra("player_count", 0));
		YaoSaiZiActivity game = open(i);
		// the computer players take their seats, then the bet picker opens at 10
		Dialog bet = awaitDialog(R.id.dialog_duzhu_bet);
		assertEquals("10", text(bet, R.id.dialog_duzhu_bet));
		// Seats 4, 1 and 2 belong to computer players, while seat 3 is the user's and shows the
		// 200 coins.
		for (int seat : new int[] { R.id.yaosaizi_name4, R.id.yaosaizi_name1, R.id.yaosaizi_name2 }) {
			assertTrue(text(game, seat).length() > 0);
		}
		assertEquals("200", text(game, R.id.yaosaizi_u3_gold));
		// Two raises from 10 give 30, since above 10 the picker steps by 10.
		bet.findViewById(R.id.dialog_duzhu_jia).performClick();
		bet.findViewById(R.id.dialog_duzhu_jia).performClick();
		assertEquals("30", text(bet, R.id.dialog_duzhu_bet));
		bet.findViewById(R.id.dialog_duzhu_btn).performClick();
		// the start report takes the bet on the server
		assertTrue(waitFor(() -> coins(phone) == 170));
		// three computer players close, shake and open in turn; then the user's cup closes
		assertTrue(waitFor(30000, () -> visible(game, R.id.yaosaizi_yao)));
		shaking();
		assertTrue(waitFor(() -> visible(game, R.id.yaosaizi_open)));
		game.findViewById(R.id.yaosaizi_open).performClick();
		Dialog result = awaitDialog(R.id.dialog_tishi_btn1);
		assertEquals("再耍一盘", text(result, R.id.dialog_tishi_btn1));
		// The win3 marker picks the expected balance. A win adds the whole pot, 30 × 4 = 120, to
		// the 170 left after the bet, giving 290. A loss keeps 170. The win message names 90,
		// which is the other three bets.
		boolean won = visible(game, R.id.yaosaizi_win3);
		int expected = won ? 170 + 30 * 4 : 170;
		assertTrue(text(result, R.id.dialog_tishi_text).startsWith(won ? "摇迷，通吃90金币，赢安逸了！" : "摇迷，30个金币打水漂了。"));
		assertTrue(waitFor(() -> coins(phone) == expected));
		// The locally stored coins have to follow the server's figure, not just the server alone.
		assertTrue(waitFor(() -> new SharePref(ctx).getInitialCoins() == expected));
		result.findViewById(R.id.dialog_tishi_btn).performClick(); // 不玩了
		assertTrue(game.isFinishing());
	}

	/**
	 * Any failure reads as -1, which never equals a balance, so waitFor keeps polling rather than
	 * ending the test.
	 */
	private int coins(String phone) {
		try {
			return serverCoins(phone);
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void g5_godModeRoundIsScoredUploadedAndRanked() throws Exception {
		// The hub is opened while logged out, so the first god-mode click meets the login prompt.
		YSZplayerActivity hub = open(tile(1003));
		// logged out: the login prompt; under 2 coins: refused
		hub.findViewById(R.id.ysz_layout_god).performClick();
		assertEquals(ctx.getString(R.string.ysz_god_register), text(Steps.dialog(), R.id.dialog_tishi_text));
		// An account with 1 coin is under the 2-coin minimum; it gets the need-gold prompt and no
		// screen starts.
		logIn(signUp(1, "穷摇神"), "pw123");
		hub.findViewById(R.id.ysz_layout_god).performClick();
		assertEquals(ctx.getString(R.string.ysz_god_need_gold), text(Steps.dialog(), R.id.dialog_tishi1_text));
		assertNull(Steps.next(hub));
		// 50 coins is enough, so this click leads on to the god-mode screen.
		logIn(signUp(50, "摇神"), "pw123");
		hub.findViewById(R.id.ysz_layout_god).performClick();
		YaoSaiZiGodActivity god = follow(hub, YaoSaiZiGodActivity.class);
		// one round of 11 cups
		Steps.dialog().findViewById(R.id.dialog_ysz_god_guize_btn_play1).performClick();
		Dialog start = awaitDialog(R.id.dialog_ysz_god_one_btn);
		start.findViewById(R.id.dialog_ysz_god_one_btn).performClick();
		// Cup 11 is the round's last cup; its yao and kai views are found inside that cup's own
		// layout.
		View kai = god.findViewById(R.id.yaosizi_god_one_sz11).findViewById(R.id.yaosaizi_kai);
		View yao = god.findViewById(R.id.yaosizi_god_one_sz11).findViewById(R.id.yaosaizi_yao);
		assertTrue(waitFor(() -> yao.getVisibility() == View.VISIBLE));
		shaking();
		assertTrue(waitFor(() -> kai.getVisibility() == View.VISIBLE));
		kai.performClick();
		Dialog result = awaitDialog(R.id.dialog_ysz_tishi_text);
		// Parses the score line 成绩：胜W负L平D. The three counts cover all 11 cups; for example, 胜6负4平1
		// adds up to 11.
		Matcher m = Pattern.compile("成绩：胜(\\d+)负(\\d+)平(\\d+)").matcher(text(result, R.id.dialog_ysz_tishi_text));
		assertTrue(m.find());
		int win = Integer.parseInt(m.group(1)), lose = Integer.parseInt(m.group(2));
		assertEquals(11, win + lose + Integer.parseInt(m.group(3)));
		boolean userWon = visible(god, R.id.yaosaizi_god_win1);
		// The win1 marker has to match the majority of cups, but on equal wins and losses either
		// outcome is accepted.
		if (win != lose) {
			assertEquals(win > lose, userWon);
		}
		assertEquals("查看排名", text(result, R.id.dialog_ysz_tishi_btn));
		// Gives the result upload time to finish before the ranking is opened.
		Steps.settle(1500); // the upload
		result.findViewById(R.id.dialog_ysz_tishi_btn).performClick();
		Activity sort = follow(god, YSZGodSortActivity.class);
		// the uploaded result is the user's row of the week
		assertTrue(waitFor(() -> visible(sort, R.id.ysz_god_sort_this_week_l)
				&& text(sort, R.id.ysz_god_sort_this_week_win).length() > 0));
		// The ranking counts rounds, not cups, so one round shows up as a single win or a single
		// loss.
		assertEquals(userWon ? "胜1 负0 平0" : "胜0 负1 平0", text(sort, R.id.ysz_god_sort_this_week_win));
	}

	@Test
	public void g5_leavingARestartedRoundLeavesTheShakeSensorOff() throws Exception {
		logIn(signUp(50, "又一摇神"), "pw123");
		YSZplayerActivity hub = open(tile(1003));
		hub.findViewById(R.id.ysz_layout_god).performClick();
		// Opened through launch so the test holds the controller and can destroy the screen
		// itself.
		ActivityController<YaoSaiZiGodActivity> god = launch(Steps.next(hub));
		Steps.dialog().findViewById(R.id.dialog_ysz_god_guize_btn_play1).performClick();
		awaitDialog(R.id.dialog_ysz_god_one_btn).findViewById(R.id.dialog_ysz_god_one_btn).performClick();
		View cup = god.get().findViewById(R.id.yaosizi_god_one_sz11);
		assertTrue(waitFor(() -> cup.findViewById(R.id.yaosaizi_yao).getVisibility() == View.VISIBLE));
		shaking();
		assertTrue(waitFor(() -> cup.findViewById(R.id.yaosaizi_kai).getVisibility() == View.VISIBLE));
		cup.findViewById(R.id.yaosaizi_kai).performClick();
		Dialog result = awaitDialog(R.id.dialog_ysz_tishi_text);
		Steps.settle(1500); // the upload
		// 重新比赛 starts another round on the same screen and closes the cups again.
		result.findViewById(R.id.dialog_ysz_tishi_btn1).performClick(); // 重新比赛
		// the new round's cups close; the user leaves before shaking is switched on 2 s later
		assertTrue(waitFor(() -> cup.findViewById(R.id.yaosaizi_yao).getVisibility() == View.VISIBLE));
		god.pause().stop().destroy();
		// Waits past the 2 s delay, so any sensor registration scheduled by the restart would
		// already have run.
		Steps.settle(2500);
		// No listener may stay registered on the SensorManager once the screen is destroyed.
		assertTrue(shadowOf((SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE)).getListeners().isEmpty());
	}

	@Test
	public void g6_weeklyRankingLastWeekPrizePoolAndRules() throws Exception {
		logIn(signUp(20, "榜上有名"), "pw123");
		// a round played (through the app's requests) puts the user on this week's ranking
		JSONObject round = new JSONObject(api.getGodGamer("k"));
		api.updateGodGame("k", round.getString("seqid"), 1, round.getString("nowtime"),
				round.getJSONArray("aarray").getInt(0), 1, true);
		// The expected row count, win text and place are taken from the server's answer, not from
		// fixed numbers.
		JSONObject week = new JSONObject(api.getYszGodSort(11));
		Activity sort = open(new Intent(ctx, YSZGodSortActivity.class)); // as the god-mode screens start it
		assertEquals("周排行", text(sort, R.id.text_head_title));
		// PullToRefreshListView wraps the real list; getAdapterView returns the ListView whose
		// adapter holds the rows.
		ListView lv = ((PullToRefreshListView) sort.findViewById(R.id.ysz_god_sort_this_week_lv)).getAdapterView();
		int ranked = week.getJSONArray("awardlist").length();
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == ranked));
		assertEquals(week.getString("rate"), text(sort, R.id.ysz_god_sort_this_week_win));
		// The place view's text is compared after trimming its surrounding whitespace.
		assertEquals(week.getString("num"), text(sort, R.id.ysz_god_sort_this_week_place).trim());
		assertTrue(text(sort, R.id.ysz_god_sort_this_week_over_time).startsWith("离终场还有: "));
		// last week's tab
		sort.findViewById(R.id.ysz_god_sort_rg_rb_last_week).performClick();
		ListView last = ((PullToRefreshListView) sort.findViewById(R.id.ysz_god_sort_last_week_lv)).getAdapterView();
		int lastWeek = api.getYszGodLastWeekSort(11).size();
		// isShown confirms that the tab switch actually revealed the last-week list.
		assertTrue(waitFor(() -> last.isShown() && last.getAdapter().getCount() == lastWeek));
		// the prize pool, then its rules page
		sort.findViewById(R.id.btn_head_right).performClick();
		Activity pool = follow(sort, YszJiangchiActivity.class);
		JSONObject prices = new JSONObject(api.getYszGodJiangchiData(11));
		ListView rows = (ListView) pool.findViewById(R.id.ysz_jiangchi_list);
		int paid = prices.getJSONArray("wardlist").length();
		assertTrue(waitFor(() -> rows.getAdapter().getCount() == paid));
		// The pool total shown on screen must equal the server's price field.
		assertEquals(String.valueOf(prices.getInt("price")), text(pool, R.id.ysz_jiangchi_all_gold));
		pool.findViewById(R.id.btn_head_right).performClick();
		checkWebPage(pool, "奖励规则", "http://tv-app.example/capi/game/getrule.php");
	}
}
