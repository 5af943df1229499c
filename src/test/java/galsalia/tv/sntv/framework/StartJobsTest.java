/*
 * Tests the app's start and home screen under Robolectric against a local server that is started
 * once for the class. home() builds the launcher activity, checks that it forwards to MainActivity
 * and finishes, then builds MainActivity from the forwarded intent. Each test clicks views, reads
 * the started-activity queue with next() and polls with waitFor, because the screens fetch data on
 * background threads. The tests cover the index data on screen, the first-run prompt and shake
 * reward, the update dialog, tile routing through the ad screen, and headline taps.
 */
package galsalia.tv.sntv.framework;

import static galsalia.tv.sntv.framework.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.news.NewsDetailInfoActivity;
import galsalia.tv.sntv.module.yaoqianshu.YaoqianshuActivity;
import galsalia.tv.sntv.net.HttpHelper;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.BackendHelper;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import sntvstub.StubServer;

/** Jobs S1-S5: the start, the home screen and what it opens. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	/** The launcher with no ACTION_KEY goes straight on to the home screen. */
	private ActivityController<MainActivity> home() {
		ADactivity ad = Robolectric.buildActivity(ADactivity.class).setup().get();
		// next(ad) is read straight after setup, so the forward has to happen during setup and not
		// on a delay.
		Intent i = next(ad);
		assertEquals(MainActivity.class.getName(), i.getComponent().getClassName());
		assertTrue(ad.isFinishing());
		// The forwarded intent is reused, so MainActivity sees whatever extras the launcher put on
		// it.
		return Robolectric.buildActivity(MainActivity.class, i).setup();
	}

	private MainActivity launch() {
		return home().get();
	}

	/** The showing dialog that holds the view id. */
	private static Dialog shown(int id) {
		// Only a dialog that is showing counts. If several hold the id, the first in the shadow's
		// list wins; null means none.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	private static TextView tv(MainActivity m, int id) {
		return (TextView) m.findViewById(id);
	}

	@Test
	public void s1_launchShowsTheServersHomeAndSavesTheBackend() throws Exception {
		// A fresh random number means each run registers an account that the server has not seen
		// before.
		String phone = newPhone();
		register(phone, "pw1", 120);
		login(phone, "pw1");
		new ShareData(app()).saveFirst();
		ActivityController<MainActivity> c = home();
		MainActivity m = c.get();
		// The label reaches the 120 coins given at registration only after the logged-in home data
		// arrives, hence waitFor.
		assertTrue(waitFor(() -> tv(m, R.id.main_layout_glod_count).getText().toString().equals("我的金币:120")));
		JSONObject index = new JSONObject(new ServerAPI(app()).getIndex());
		assertEquals(index.getString("info"), tv(m, R.id.main_page_top_noti).getText().toString());
		assertTrue(index.getString("info").contains("你好"));
		// the notice scrolls left inside its AbsoluteLayout
		int x0 = ((AbsoluteLayout.LayoutParams) tv(m, R.id.main_page_top_noti).getLayoutParams()).x;
		settle(300);
		assertTrue(((AbsoluteLayout.LayoutParams) tv(m, R.id.main_page_top_noti).getLayoutParams()).x < x0);
		// bottom ticker: the first headline
		ViewGroup ticker = (ViewGroup) m.findViewById(R.id.main_page_bottom_least_news);
		assertTrue(waitFor(() -> ticker.getChildCount() > 0));
		assertEquals(index.getJSONArray("news").getJSONObject(0).getString("name"),
				((TextView) ticker.getChildAt(0)).getText().toString());
		// badges and the message dot (the welcome message is new)
		assertEquals(View.VISIBLE, m.findViewById(R.id.main_layout_msg).getVisibility());
		// Each badge must match its index flag both ways: shown when the flag is non-zero and
		// hidden when it is zero.
		assertEquals(index.getInt("activityflag") != 0, m.findViewById(R.id.main_layout_hot).getVisibility() == View.VISIBLE);
		assertEquals(index.getInt("guamsg") != 0, m.findViewById(R.id.main_layout_ggk_hot).getVisibility() == View.VISIBLE);
		// backend saved; the background comes from its day or night picture
		String day = new BackendHelper(app()).getDay(new ShareData(app()).getBackend());
		assertTrue(day.startsWith("http://"));
		View bg = m.findViewById(R.id.main_layout_bg);
		// The background must become a BitmapDrawable whose bitmap is 96 pixels wide, the width
		// the test expects of the downloaded picture.
		assertTrue(waitFor(() -> bg.getBackground() instanceof BitmapDrawable
				&& ((BitmapDrawable) bg.getBackground()).getBitmap().getWidth() == 96));
		// a second resume does not add the headlines again
		c.pause().resume();
		settle(2500);
		assertEquals(index.getJSONArray("news").length(), countHeadlines(m));
	}

	/** The number of headlines MainActivity holds for its ticker. */
	private int countHeadlines(MainActivity m) throws Exception {
		// The list is found by reflection by its field name, so renaming newsNews in MainActivity
		// makes getDeclaredField throw NoSuchFieldException.
		java.lang.reflect.Field f = MainActivity.class.getDeclaredField("newsNews");
		f.setAccessible(true);
		return ((java.util.List<?>) f.get(m)).size();
	}

	@Test
	public void s2_firstRunPromptsRegisterAndShakeGivesFortyCoins() throws Exception {
		// The accelerometer and the media info are set up before any screen starts, so listeners
		// and sounds created at launch find them.
		addAccelerometer();
		sounds();
		// The server count is taken before launch, so the later comparison shows that this launch
		// reported a first run.
		int installs = installs();
		MainActivity m = launch();
		Dialog reg = shown(R.id.dialog_tishi_text);
		assertTrue(((TextView) reg.findViewById(R.id.dialog_tishi_text)).getText().toString().startsWith("注册账号可保留"));
		assertEquals("立即注册", ((TextView) reg.findViewById(R.id.dialog_tishi_btn1)).getText().toString());
		// On a first run MainActivity also starts this screen with firstLoading set. The intent is
		// kept and started after the prompt has been handled.
		Intent judge = next(m);
		assertTrue(judge.getBooleanExtra("firstLoading", false));
		reg.findViewById(R.id.dialog_tishi_btn1).performClick();
		assertEquals("galsalia.tv.sntv.module.myaccount.RegisterActivity", next(m).getComponent().getClassName());
		// the index request carries isfirst=1, after which the first run is over
		assertTrue(waitFor(() -> !new ShareData(app()).getFirst()));
		assertTrue(installs() > installs);
		Activity j = start(judge);
		// A single reading of 25 on x is enough for the started screen to open the shake screen
		// with isFirst set.
		shake();
		Intent yqs = next(j);
		assertTrue(yqs.getBooleanExtra("isFirst", false));
		ActivityController<YaoqianshuActivity> y = Robolectric.buildActivity(YaoqianshuActivity.class, yqs).setup();
		// The 40 coins are seen through the initial-coins preference; waitFor covers the time the
		// screen takes to credit them.
		assertTrue(waitFor(() -> new SharePref(app()).getInitialCoins() == 40));
		y.pause().stop().destroy(); // the user leaves the screen: its coin feeder stops with it
		// the guide screen does the same on a shake
		Activity first = Robolectric.buildActivity(FirestLoaddingActivity.class).setup().get();
		// The same shake reaches the guide screen's listener, which must start the shake screen
		// with isFirst and finish itself.
		shake();
		assertTrue(next(first).getBooleanExtra("isFirst", false));
		assertTrue(first.isFinishing());
	}

	/** The first runs the server has counted, read without reporting one. */
	private static int installs() throws Exception {
		JSONObject q = new JSONObject().put("uid", "").put("msgid", "").put("isfirst", 0);
		// The index endpoint is called directly through HttpHelper with isfirst=0 and empty ids,
		// so no app preference changes; installs is the server's counter.
		return new JSONObject(HttpHelper.doGet("http://api.example/capi/getindex105.php", q)).getInt("installs");
	}

	private static Dialog updateDialog() {
		return shown(R.id.app_update_dialog_msg);
	}

	@Test
	public void s3_updateDialogDownloadsAndInstallsOrCancels() throws Exception {
		new ShareData(app()).saveFirst();
		MainActivity m = launch();
		// The update dialog appears only after a background check, hence the wait; its cancel
		// button must close it.
		assertTrue(waitFor(() -> updateDialog() != null));
		Dialog d = updateDialog();
		assertTrue(((TextView) d.findViewById(R.id.app_update_dialog_msg)).getText().toString().startsWith("新版本"));
		d.findViewById(R.id.app_update_dialog_esc).performClick();
		assertFalse(d.isShowing());

		// A second launch in the same test shows the dialog again, so cancelling does not suppress
		// it for later starts.
		MainActivity m2 = launch();
		assertTrue(waitFor(() -> updateDialog() != null));
		updateDialog().findViewById(R.id.app_update_dialog_enter).performClick();
		Intent[] install = new Intent[1];
		// The install intent appears only after the download ends. The array lets the lambda pass
		// out the intent it took, because next() removes it from the queue.
		assertTrue(waitFor(() -> (install[0] = next(m2)) != null && Intent.ACTION_VIEW.equals(install[0].getAction())));
		assertEquals("application/vnd.android.package-archive", install[0].getType());
		File apk = new File(install[0].getData().getPath());
		assertTrue(apk.length() > 0);
		// Exactly one notification must be present by the time the install intent is sent.
		assertEquals(1, shadowOf((android.app.NotificationManager) app().getSystemService(
				android.content.Context.NOTIFICATION_SERVICE)).size());
	}

	@Test
	public void s4_tilesOpenTheirScreensThroughTheAdScreen() throws Exception {
		new ShareData(app()).saveFirst();
		MainActivity m = launch();
		assertTrue(waitFor(() -> new ShareData(app()).getBackend().length() > 0));
		int[] tiles = { R.id.main_layout_yaojinbi, R.id.main_layout_game, R.id.main_layout_price, R.id.main_layout_video,
				R.id.main_layout_activity, R.id.main_layout_ggk, R.id.main_layout_kcd };
		String[] targets = { "yaoqianshu.JudgeActivity", "yaosaizi.YSZplayerActivity", "mainpage.shop.ShopActivity",
				"mainpage.video.VideoActivity", "mainpage.hot.HotActivity", "ggk.GgkImages", "newsdisclose.FastChengDuActivity" };
		for (int k = 0; k < tiles.length; k++) {
			m.findViewById(tiles[k]).performClick();
			Intent i = next(m);
			// Codes rise from 1002 in tile order and skip 1008: k=5 gives 1007, and the last tile,
			// k=6, gives 1002+6+1 = 1009.
			assertEquals(1002 + k + (k == 6 ? 1 : 0), i.getIntExtra(ADactivity.ACTION_KEY, 0));
			ADactivity ad = start(i);
			// On these first visits each code forwards at once to its own module.
			assertEquals("galsalia.tv.sntv.module." + targets[k], next(ad).getComponent().getClassName());
		}
		// the shop's ad was fetched on the first visit: now it shows for 2 s, and Back is ignored
		String url = new BackendHelper(app()).getAdMenu03(new ShareData(app()).getBackend());
		// The ad image is cached under the MD5 of its URL, and the file must exist before the shop
		// tile is tapped again.
		assertTrue(waitFor(() -> new File(Utils.DIR_CACHE_IMAGE + Utils.MD5(url)).exists()));
		m.findViewById(R.id.main_layout_price).performClick();
		ADactivity ad = start(next(m));
		assertNotNull(((ImageView) ad.findViewById(R.id.ad_layout_img)).getDrawable());
		// While the ad shows, nothing has been started yet. Back returns true, so it is consumed,
		// and the shop opens only after 2.1 s.
		assertNull(next(ad));
		assertTrue(ad.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		settle(2100);
		assertEquals("galsalia.tv.sntv.module.mainpage.shop.ShopActivity", next(ad).getComponent().getClassName());
		// the life-helper code has no screen to go on to: the ad screen closes
		ADactivity life = start(new Intent(app(), ADactivity.class).putExtra(ADactivity.ACTION_KEY, ADactivity.ACTION_LIFE));
		settle(2100);
		assertTrue(life.isFinishing());
		// login-only tiles ask to log in; "立即登录" opens the account screen
		for (int id : new int[] { R.id.main_layout_unique, R.id.main_layout_life, R.id.main_btn_shou_ji_bl_ib }) {
			m.findViewById(id).performClick();
			assertNull(next(m));
			Dialog login = shown(R.id.dialog_tishi_text);
			assertTrue(((TextView) login.findViewById(R.id.dialog_tishi_text)).getText().toString().contains("登录"));
			login.findViewById(R.id.dialog_tishi_btn).performClick();
			assertFalse(login.isShowing());
		}
		m.findViewById(R.id.main_layout_unique).performClick();
		// The other button of the same prompt, btn1, goes to the account screen.
		shown(R.id.dialog_tishi_text).findViewById(R.id.dialog_tishi_btn1).performClick();
		assertEquals("galsalia.tv.sntv.module.myaccount.MyAccountActivity", next(m).getComponent().getClassName());
		m.findViewById(R.id.main_layout_more).performClick();
		assertEquals("galsalia.tv.sntv.module.moresetting.MoreSettingActivity", next(m).getComponent().getClassName());
		// the coin count shows its tip
		m.findViewById(R.id.main_layout_glod_count).performClick();
		// The coin tip is a PopupWindow, not a dialog, so it is found through the application
		// shadow's latest popup.
		PopupWindow tip = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(tip.isShowing());
		assertTrue(text(tip.getContentView()).contains("金币"));
		// Back asks first
		assertTrue(m.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog exit = shown(R.id.dialog_tishi_title_text);
		assertEquals("确定要退出吗?", ((TextView) exit.findViewById(R.id.dialog_tishi_title_text)).getText().toString());
		assertFalse(m.isFinishing());
		exit.findViewById(R.id.dialog_tishi_title_btn).performClick();
		assertTrue(m.isFinishing());
	}

	@Test
	public void s5_headlineTapOpensThePageOrTheVideo() throws Exception {
		new ShareData(app()).saveFirst();
		MainActivity m = launch();
		JSONArray news = new JSONObject(new ServerAPI(app()).getIndex()).getJSONArray("news");
		ViewGroup ticker = (ViewGroup) m.findViewById(R.id.main_page_bottom_least_news);
		assertTrue(waitFor(() -> ticker.getChildCount() > 0));
		// The test depends on the server's first headline being type 0, which opens a page, and
		// the second being type 1, which opens a video.
		assertEquals("0", news.getJSONObject(0).getString("type"));
		// The tap goes to the ticker container, which opens the headline it currently shows.
		ticker.performClick();
		Intent page = next(m);
		assertEquals(NewsDetailInfoActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(news.getJSONObject(0).getString("url"), page.getStringExtra("url"));
		NewsDetailInfoActivity d = start(page);
		assertEquals(news.getJSONObject(0).getString("name"),
				((TextView) d.findViewById(R.id.news_detail_info_title)).getText().toString());
		assertEquals(page.getStringExtra("url"),
				shadowOf((WebView) d.findViewById(R.id.news_detail_info_web)).getLastLoadedUrl());
		d.findViewById(R.id.news_detail_info_left_btn).performClick();
		assertTrue(d.isFinishing());
		// 4 s later the ticker shows the second headline, a video
		assertEquals("1", news.getJSONObject(1).getString("type"));
		String second = news.getJSONObject(1).getString("name");
		// The ticker moves to the next headline after some seconds, and waitFor's 10 s limit
		// covers that.
		assertTrue(waitFor(() -> text(ticker).contains(second)));
		ticker.performClick();
		Intent video = next(m);
		assertEquals("galsalia.tv.sntv.module.news.PlayNewsVideoActivity", video.getComponent().getClassName());
		// The video screen receives the headline as a serialized VideoList whose video URL is the
		// headline's url.
		assertEquals(news.getJSONObject(1).getString("url"), ((VideoList) video.getSerializableExtra("video")).getVurl());
	}
}
