/*
 * Drives the prize-exchange screen against the stub server and checks coins and stock on both the
 * phone and the server. open starts ShopExchangeDetail for a product id and returns once the stock
 * label is filled. stock parses that label back into a number. exchange types a count, taps the
 * exchange button and confirms the dialog. The first test follows one exchange from the logged-out
 * refusal to the server totals; the second checks the limits of the count buttons and each way an
 * exchange is refused, either by the app or by the server.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** M4: exchange a prize; the count and coin rules. */
@RunWith(RobolectricTestRunner.class)
public class ShopExchangeDetailTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/**
	 * A non-empty stock label means the product reply has been shown, so stock() can parse it
	 * right after this returns.
	 */
	private static ShopExchangeDetail open(int pid) throws Exception {
		final ShopExchangeDetail d = Kit.start(ShopExchangeDetail.class, new Intent().putExtra("goodsPid", pid));
		Kit.waitFor(() -> ((TextView) d.findViewById(R.id.shop_detail_product_num)).length() > 0);
		return d;
	}

	private static int stock(ShopExchangeDetail d) {
		// The label reads "库存量: N"; stripping the prefix leaves N for Integer.parseInt, which
		// throws if the label holds anything else.
		return Integer.parseInt(((TextView) d.findViewById(R.id.shop_detail_product_num)).getText().toString()
				.replace("库存量: ", ""));
	}

	/** taps 兑换 with the count, then 要得 in the confirm dialog; returns the confirm text */
	private static String exchange(ShopExchangeDetail d, String count) {
		((EditText) d.findViewById(R.id.shop_detail_product_changed_count)).setText(count);
		d.findViewById(R.id.iv_shop_exchange_button).performClick();
		// The confirm text is captured before the button is clicked, while the dialog still shows
		// it.
		String text = Kit.dialogText();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_tishi_btn).performClick();
		return text;
	}

	@Test
	public void exchangeTakesCoinsAndStock() throws Exception {
		ShopExchangeDetail d = open(3);
		d.findViewById(R.id.iv_shop_exchange_button).performClick();
		assertEquals("登录帐号后，才能兑换奖品", Kit.dialogText());

		// With 450 coins, two prizes priced at 400 in total leave 450 − 400 = 50, both in the
		// local preference and on the server.
		Kit.login(d, 450);
		int before = stock(d);
		assertEquals("本次兑换消费400金币,当前余额450金币,确认兑换?", exchange(d, "2"));
		Kit.waitFor(() -> "摇迷你兑换成功,剩余金币数:50".equals(Kit.dialogText()));
		assertEquals(before - 2, stock(d));
		assertEquals(50, new SharePref(d).getInitialCoins());
		assertEquals(50, Kit.serverCoins(d));
		// A fresh screen reloads the stock from the server, so this shows the decrease was stored
		// there and not only on the label.
		assertEquals(before - 2, stock(open(3)));
	}

	@Test
	public void countAndCoinRules() throws Exception {
		ShopExchangeDetail d = open(5);
		EditText count = (EditText) d.findViewById(R.id.shop_detail_product_changed_count);
		int stock = stock(d);
		// Two taps past the stock show that the plus button stops at the stock and then turns
		// disabled; the minus taps likewise stop at 1, never 0.
		for (int i = 0; i < stock + 2; i++) {
			d.findViewById(R.id.shop_detail_more_add).performClick();
		}
		assertEquals(stock + "", count.getText().toString());
		assertFalse(d.findViewById(R.id.shop_detail_more_add).isEnabled());
		for (int i = 0; i < stock + 2; i++) {
			d.findViewById(R.id.shop_detail_short_limit).performClick();
		}
		assertEquals("1", count.getText().toString());

		// too few coins here: refused before any request
		Kit.login(d, 700);
		// The server's later toast puts this prize at 800, so 700 local coins fail the app's own
		// check.
		exchange(d, "1");
		assertEquals("金币不足,请获取更多金币", Kit.dialogText());
		// more coins here than on the server: the server refuses and keeps its coins and stock
		new SharePref(d).saveInitialCoins(5000);
		exchange(d, "1");
		Kit.waitFor(() -> "金币不足，需要800枚金币".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(700, Kit.serverCoins(d));
		assertEquals(stock, stock(open(5)));
		assertEquals(5000, new SharePref(d).getInitialCoins());
		// an empty or a non-number count: the same warning, and nothing is sent
		for (String bad : new String[] { "", "2a" }) {
			// Clearing the last toast makes each pass assert on its own warning and not on the
			// previous one.
			ShadowToast.reset();
			count.setText(bad);
			d.findViewById(R.id.iv_shop_exchange_button).performClick();
			assertEquals("请输入正确的数量", ShadowToast.getTextOfLatestToast());
		}
		assertEquals(700, Kit.serverCoins(d));
		assertEquals(stock, stock(open(5)));
	}
}
