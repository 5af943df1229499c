/*
 * Checks the goods shop against the server. The first page holds six goods and the second page
 * one. Goods 3 is then exchanged twice by an account given exactly enough coins for two plus 7.
 * The test follows stock, coins and the exchange record, then shows that a further exchange the
 * account cannot afford changes neither stock nor coins.
 */
package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;

import org.junit.Test;

import galsalia.tv.sntv.beans.Goods;
import galsalia.tv.sntv.beans.GoodsExchange;
import galsalia.tv.sntv.beans.ShopExchange;
import galsalia.tv.sntv.beans.UserLogin;

/** Group D: goods list with pages, detail, exchange (coins and stock), exchange records. */
public class ShopServerTest extends ServerTestBase {
	@Test
	public void exchangeTakesCoinsAndStockAndIsRecorded() throws Exception {
		String first = api.getGoods(0);
		ArrayList<Goods> page0 = api.parseGoods(first);
		assertEquals(6, page0.size());
		assertEquals(1, api.parseGoodsPage(first));
		assertTrue(page0.get(0).getImage().startsWith("http://"));
		assertEquals(1, api.parseGoods(api.getGoods(1)).size());

		Goods g = api.parseGoodsDetais(api.doGetGoodsDetail("3"));
		// The balance is two prices plus 7, so a price of 50 gives 107; after buying 2, exactly 7
		// remain, which the second attempt cannot cover.
		UserLogin ul = newAccount(2 * g.getCoin() + 7);
		ShopExchange ex = api.parseExchange(api.doTestShopMD5(ul.getUid(), "3", "2", ul.getUuid()));
		// For exchanges, result "0" means success and "1" means refusal; count is the stock left
		// afterwards.
		assertEquals("0", ex.getResult());
		assertEquals(String.valueOf(g.getStock() - 2), ex.getCount());
		assertEquals(g.getStock() - 2, api.parseGoodsDetais(api.doGetGoodsDetail("3")).getStock());
		assertEquals(7, serverCoins(ul.getPhone()));

		ArrayList<GoodsExchange> rec = api.parseHaveExchangeProduct(api.doHaveExchangeProduct(ul.getUid(), "0"));
		assertEquals(1, rec.size());
		assertEquals("3", rec.get(0).getPid());
		// The record's change text includes the total spent, 2 × price.
		assertTrue(rec.get(0).getChange().contains(String.valueOf(2 * g.getCoin())));

		// refused: too few coins; nothing changes
		ex = api.parseExchange(api.doTestShopMD5(ul.getUid(), "3", "1", ul.getUuid()));
		assertEquals("1", ex.getResult());
		assertTrue(ex.getMsg().contains("金币不足"));
		assertEquals(g.getStock() - 2, api.parseGoodsDetais(api.doGetGoodsDetail("3")).getStock());
		assertEquals(7, serverCoins(ul.getPhone()));
	}
}
