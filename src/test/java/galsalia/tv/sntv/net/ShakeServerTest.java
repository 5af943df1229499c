package galsalia.tv.sntv.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.beans.UserLogin;
import galsalia.tv.sntv.tools.ShareData;

/** Groups A and C: shake for coins, confirm the prize, coins for sharing. */
public class ShakeServerTest extends ServerTestBase {
	@Test
	public void shakePrizeIsCreditedOnceOnConfirm() throws Exception {
		UserLogin ul = newAccount(40);
		Prize p = null;
		for (int i = 0; i < 30 && (p == null || !p.isResult()); i++) {
			p = api.checkSign();
		}
		assertTrue("a prize within 30 shakes", p.isResult());
		assertTrue(p.getAwards() > 0);
		// the term id comes back as uterm with the next shake
		assertEquals(p.getTid() + "", new ShareData(ctx).getUterm());
		assertEquals(40, serverCoins(ul.getPhone()));
		assertTrue(api.uploadPrize("", p.getSeqid(), p.getAwardtype()));
		assertEquals(40 + p.getAwards(), serverCoins(ul.getPhone()));
		// refused: the same prize a second time
		assertFalse(api.uploadPrize("", p.getSeqid(), p.getAwardtype()));
		assertEquals(40 + p.getAwards(), serverCoins(ul.getPhone()));
	}

	@Test
	public void shareRewardIsLimitedPerDay() throws Exception {
		UserLogin ul = newAccount(10);
		for (int i = 1; i <= 3; i++) {
			assertEquals(5, api.getWeiboShareGold());
			assertEquals(10 + 5 * i, serverCoins(ul.getPhone()));
		}
		// refused: a fourth reward the same day
		assertEquals(-1, api.getWeiboShareGold());
		assertEquals(25, serverCoins(ul.getPhone()));
	}
}
