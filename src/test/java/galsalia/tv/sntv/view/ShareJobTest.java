/*
 * Drives the share flow under Robolectric: a newly registered, logged-in user answers a quiz
 * question in AnswerActivity, presses the first button of the dialog that follows, and then shares
 * through WeChat, Sina Weibo and QQ from one share dialog. The stub server is started once for the
 * whole class. After each share the test waits until the coin count in SharePref reaches a running
 * total of 5, 10 and then 15, so the three shares must run in this order.
 */
package galsalia.tv.sntv.view;

import static galsalia.tv.sntv.framework.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.galsalia.tv.sntv.R;
import com.galsalia.tv.sntv.wxapi.WXEntryActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.module.answer.AnswerActivity;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** Job A6: sharing from a result screen through ShareDialog; each share earns coins on the server. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/**
	 * Returns the first dialog Robolectric recorded as shown that is still showing and contains a
	 * view with the given id, or null; matching on a child view finds a dialog whatever its class.
	 */
	private static Dialog shown(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void a6_shareToWeChatAndWeiboAddsCoins() throws Exception {
		String phone = newPhone();
		register(phone, "pw", 0);
		login(phone, "pw");
		sounds();
		Prize p = new Prize();
		p.setTitle("今晚的嘉宾是谁？");
		p.setKeya("甲");
		p.setKeyb("乙");
		p.setKeyc("丙");
		p.setRighto(1);
		Activity q = Robolectric.buildActivity(AnswerActivity.class,
				new Intent(app(), AnswerActivity.class).putExtra("prize", p)).setup().get();
		q.findViewById(R.id.answer_layout_daan02).performClick();
		// The dialog appears only after the answer is handled, so the test waits for it instead of
		// checking at once.
		assertTrue(waitFor(() -> shown(R.id.dialog_tishi_title_btn1) != null));
		shown(R.id.dialog_tishi_title_btn1).findViewById(R.id.dialog_tishi_title_btn1).performClick();
		// The dialog is found by its WeChat button and this one object is reused for all three
		// shares, up to the close button.
		Dialog share = shown(R.id.share_dialog_wx_frinds);
		// WeChat: the result comes back in wxapi.WXEntryActivity
		share.findViewById(R.id.share_dialog_wx_frinds).performClick();
		// The WeChat share must have started an intent naming WXEntryActivity in the app's wxapi
		// package.
		Intent wx = next(q);
		assertEquals(WXEntryActivity.class.getName(), wx.getComponent().getClassName());
		// Robolectric records started activities without launching them, so the test builds the
		// entry activity from that intent; it must finish itself once it has handled the result.
		Activity entry = Robolectric.buildActivity(WXEntryActivity.class, wx).setup().get();
		assertTrue(entry.isFinishing());
		// The award reaches SharePref only after a server round trip; 5 coins means the first
		// share was credited.
		assertTrue(waitFor(() -> new SharePref(app()).getInitialCoins() == 5));
		assertTrue(ShadowToast.showedToast("分享成功"));
		// Sina Weibo: authorises first, then posts
		ShadowToast.reset();
		share.findViewById(R.id.share_dialog_sina).performClick();
		assertTrue(waitFor(() -> new SharePref(app()).getInitialCoins() == 10));
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The QQ share is checked only by the coin total: 15 after three credited shares.
		share.findViewById(R.id.share_dialog_qq).performClick();
		assertTrue(waitFor(() -> new SharePref(app()).getInitialCoins() == 15));
		share.findViewById(R.id.share_dialog_esc).performClick();
		assertFalse(share.isShowing());
	}
}
