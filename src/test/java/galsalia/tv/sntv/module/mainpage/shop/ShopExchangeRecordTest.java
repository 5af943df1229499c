/*
 * Checks that the exchange record screen lists an exchange made by the logged-in user and that a
 * row leads back to the prize. The exchange is sent straight through ServerAPI with the same
 * request the exchange screen builds. The local balance is then set the way that screen would
 * leave it. The test then reaches the record screen from the account screen, reads the first row
 * and follows its click to ShopExchangeDetail.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.module.myaccount.MyAccountActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** M5: my account → 金币兑换记录 lists my exchanges; a row opens the prize. */
@RunWith(RobolectricTestRunner.class)
public class ShopExchangeRecordTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Test
	public void myExchangesAreListed() throws Exception {
		Kit.login(RuntimeEnvironment.getApplication(), 300);
		SharePref sp = new SharePref(RuntimeEnvironment.getApplication());
		ServerAPI api = new ServerAPI(RuntimeEnvironment.getApplication());
		// the request the exchange screen sends for one 签名海报 (100 coins)
		assertEquals("0", api.parseExchange(api.doTestShopMD5(sp.getUid(), "7", "1", sp.getUuid())).getResult());
		sp.saveInitialCoins(200);

		MyAccountActivity acc = Kit.start(MyAccountActivity.class, new Intent());
		// The link is clicked only once it exists, so the click never lands on a null view.
		Kit.waitFor(() -> acc.findViewById(R.id.tv_mynews_get_more_integrity) != null);
		acc.findViewById(R.id.tv_mynews_get_more_integrity).performClick();
		// Starting the record screen with the intent the click fired builds it the same way the
		// app would.
		ShopExchangeRecord rec = Kit.start(ShopExchangeRecord.class, Kit.next(acc, ShopExchangeRecord.class));
		assertEquals("200", ((TextView) rec.findViewById(R.id.record_total_gold_coins)).getText().toString());
		final ListView lv = ((PullToRefreshListView) rec.findViewById(R.id.shop_exchange_have_list)).getAdapterView();
		Kit.waitFor(() -> lv.getAdapter().getCount() == 1);
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("签名海报", ((TextView) row.findViewById(R.id.shop_detail_product_name)).getText().toString());
		assertEquals("-100金币", ((TextView) row.findViewById(R.id.shop_detail_product_time_change)).getText().toString());
		assertTrue(((TextView) row.findViewById(R.id.shop_detail_product_num)).length() > 0);

		// Row 0 must open the prize detail with goodsPid 7, the id that was just exchanged.
		lv.performItemClick(null, 0, 0);
		assertEquals(7, Kit.next(rec, ShopExchangeDetail.class).getIntExtra("goodsPid", 0));
	}
}
