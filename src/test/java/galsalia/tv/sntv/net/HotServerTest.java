/*
 * Checks hot activities and scratch cards against the server. The first test reads the activity
 * list and claims the reward of activity 11 twice; only the first claim pays and is recorded. The
 * second scratches the first card and checks the balance against its cost and any prize. It then
 * shows that a card costing more than the balance is refused without a charge.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import galsalia.tv.sntv.beans.GoodsExchange;
import galsalia.tv.sntv.beans.IsAward;
import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.module.mainpage.hot.HotSportJasonParser;
import galsalia.tv.sntv.module.mainpage.hot.SportImage;

/** Group E: hot activities and their reward, scratch cards (cost and prize), award records. */
public class HotServerTest extends ServerTestBase {
	@Test
	public void activityRewardIsPaidOnce() throws Exception {
		// Parses the activity list fetched directly with HttpUtils; the first entry must be aid
		// 11, with a URL that has no query string.
		ArrayList<SportImage> acts = new HotSportJasonParser()
				.parse(HttpUtils.getEntity("http://hotapp.example/capi/activity/list.php", null, 2));
		assertEquals("11", acts.get(0).getAid());
		assertTrue(!acts.get(0).getUrl().contains("?"));
		UserLogin ul = newAccount(5);
		// The parsed result starts with "1:" on a payout and "0:" on a refusal; the payout takes 5
		// to 25, so the reward is 20.
		assertTrue(api.parseTestHotMD5(api.doTestHotMD5(ul.getUid(), "11")).startsWith("1:"));
		assertEquals(25, serverCoins(ul.getPhone()));
		// refused: the same reward again
		assertTrue(api.parseTestHotMD5(api.doTestHotMD5(ul.getUid(), "11")).startsWith("0:"));
		assertEquals(25, serverCoins(ul.getPhone()));
		ArrayList<GoodsExchange> rec = api.parseHaveHotReward(api.doHaveHotReward(ul.getUid(), "0"));
		assertEquals("11", rec.get(0).getPid());
		assertTrue(rec.get(0).getUrl().contains("aid=11"));
	}

	@Test
	public void scratchCardChargesItsCostAndPaysItsPrize() throws Exception {
		ArrayList<SportImage> cards = api.getGGKInfo();
		SportImage card = cards.get(0);
		assertEquals("1", card.getIsaward());
		int cost = card.getCoins();
		UserLogin ul = newAccount(100);
		String str = api.getCheckaward(card.getAid());
		IsAward a = api.parseCheckaward(str);
		Prize p = api.parseGgkPrize(str);
		assertEquals("", a.getAlertmsg());
		// won counts only when p reports a result; for example, a cost of 10 and a prize of 30
		// would leave 100 − 10 + 30 = 120.
		int won = p.isResult() ? p.getAwards() : 0;
		assertEquals(100 - cost + won, serverCoins(ul.getPhone()));
		// A win names the amount in msg, while a loss must still carry a non-empty keyc.
		assertTrue(p.isResult() ? a.getMsg().contains(won + "") : p.getKeyc().length() > 0);

		// refused: a card dearer than the coins left; nothing is charged
		UserLogin poor = newAccount(20);
		// The third card is expected to cost more than 20, so the alert mentions 金币 and the
		// balance stays at 20.
		a = api.parseCheckaward(api.getCheckaward(cards.get(2).getAid()));
		assertTrue(a.getAlertmsg().contains("金币"));
		assertEquals(20, serverCoins(poor.getPhone()));
	}
}
