/*
 * Checks the quiz that a shake can bring: a right answer pays its coins once, a wrong answer shows
 * the server's texts and pays nothing, and a verdict does not appear after the quiz screen is
 * left. Each round goes through nextQuiz, which spends three sign checks so that the next shake on
 * the JudgeActivity yields an AnswerActivity intent carrying a Prize. That Prize decides what the
 * screen must show and which of the three answer views is right. The balance is checked both in
 * SharePref and on the server, and the server value is polled until it agrees.
 */
package galsalia.tv.sntv.module.answer;

import static org.junit.Assert.*;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.galsalia.tv.sntv.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.framework.Steps;
import galsalia.tv.sntv.module.web.GamesTestBase;
import galsalia.tv.sntv.module.yaoqianshu.JudgeActivity;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;

/** G2 the quiz a shake can bring. */
public class QuizJobTest extends GamesTestBase {
	/**
	 * The answer views in on-screen order. A Prize's righto counts from 1, so the right view is
	 * ANSWERS[righto - 1]; for example, righto 2 picks daan02.
	 */
	private static final int[] ANSWERS = { R.id.answer_layout_daan01, R.id.answer_layout_daan02, R.id.answer_layout_daan03 };

	/** Every 4th shake of the day brings a quiz: three shakes go by, the fourth is shaken on screen. */
	private Intent nextQuiz(ActivityController<JudgeActivity> jc) throws Exception {
		for (int k = 0; k < 3; k++) {
			api.checkSign();
		}
		Intent i = shakeFor(jc.get());
		// Fails here, rather than later in the test, if the fourth shake opened any screen other
		// than AnswerActivity.
		assertEquals(AnswerActivity.class.getName(), i.getComponent().getClassName());
		return i;
	}

	@Test
	public void g2_rightAnswerPaysOnceAndConfirmsWrongAnswerSaysSo() throws Exception {
		// The account starts with 50 coins. That is why the header shows "50" and why every later
		// balance is 50 plus the first prize's awards.
		String phone = signUp(50, "答题王");
		logIn(phone, "pw123");
		// One controller serves all three rounds; before each later round it is paused and
		// resumed.
		ActivityController<JudgeActivity> jc = launch(tile(1002));
		Intent i = nextQuiz(jc);
		Prize p = (Prize) i.getSerializableExtra("prize");
		AnswerActivity a = open(i);
		assertEquals("互动答题", text(a, R.id.text_head_title));
		assertEquals("50", text(a, R.id.answer_layout_gold));
		assertEquals(p.getTitle(), text(a, R.id.answer_layout_timu));
		assertEquals(p.getKeyc(), text(a, R.id.answer_layout_daan03));
		View right = a.findViewById(ANSWERS[p.getRighto() - 1]);
		right.performClick();
		right.performClick(); // a second tap pays nothing more
		Dialog d = awaitDialog(R.id.dialog_tishi_title_title);
		assertEquals("恭喜，回答正确！", text(d, R.id.dialog_tishi_title_title));
		assertTrue(text(d, R.id.dialog_tishi_title_text).contains(p.getAwards() + "金币"));
		// The local balance has grown by the awards exactly once, so the second tap on the right
		// answer paid nothing.
		assertEquals(50 + p.getAwards(), new SharePref(ctx).getInitialCoins());
		// A failed server request counts as "not yet", so polling continues until the balances
		// match or waitFor gives up.
		assertTrue(waitFor(() -> {
			try {
				return serverCoins(phone) == 50 + p.getAwards();
			} catch (Exception e) {
				return false;
			}
		}));
		d.findViewById(R.id.dialog_tishi_title_btn).performClick(); // 再摇一次
		assertTrue(a.isFinishing());

		// the next quiz, answered wrong; the server's texts for a wrong answer are shown
		jc.pause().resume();
		Steps.settle(1600);
		i = nextQuiz(jc);
		Prize q = (Prize) i.getSerializableExtra("prize");
		a = open(i);
		ShareData sd = new ShareData(ctx);
		// Stores known right and wrong texts under tmsga/dmsga and tmsgb/dmsgb, so the
		// wrong-answer dialog's title and body can be matched exactly.
		sd.saveYaoMsg(new JSONObject(sd.getYaoMsg()).put("tmsga", "答对了").put("dmsga", "奖励已到账")
				.put("tmsgb", "答错了").put("dmsgb", "下次加油").toString());
		// righto % 3 always indexes a wrong view: righto 1, 2 or 3 gives index 1, 2 or 0, which is
		// option 2, 3 or 1.
		a.findViewById(ANSWERS[q.getRighto() % 3]).performClick();
		a.findViewById(ANSWERS[q.getRighto() - 1]).performClick(); // too late: one answer per question
		d = awaitDialog(R.id.dialog_tishi_title_title);
		assertEquals("答错了", text(d, R.id.dialog_tishi_title_title));
		assertEquals("下次加油", text(d, R.id.dialog_tishi_title_text));
		// After a pause, neither balance has moved from the first round's total, so neither the
		// wrong tap nor the late right tap paid anything.
		Steps.settle(500);
		assertEquals(50 + p.getAwards(), new SharePref(ctx).getInitialCoins());
		assertEquals(50 + p.getAwards(), serverCoins(phone));

		// answered, then left at once: the verdict shows over no closed screen
		d.findViewById(R.id.dialog_tishi_title_btn).performClick();
		jc.pause().resume();
		Steps.settle(1600);
		Prize r = (Prize) (i = nextQuiz(jc)).getSerializableExtra("prize");
		a = open(i);
		// A right answer is given, and the back button is pressed right away.
		a.findViewById(ANSWERS[r.getRighto() - 1]).performClick();
		a.findViewById(R.id.btn_head_left).performClick();
		assertTrue(a.isFinishing());
		Steps.settle(800);
		// Even 800 ms later, no verdict dialog is showing over the finished screen.
		assertNull(shown(R.id.dialog_tishi_title_title));
	}
}
