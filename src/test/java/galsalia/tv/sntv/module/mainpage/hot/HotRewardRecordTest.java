/*
 * Claims a reward on the server for a new account, then follows My Account to the reward list and
 * on to the detail of its single row. The claim is made by fetching the server's claim address for
 * activity 11 with the account's uid, as the activity page's web view would. The list must then
 * hold exactly one entry. The detail screen must show the activity name, an eight-digit number and
 * a plus-20-coin line.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** M2: my account → 活动奖励记录 → one reward → its detail. */
@RunWith(RobolectricTestRunner.class)
public class HotRewardRecordTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Test
	public void claimedRewardIsListedWithDetail() throws Exception {
		// Kit.login registers a fresh account with 0 coins and stores its uid locally, so both the
		// claim and the list belong to this account.
		Kit.login(RuntimeEnvironment.getApplication(), 0);
		SharePref sp = new SharePref(RuntimeEnvironment.getApplication());
		// the reward link of the activity page (what its WebView follows)
		Kit.get("http://api.example/capi/activity/claim.php?aid=11&uid=" + sp.getUid());

		MyAccountActivity acc = Kit.start(MyAccountActivity.class, new Intent());
		// Waits until the screen has built the view before tapping it.
		Kit.waitFor(() -> acc.findViewById(R.id.tv_mynews_invite_friends) != null);
		acc.findViewById(R.id.tv_mynews_invite_friends).performClick();
		HotRewardRecord rec = Kit.start(HotRewardRecord.class, Kit.next(acc, HotRewardRecord.class));
		final ListView lv = ((PullToRefreshListView) rec.findViewById(R.id.hot_exchange_have_list)).getAdapterView();
		// Exactly one row is expected, since the fresh account has made only this claim.
		Kit.waitFor(() -> lv.getAdapter().getCount() == 1);
		// getView builds row 0 directly, so its text can be read without laying out the list.
		TextView name = (TextView) lv.getAdapter().getView(0, null, lv).findViewById(R.id.hot_detail_product_name);
		assertEquals("周末好声音投票", name.getText().toString());

		lv.performItemClick(null, 0, 0);
		HotSportDetail detail = Kit.start(HotSportDetail.class, Kit.next(rec, HotSportDetail.class));
		assertEquals("周末好声音投票", ((TextView) detail.findViewById(R.id.hot_detail_head_title)).getText().toString());
		assertTrue(((TextView) detail.findViewById(R.id.hot_detail_product_money)).getText().toString().matches("\\d{8}"));
		// The changed-time field is expected to show the coin award of the claim.
		assertEquals("+20金币", ((TextView) detail.findViewById(R.id.hot_detail_changed_time)).getText().toString());
	}
}
