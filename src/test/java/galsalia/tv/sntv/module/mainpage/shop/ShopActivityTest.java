/*
 * Opens the prize shop from the home tile and checks its paging and the two ways a prize opens.
 * The first page fills two rows of the three-per-row list, a pull-up adds a third row, and that
 * last row leaves its second slot invisible. Prize 1 opens its detail page directly. Prize 4 first
 * opens an advert screen, which after its timer starts the detail page with the same goods id. A
 * separate test recreates the activity, as a turned screen would, and expects a single child in
 * the content frame.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import sntvstub.StubServer;

/** M3: home tile 奖品 → prize shop, three a row, more on pull-up; a prize with an advert shows it first. */
@RunWith(RobolectricTestRunner.class)
public class ShopActivityTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Test
	public void browseAndOpenPrizes() throws Exception {
		ShopActivity shop = Kit.tile(R.id.main_layout_price, ShopActivity.class);
		PullToRefreshListView ptr = (PullToRefreshListView) shop.findViewById(R.id.main_page_shop_frame_list);
		final ListView lv = ptr.getAdapterView();
		// Two rows are expected on the first page.
		Kit.waitFor(() -> lv.getAdapter().getCount() == 2);
		assertEquals("奖品超市", ((TextView) shop.findViewById(R.id.text_head_title)).getText().toString());
		View row = lv.getAdapter().getView(0, null, lv);
		assertEquals("300", ((TextView) row.findViewById(R.id.shop_item_gold1)).getText().toString());

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		lv.setSelection(1);
		// The last row is selected first, so the upward drag from the bottom asks for more prizes
		// rather than a refresh.
		Kit.pull(ptr, false);
		Kit.waitFor(() -> lv.getAdapter().getCount() == 3);
		row = lv.getAdapter().getView(2, null, lv);
		// The new third row is not full, and its second slot stays hidden.
		assertEquals(View.INVISIBLE, row.findViewById(R.id.shop_item_r2).getVisibility());

		// prize 1: straight to its detail page
		lv.getAdapter().getView(0, null, lv).findViewById(R.id.shop_item_img1).performClick();
		// Kit.next skips any other started activity and returns the detail intent. Its goodsPid
		// must be 1.
		assertEquals(1, Kit.next(shop, ShopExchangeDetail.class).getIntExtra("goodsPid", 0));
		// prize 4 has an advert: shown for 2 s, then the detail page
		lv.getAdapter().getView(1, null, lv).findViewById(R.id.shop_item_img1).performClick();
		Intent ad = Kit.next(shop, ShopInfoAdvert.class);
		ShopInfoAdvert adv = Kit.start(ShopInfoAdvert.class, ad);
		// The advert's timer runs on the main looper, so each poll advances the clock 500 ms until
		// the advert starts an activity.
		Kit.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			return shadowOf(adv).peekNextStartedActivity() != null;
		});
		assertEquals(4, Kit.next(adv, ShopExchangeDetail.class).getIntExtra("goodsPid", 0));
	}

	@Test
	public void aTurnedScreenShowsOneShop() {
		ShopActivity shop = Robolectric.buildActivity(ShopActivity.class).setup().recreate().get();
		// After recreation, the frame must hold one shop view, not two.
		assertEquals(1, ((ViewGroup) shop.findViewById(R.id.common_content_frame)).getChildCount());
	}
}
