package galsalia.tv.sntv.module.bao;

import static galsalia.tv.sntv.framework.Steps.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.galsalia.tv.sntv.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import galsalia.tv.sntv.framework.ADactivity;
import galsalia.tv.sntv.framework.MainActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;

/** Steps shared by the tip and news job tests. */
public class BaoSteps {

	/** A new account on the server, logged in as the login screen leaves it. */
	public static String loginNew() throws Exception {
		String phone = newPhone();
		register(phone, "pw", 0);
		String uid = login(phone, "pw").getString("uid");
		prefs().edit().putString("userNumber", phone).commit();
		return uid;
	}

	/** The home screen, as the launcher opens it. */
	public static MainActivity home() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a home tile that goes through the ad screen and returns the screen behind the ad. */
	public static <T extends Activity> T throughAd(MainActivity m, int tile, int key) {
		m.findViewById(tile).performClick();
		Intent i = next(m);
		assertEquals(key, i.getIntExtra("ACTION_KEY", 0));
		ADactivity ad = start(i);
		Intent[] target = new Intent[1];
		assertTrue(waitFor(() -> (target[0] = next(ad)) != null));
		return start(target[0]);
	}

	public static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	public static ListView list(View root, int id) {
		return ((PullToRefreshListView) root.findViewById(id)).getAdapterView();
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Pulls the list down (reload) or, scrolled to its end, up (load more), as a finger does. */
	public static void pull(ListView lv, boolean up) {
		View v = lv;
		while (!(v instanceof PullToRefreshListView)) {
			v = (View) v.getParent();
		}
		PullToRefreshListView p = (PullToRefreshListView) v;
		p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		p.layout(0, 0, 480, 800);
		for (int i = 0; up && i < 3 && lv.getLastVisiblePosition() < lv.getCount() - 1; i++) {
			lv.setSelection(lv.getCount() - 1);
			p.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			p.layout(0, 0, 480, 800);
		}
		float from = up ? 700 : 100, to = up ? 100 : 700;
		touch(p, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 10; i++) {
			touch(p, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
		}
		touch(p, MotionEvent.ACTION_UP, to);
	}

	/** A JPEG picture file. */
	public static File jpeg(String name, int color) throws Exception {
		File f = new File(app().getCacheDir(), name);
		Bitmap bm = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bm.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		bm.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return f;
	}

	/** A tip posted with the app's own request, as the post screen sends it; returns its id. */
	public static String post(String msg, File... pics) throws Exception {
		JSONObject o = new JSONObject();
		o.put("phone", "1");
		o.put("area_id", "1");
		o.put("msg", msg);
		JSONObject r = new JSONObject(new ServerAPI(app()).doUploadBaoAudioAndPic(o,
				pics.length == 0 ? null : pics, null));
		assertEquals("1", r.getString("result"));
		return r.getString("id");
	}

	/** The server's view of a post (detail.php), read with the app's own request. */
	public static JSONObject detail(String id) throws Exception {
		return new JSONObject(new ServerAPI(app()).getBaoInfoTest(id, "0"));
	}

	public static String text(Activity a) {
		return galsalia.tv.sntv.framework.Steps.text(a.getWindow().getDecorView());
	}

	static final int FEED_LIST = R.id.bao_list_lv;
}
