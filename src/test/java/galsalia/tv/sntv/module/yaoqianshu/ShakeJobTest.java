package galsalia.tv.sntv.module.yaoqianshu;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.galsalia.tv.sntv.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.framework.Steps;
import galsalia.tv.sntv.module.web.GamesTestBase;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;

/** G1 shake for coins, and the guest coin limits it rests on. */
public class ShakeJobTest extends GamesTestBase {

	/** Shakes the phone and checks that the shake screen started nothing. */
	static void shakeRefused(JudgeActivity j) {
		Steps.shake();
		Steps.settle(800);
		assertNull(shadowOf(j).getNextStartedActivity());
	}

	@Test
	public void g1_shakeShowsTheServersPrizeAddsAndConfirmsIt() throws Exception {
		String phone = signUp(100, "摇迷一号");
		logIn(phone, "pw123");
		ActivityController<JudgeActivity> jc = launch(tile(1002));
		JudgeActivity judge = jc.get();
		assertEquals("摇金币", text(judge, R.id.text_head_title));
		int shakes = 0;
		Prize won = null;
		while (won == null && shakes < 12) {
			Intent next = shakeFor(judge);
			shakes++;
			assertNotNull(next);
			Prize p = (Prize) next.getSerializableExtra("prize");
			assertTrue(p.isSign());
			if (next.getComponent().getClassName().equals(YaoqianshuActivity.class.getName()) && p.isResult()) {
				won = p;
				YaoqianshuActivity y = open(next);
				Dialog d = awaitDialog(R.id.dialog_tishi_btn1);
				assertTrue(text(d, R.id.dialog_tishi_text).startsWith("恭喜摇得" + p.getAwards() + "金币"));
				assertEquals("炫耀一下", text(d, R.id.dialog_tishi_btn1));
				assertEquals(100 + p.getAwards(), new SharePref(ctx).getInitialCoins());
				// adconfirm103 moves the prize to the account on the server
				assertTrue(waitFor(() -> coinsOf(phone) == 100 + p.getAwards()));
				d.findViewById(R.id.dialog_tishi_btn).performClick(); // 偷偷收下: count up, then close
				assertTrue(waitFor(y::isFinishing));
			} else {
				// no prize this time, or a quiz (job G2): back on the shake screen
				Steps.settle(1600);
			}
			jc.pause().resume();
		}
		assertNotNull("no prize in 12 shakes", won);
		// a player wins at most 30 times a day: past that the shake brings the consolation
		for (; shakes < 30; shakes++) {
			api.checkSign();
		}
		Intent next = shakeFor(judge);
		Prize p = (Prize) next.getSerializableExtra("prize");
		assertFalse(p.isResult());
		YaoqianshuActivity y = open(next);
		Dialog d = awaitDialog(R.id.dialog_tishi_title_title);
		assertEquals("感谢参与", text(d, R.id.dialog_tishi_title_title));
		assertEquals("再摇一次", text(d, R.id.dialog_tishi_title_btn));
		d.findViewById(R.id.dialog_tishi_title_btn).performClick();
		assertTrue(y.isFinishing());
		assertEquals(100 + won.getAwards(), new SharePref(ctx).getInitialCoins());
		assertEquals(100 + won.getAwards(), coinsOf(phone));
	}

	private int coinsOf(String phone) {
		try {
			return serverCoins(phone);
		} catch (Exception e) {
			return -1;
		}
	}

	@Test
	public void guestCoinLimits_promptRegisterInsteadOfPlaying() throws Exception {
		SharePref sp = new SharePref(ctx);
		sp.saveInitialCoins(301);
		ActivityController<JudgeActivity> jc = launch(tile(1002));
		JudgeActivity judge = jc.get();
		// over 300: the register prompt once, then the shake goes through
		shakeRefused(judge);
		Dialog d = shown(R.id.dialog_tishi_text);
		assertEquals(ctx.getString(R.string.coin_100_tishi), text(d, R.id.dialog_tishi_text));
		assertTrue(new ShareData(ctx).get300());
		d.findViewById(R.id.dialog_tishi_btn).performClick();
		Steps.settle(1600);
		assertNotNull(shakeFor(judge));
		// over 5000: the prompt on every shake, and no request
		sp.saveInitialCoins(5001);
		jc.pause().resume();
		for (int k = 0; k < 2; k++) {
			Steps.settle(1600);
			shakeRefused(judge);
			d = shown(R.id.dialog_tishi_text);
			assertEquals(ctx.getString(R.string.coin_5000_tishi), text(d, R.id.dialog_tishi_text));
			d.findViewById(R.id.dialog_tishi_btn).performClick();
		}
		// the dice tables check the same limit; practice dice does not
		galsalia.tv.sntv.module.yaosaizi.YSZplayerActivity hub = open(tile(1003));
		for (int id : new int[] { R.id.ysz_layout_2people, R.id.ysz_layout_4people, R.id.ysz_layout_6people }) {
			hub.findViewById(id).performClick();
			assertNull(shadowOf(hub).getNextStartedActivity());
			d = shown(R.id.dialog_tishi_text);
			assertEquals(ctx.getString(R.string.coin_5000_tishi), text(d, R.id.dialog_tishi_text));
			d.findViewById(R.id.dialog_tishi_btn).performClick();
		}
		hub.findViewById(R.id.ysz_layout_demo).performClick();
		assertNotNull(shadowOf(hub).getNextStartedActivity());
	}
}
