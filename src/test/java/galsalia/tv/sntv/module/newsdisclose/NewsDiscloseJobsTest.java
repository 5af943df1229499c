/*
 * Robolectric tests of the fast-news web screen and the phone disclose form against StubServer,
 * with the MediaImages shadow and a media scanner set up before each test. b8 logs in, opens the
 * fast-news screen from the home tile through an ad, and checks the loaded URL and the page
 * content. It then opens the more page from the disclose screen. b9 checks that a logged-out user
 * is asked to log in, then fills in text, a recording and two photos, deletes one photo and
 * submits. It reads the server's received tips by reflection to check what arrived.
 */
package galsalia.tv.sntv.module.newsdisclose;

import static galsalia.tv.sntv.framework.Steps.*;
import static galsalia.tv.sntv.module.bao.BaoSteps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;
import java.util.Map;

import galsalia.tv.sntv.framework.MainActivity;
import galsalia.tv.sntv.module.bao.BaoSteps;
import sntvstub.StubServer;

/** Jobs B8 (fast news) and B9 (phone news disclose). */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BaoSteps.MediaImages.class)
public class NewsDiscloseJobsTest {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Before
	public void media() {
		mediaScanner();
	}

	static String page(String url) throws Exception {
		InputStream in = new URL(url).openStream();
		// The whole body is read at once and decoded as UTF-8, so the contains checks compare the
		// Chinese text exactly.
		String s = new String(in.readAllBytes(), "UTF-8");
		in.close();
		return s;
	}

	/** The tips the station received, newest first (the server stand-in's own list). */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> tips() throws Exception {
		// The class is resolved through the system class loader instead of the test's own, and the
		// static TIPS list is read from the class as loaded there. Passing true runs its static
		// initialisation if it has not run yet.
		Field f = Class.forName("sntvstub.BaoRoutes", true, ClassLoader.getSystemClassLoader()).getDeclaredField("TIPS");
		f.setAccessible(true);
		// Unchecked cast: each tip is read as a map of field names to values.
		return (List<Map<String, Object>>) f.get(null);
	}

	@Test
	public void b8_fastNewsAndMore() throws Exception {
		String uid = loginNew();
		FastChengDuActivity f = throughAd(home(), R.id.main_layout_kcd, 1009);
		String url = shadowOf((WebView) f.findViewById(R.id.fast_news_web)).getLastLoadedUrl();
		// The URL must carry a numeric t, the logged-in uid and a uuid made of word characters.
		// The URL itself is the failure message.
		assertTrue(url, url.matches("http://news\\.example/adapi/kuai/index1\\.php\\?t=\\d+&uid=" + uid + "&uuid=\\w+"));
		assertTrue(page(url).contains("二环路施工"));
		assertEquals(View.GONE, f.findViewById(R.id.fast_news_report).getVisibility());
		f.findViewById(R.id.fast_news_close).performClick();
		assertTrue(f.isFinishing());
		// "更多爆料" on the phone disclose screen
		NewsDiscloseActivity d = start(next(clickTile(R.id.main_btn_shou_ji_bl_ib)));
		// The more button sits in the header inside the common content frame, so it is looked up
		// from there.
		d.findViewById(R.id.common_content_frame).findViewById(R.id.center_view_head_right_btn_myaccount_top).performClick();
		FsatNewsMore m = start(next(d));
		String more = shadowOf((WebView) m.findViewById(R.id.fast_news_web)).getLastLoadedUrl();
		assertTrue(more, more.startsWith("http://service.example/adapi/kuai/getmore.php?t=") && more.contains("&uid=" + uid));
		assertTrue(page(more).contains("更多"));
		m.findViewById(R.id.fast_news_close).performClick();
		assertTrue(m.isFinishing());
	}

	static MainActivity clickTile(int id) {
		MainActivity m = home();
		m.findViewById(id).performClick();
		return m;
	}

	@Test
	public void b9_phoneDiscloseTextVoiceAndPhotos() throws Exception {
		// logged out: the home screen asks to log in first
		MainActivity out = clickTile(R.id.main_btn_shou_ji_bl_ib);
		// While logged out, tapping the tile starts no screen and a dialog asks the user to log
		// in.
		assertNull(next(out));
		assertTrue(text(dialog().getWindow().getDecorView()).contains("您未登录，请登录后参与"));

		loginNew();
		// The location is set before the screen opens, so the address field can show the latitude.
		locateAt(30.6, 104.1);
		NewsDiscloseActivity d = start(next(clickTile(R.id.main_btn_shou_ji_bl_ib)));
		assertTrue(waitFor(() -> ((TextView) d.findViewById(R.id.tv_news_addr)).getText().toString().contains("30.6")));
		assertTrue(text(d).contains("正在爆料\n更多爆料"));
		d.findViewById(R.id.bt_news_all_sumbit).performClick();
		assertEquals("请输入新闻内容", toast());
		// The test waits until no dialog is showing before it fills in the form.
		assertTrue(waitFor(() -> !dialog().isShowing()));
		((TextView) d.findViewById(R.id.et_news_content)).setText("小区停水了");
		d.findViewById(R.id.iv_news_maik_info_iv).performClick();
		// Holding the talk button for 1500 ms produces a recording, after which the recorded
		// layout becomes visible.
		record(d.findViewById(R.id.news_press_talk_bt), 1500);
		assertTrue(waitFor(() -> d.findViewById(R.id.news_have_record_rl).getVisibility() == View.VISIBLE));
		// Each pass picks the camera option in the picture dialog and takes a photo in a different
		// colour, which gives two thumbnails.
		for (int c : new int[] { Color.RED, Color.GREEN }) {
			d.findViewById(R.id.iv_news_img_1).performClick();
			dialog().findViewById(R.id.bt_news_get_pic_from_camera).performClick();
			takePhoto(d, c);
		}
		ViewGroup thumbs = (ViewGroup) d.findViewById(R.id.ll_news_share_imgs);
		// Tapping the first thumbnail opens a dialog whose delete button removes that photo, so
		// one thumbnail is left.
		thumbs.getChildAt(0).performClick();
		dialog().findViewById(R.id.bt_news_pic_delete).performClick();
		assertEquals(1, thumbs.getChildCount());
		// The tips are counted before submitting so the new one shows up as exactly one more.
		int before = tips().size();
		d.findViewById(R.id.bt_news_all_sumbit).performClick();
		assertTrue(waitFor(() -> "爆料提交成功".equals(toast())));
		// Index 0 is the newest tip, which is the one just sent.
		Map<String, Object> tip = tips().get(0);
		assertEquals(before + 1, tips().size());
		assertEquals("小区停水了", tip.get("msg"));
		assertTrue(((String) tip.get("location")).contains("104.1"));
		assertEquals(1, ((List<?>) tip.get("img")).size());
		assertEquals(1, ((List<?>) tip.get("audio")).size());
		// the form is ready for the next tip
		assertEquals(0, thumbs.getChildCount());
		assertEquals("", ((TextView) d.findViewById(R.id.et_news_content)).getText().toString());
		assertFalse(dialog().isShowing());
	}
}
