/*
 * Walks from the home tile through the ad screen to the activity list, then on to one activity
 * page, using the shared Kit steps. A refresh is made to fail by setting the default proxy to port
 * 9 on localhost. The list must then keep its rows and show the failure toast, and the proxy is
 * restored in finally so later requests reach the server again. Tapping a row while logged out
 * shows the login prompt. After Kit.login, the same tap starts the page, whose loaded URL must end
 * with the activity id and the account's uuid and uid. Each copied page class is then started with
 * that intent and must show the same title.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.net.InetSocketAddress;
import java.net.ProxySelector;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import galsalia.tv.sntv.module.mainpage.Kit;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SharePref;
import sntvstub.StubServer;

/** M1: home tile 活动 → activity list → activity page (logged out: login prompt). */
@RunWith(RobolectricTestRunner.class)
public class HotActivityTest {
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Test
	public void listThenPage() throws Exception {
		HotActivity hot = Kit.tile(R.id.main_layout_activity, HotActivity.class);
		final ListView lv = ((PullToRefreshListView) hot.findViewById(R.id.lv_hot_sport)).getAdapterView();
		// Waits until the adapter is set and holds at least one row. Kit.waitFor idles the main
		// looper between checks and fails after 60 s.
		Kit.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
		assertEquals("热门活动", ((TextView) hot.findViewById(R.id.text_head_title)).getText().toString());
		// a reload the server can't answer keeps the list and says so
		int n = lv.getAdapter().getCount();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		ProxySelector direct = ProxySelector.getDefault();
		// Every HTTP request now goes through this proxy, so the pull-down refresh cannot reach
		// the server.
		ProxySelector.setDefault(ProxySelector.of(new InetSocketAddress("127.0.0.1", 9)));
		try {
			Kit.pull(hot.findViewById(R.id.lv_hot_sport), true);
			Kit.waitFor(() -> "获取数据失败".equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			// Restoring the proxy in finally keeps the later login and page fetch working even if
			// the wait times out.
			ProxySelector.setDefault(direct);
		}
		assertEquals(n, lv.getAdapter().getCount());

		lv.performItemClick(null, 0, 0);
		assertEquals("登录帐号,继续参加活动", Kit.dialogText());

		Kit.login(hot, 0);
		SharePref sp = new SharePref(hot);
		lv.performItemClick(null, 0, 0);
		// The page is started after a background step, so the test waits for any started activity.
		// Kit.next then skips others until it reaches SportImageInfo.
		Kit.waitFor(() -> shadowOf(hot).peekNextStartedActivity() != null);
		Intent i = Kit.next(hot, SportImageInfo.class);
		String name = i.getStringExtra("name"), aid = i.getStringExtra("aid");
		// The list URL already carries a time query, which is why the page's URL must continue
		// with "&aid=".
		assertTrue(i.getStringExtra("url").contains("?time="));

		SportImageInfo page = Kit.start(SportImageInfo.class, i);
		assertEquals(name, ((TextView) page.findViewById(R.id.center_view_head_title)).getText().toString());
		String url = shadowOf((WebView) page.findViewById(R.id.hot_sport_webView_web)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("&aid=" + aid + "&u=" + sp.getUuid() + "&uid=" + sp.getUid()));
		// what the WebView would show: the server's page for this activity and user
		assertTrue(Kit.get(url).contains(name));

		// the older copies of the page open the same activity when started
		for (Class<? extends android.app.Activity> c : java.util.Arrays.asList(CopyOfSportImageInfo.class,
				Copy_2_of_SportImageInfo.class, html5_SportImageInfo.class)) {
			android.app.Activity a = Kit.start(c, i);
			assertEquals(name, ((TextView) a.findViewById(R.id.center_view_head_title)).getText().toString());
		}
		// Copy_2 is started once more only to check that its web view loaded a URL.
		assertNotNull(shadowOf((WebView) Kit.start(Copy_2_of_SportImageInfo.class, i)
				.findViewById(R.id.hot_sport_webView_web)).getLastLoadedUrl());
	}
}
