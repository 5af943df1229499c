/*
 * Covers the food-guide flow and the single-value editor under Robolectric, using static helpers
 * from the shared step classes for starting screens, waiting and reading text. The guide test
 * opens the ad screen with action code 1011 and follows the intent it starts, first to the guide
 * and then to the recommend form. It submits that form logged out, then logged in with the shop
 * name and photo missing in turn, and finally with everything filled in. Success is checked both
 * in the app, where the form clears, and on the server, where the guide's main URL must serve the
 * new shop name. The second test checks the result code and extras the editor hands back.
 */
package galsalia.tv.sntv.module.lifehelper;

import static galsalia.tv.sntv.framework.Steps.*;
import static galsalia.tv.sntv.module.bao.BaoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.InputStream;
import java.net.URL;

import galsalia.tv.sntv.framework.ADactivity;
import galsalia.tv.sntv.module.bao.BaoSteps;
import galsalia.tv.sntv.module.newsdisclose.InformationChangedActivity;
import galsalia.tv.sntv.tools.FileChangedString;
import sntvstub.StubServer;

/** Job B11: the food guide, recommending a restaurant, and the edit-one-value screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaoSteps.MediaImages.class)
public class FoodJobsTest {

	/**
	 * Runs once for the class, before either test.
	 */
	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Before
	public void media() {
		mediaScanner();
	}

	/**
	 * Writes text straight into a field found by id. The view must be a TextView, or the cast
	 * fails.
	 */
	static void set(android.app.Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	@Test
	public void b11_foodGuideAndRecommend() throws Exception {
		// the food guide opens through the ad screen's food code
		ADactivity ad = start(new Intent(app(), ADactivity.class).putExtra("ACTION_KEY", 1011));
		// A one-element array lets the lambda keep the intent it finds while waitFor polls.
		Intent[] to = new Intent[1];
		assertTrue(waitFor(() -> (to[0] = next(ad)) != null));
		HaoChiZuiActivity h = start(to[0]);
		// The guide's web view must have loaded exactly the main URL constant.
		assertEquals(FileChangedString.File_main_url, shadowOf((WebView) h.findViewById(R.id.hao_chi_zui_web)).getLastLoadedUrl());
		assertTrue(text(h).contains("好吃嘴\n我要推荐"));
		h.findViewById(R.id.center_view_head_right_btn_myaccount_top).performClick();
		Intent ri = next(h);
		// logged out: the login prompt
		MyRecommendFoodActivity r = start(ri);
		r.findViewById(R.id.iv_my_fav_sumbit_bt).performClick();
		assertTrue(text(dialog().getWindow().getDecorView()).contains("您未登录，请登录后参与"));
		loginNew();
		// After loginNew, the form is started again from the same intent, because the first copy
		// was opened while logged out.
		r = start(ri);
		r.findViewById(R.id.iv_my_fav_sumbit_bt).performClick();
		assertEquals("请输入店名", toast());
		// The nanoTime suffix (0 to 999) usually makes the name differ between runs, so the server
		// check below finds this submission and not an older one.
		String shop = "川味小馆" + System.nanoTime() % 1000;
		set(r, R.id.iv_my_fav_shop_name_et, shop);
		set(r, R.id.iv_my_fav_address_et, "人民南路1号");
		set(r, R.id.iv_my_fav_most_love_et, "回锅肉");
		set(r, R.id.iv_my_fav_reason_et, "量足味正");
		r.findViewById(R.id.iv_my_fav_sumbit_bt).performClick();
		assertEquals("请上传美食照片", toast());
		r.findViewById(R.id.iv_my_fav_img_2).performClick();
		dialog().findViewById(R.id.bt_news_get_pic_from_camera_delete).performClick();
		takePhoto(r, Color.RED);
		r.findViewById(R.id.iv_my_fav_sumbit_bt).performClick();
		// r was reassigned above, so the lambda needs this unchanged copy.
		MyRecommendFoodActivity fr = r;
		assertTrue(waitFor(() -> "推荐美食成功".equals(toast())));
		assertEquals("", ((TextView) fr.findViewById(R.id.iv_my_fav_shop_name_et)).getText().toString());
		// Fetches the guide page directly, outside the app, to confirm the server stored the
		// recommendation.
		InputStream in = new URL(FileChangedString.File_main_url).openStream();
		assertTrue(new String(in.readAllBytes(), "UTF-8").contains(shop));
		in.close();
	}

	@Test
	public void b11_informationChangedReturnsTheText() {
		InformationChangedActivity c = start(new Intent(app(), InformationChangedActivity.class)
				.putExtra("changedTitle", "请输入地址").putExtra("changedType", "addr"));
		assertTrue(text(c).contains("请输入地址"));
		set(c, R.id.information_changed_content_et, "春熙路");
		c.findViewById(R.id.information_changed_sumbit).performClick();
		assertTrue(c.isFinishing());
		// The editor returns result code 6, with the typed text and the type it was given as
		// extras.
		assertEquals(6, shadowOf(c).getResultCode());
		assertEquals("春熙路", shadowOf(c).getResultIntent().getStringExtra("writeInfoStr"));
		assertEquals("addr", shadowOf(c).getResultIntent().getStringExtra("writeInfoType"));
	}
}
