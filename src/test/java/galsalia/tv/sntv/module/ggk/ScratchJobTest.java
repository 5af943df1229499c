package galsalia.tv.sntv.module.ggk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import org.junit.Test;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.framework.Steps;
import galsalia.tv.sntv.module.web.GamesTestBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.CoverFlow;
import galsalia.tv.sntv.view.GuaGuaKaView;

/** G7 scratch cards: the list, the checks, and scratching a card. */
public class ScratchJobTest extends GamesTestBase {

	/** Drags a finger across the card, row by row. */
	static void scratch(View card) {
		long t = SystemClock.uptimeMillis();
		int w = card.getWidth(), h = card.getHeight();
		for (int y = 2; y < h; y += Math.max(1, h / 12)) {
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, y, 0));
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, w - 1, y, 0));
			card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, w - 1, y, 0));
		}
	}

	static Object get(Object o, String name) {
		try {
			Field f = o.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(o);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void set(Object o, String name, Object v) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	@Test
	public void g7_cardsAreCheckedPaidAndScratched() throws Exception {
		String phone = signUp(100, "刮刮乐迷");
		logIn(phone, "pw123");
		GgkImages list = open(tile(1007));
		Dialog intro = shown(R.id.dialog_tishi1_text);
		assertEquals("晓得了", text(intro, R.id.dialog_tishi1_btn));
		intro.findViewById(R.id.dialog_tishi1_btn).performClick();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.lv_ggk_sport)).getAdapterView();
		assertTrue(waitFor(() -> lv.getAdapter().getCount() == 3 && lv.getChildCount() >= 2));
		// the first card is a hot one
		assertEquals(View.VISIBLE, lv.getChildAt(0).findViewById(R.id.iv_hot_sport_pic_hot).getVisibility());
		assertEquals(View.INVISIBLE, lv.getChildAt(1).findViewById(R.id.iv_hot_sport_pic_hot).getVisibility());

		// too few coins for a 10-coin card
		SharePref sp = new SharePref(ctx);
		sp.saveInitialCoins(5);
		lv.performItemClick(null, 0, 0);
		assertEquals("您金币数不够了", ShadowToast.getTextOfLatestToast());
		assertNull(shown(R.id.dialog_tishi_btn1));
		sp.saveInitialCoins(100);

		// the paid card: confirm, then the server's check opens the card
		lv.performItemClick(null, 0, 0);
		Dialog confirm = shown(R.id.dialog_tishi_btn1);
		assertTrue(text(confirm, R.id.dialog_tishi_text).startsWith("刮一次需要10枚金币"));
		assertEquals("开始刮", text(confirm, R.id.dialog_tishi_btn1));
		confirm.findViewById(R.id.dialog_tishi_btn1).performClick();
		Intent[] i = new Intent[1];
		assertTrue(waitFor(() -> (i[0] = shadowOf(list).getNextStartedActivity()) != null));
		assertEquals(90, sp.getInitialCoins());
		assertEquals(21, i[0].getIntExtra("aid", 0));
		Prize p = (Prize) i[0].getSerializableExtra("prize");
		// Robolectric cannot step the cover flow's fling (it reposts itself at the same looper time),
		// so the spin is stopped before it starts; the 2-s timer then arms the card in front as usual.
		ActivityController<GgkActivity> cc = created(i[0]);
		GgkActivity card = cc.get();
		set(card, "isFing", false);
		Thread.sleep(400);
		((Handler) get(card, "handler")).removeMessages(0); // the queued flings (and the 2-s timer: set again)
		Method play = GgkActivity.class.getDeclaredMethod("play");
		play.setAccessible(true);
		play.invoke(card);
		cc.start().postCreate(null).resume().visible();
		assertEquals("90", text(card, R.id.guaguaka_gold_all_count));
		for (int k = 0; k < 60 && get(card, "ggk") == null; k++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
		assertNotNull(get(card, "ggk"));
		GuaGuaKaView front = (GuaGuaKaView) get(card, "ggk");
		assertSame(front, ((CoverFlow) card.findViewById(R.id.guaguaka_cover_flow)).getSelectedView());
		scratch(front);
		int after = 90 + (p.isResult() ? p.getAwards() : 0);
		if (p.isResult()) {
			Dialog d = awaitDialog(R.id.dialog_tishi_btn1);
			assertEquals(p.getKeyb(), text(d, R.id.dialog_tishi_text));
			assertTrue(p.getKeyb().startsWith("恭喜你刮中" + p.getAwards() + "枚金币"));
			assertEquals(String.valueOf(after), text(card, R.id.guaguaka_gold_all_count));
			d.findViewById(R.id.dialog_tishi_btn).performClick(); // 偷偷收下
		} else {
			Dialog d = awaitDialog(R.id.dialog_tishi_title_title);
			assertEquals("感谢参与", text(d, R.id.dialog_tishi_title_title));
			d.findViewById(R.id.dialog_tishi_title_btn).performClick(); // 要得
		}
		assertTrue(card.isFinishing());
		assertEquals(after, sp.getInitialCoins());
		assertEquals(after, serverCoins(phone));

		// the free card has two plays a day; the server refuses the third
		api.getCheckaward("22");
		api.getCheckaward("22");
		lv.performItemClick(null, 1, 0);
		Dialog alert = awaitDialog(R.id.dialog_tishi1_text);
		assertTrue(waitFor(() -> text(alert, R.id.dialog_tishi1_text).startsWith("今天这张卡的2次机会已用完")));
		assertEquals("要得", text(alert, R.id.dialog_tishi1_btn));
		assertNull(shadowOf(list).getNextStartedActivity());
		alert.findViewById(R.id.dialog_tishi1_btn).performClick();

		// the paid card refused (its 5 plays used up): the phone keeps the coins, as the server does
		for (int k = 0; k < 4; k++) {
			api.getCheckaward("21");
		}
		sp.saveInitialCoins(serverCoins(phone));
		lv.performItemClick(null, 0, 0);
		shown(R.id.dialog_tishi_btn1).findViewById(R.id.dialog_tishi_btn1).performClick();
		Dialog used = awaitDialog(R.id.dialog_tishi1_text);
		assertTrue(waitFor(() -> text(used, R.id.dialog_tishi1_text).startsWith("今天这张卡的5次机会已用完")));
		assertEquals(serverCoins(phone), sp.getInitialCoins());
	}
}
