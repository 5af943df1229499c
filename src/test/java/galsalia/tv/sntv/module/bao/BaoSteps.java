package galsalia.tv.sntv.module.bao;

import static galsalia.tv.sntv.framework.Steps.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import galsalia.tv.sntv.framework.ADactivity;
import galsalia.tv.sntv.framework.MainActivity;
import galsalia.tv.sntv.module.feedback.RecorderService;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.Utils;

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
		new ShareData(app()).saveFirst(); // not the first run
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Taps a home tile that goes through the ad screen and returns the screen behind the ad. */
	public static <T extends Activity> T throughAd(MainActivity m, int tile, int key) {
		return start(behindAd(m, tile, key));
	}

	/** Taps a home tile that goes through the ad screen and returns what the ad starts. */
	public static Intent behindAd(MainActivity m, int tile, int key) {
		m.findViewById(tile).performClick();
		Intent i = next(m);
		assertEquals(key, i.getIntExtra("ACTION_KEY", 0));
		ADactivity ad = start(i);
		Intent[] target = new Intent[1];
		assertTrue(waitFor(() -> (target[0] = next(ad)) != null));
		return target[0];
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
		for (int i = 0; i < 3 && (up ? lv.getLastVisiblePosition() < lv.getCount() - 1
				: lv.getChildCount() > 0 && lv.getChildAt(0).getTop() < 0); i++) {
			lv.setSelection(up ? lv.getCount() - 1 : 0);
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

	/**
	 * Holds the talk button for about ms and lets go, as a finger does; the recorder service gets
	 * its start and stop requests, and the microphone's bytes land in the file it records to.
	 */
	public static ServiceController<RecorderService> record(View talk, long ms) throws Exception {
		long t = SystemClock.uptimeMillis();
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		ServiceController<RecorderService> rs = Robolectric.buildService(RecorderService.class, start).create()
				.startCommand(0, 1);
		FileOutputStream out = new FileOutputStream(Utils.DIR_CACHE_MP3 + "feedback_record.amr");
		out.write("#!AMR\n voice".getBytes());
		out.close();
		settle(ms);
		talk.dispatchTouchEvent(MotionEvent.obtain(t, t + ms, MotionEvent.ACTION_UP, 10, 10, 0));
		Intent[] stop = new Intent[1];
		assertTrue(waitFor(() -> (stop[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null));
		rs.withIntent(stop[0]).startCommand(0, 2);
		return rs;
	}

	/** The photo the camera app would write where the screen asked it to, then its result. */
	public static void takePhoto(android.app.Activity a, int color) throws Exception {
		ShadowActivity.IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
		Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		jpeg("shot.jpg", color).renameTo(new File(out.getPath()));
		shadowOf(a).receiveResult(r.intent, android.app.Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The device's last known position, which the location stand-in reports. */
	public static void locateAt(double lat, double lng) {
		Location loc = new Location(LocationManager.NETWORK_PROVIDER);
		loc.setLatitude(lat);
		loc.setLongitude(lng);
		loc.setTime(System.currentTimeMillis());
		shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE))
				.setLastKnownLocation(LocationManager.NETWORK_PROVIDER, loc);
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

	/** The newest tip on the board (index.php, nh=0), read with the app's own request. */
	public static JSONObject newest() throws Exception {
		return new JSONObject(new ServerAPI(app()).getBaoTest("0", "0", "", "")).getJSONArray("n").getJSONObject(0);
	}

	public static String text(Activity a) {
		return galsalia.tv.sntv.framework.Steps.text(a.getWindow().getDecorView());
	}


	/**
	 * The media scanner: Android hands a camera request's file:// output to it (old target SDKs)
	 * and keeps the answer; this one answers with the same file.
	 */
	public static class Media extends ContentProvider {
		public Bundle call(String method, String arg, Bundle extras) {
			Bundle b = new Bundle();
			b.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return b;
		}

		public boolean onCreate() {
			return true;
		}

		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(Uri u) {
			return null;
		}

		public Uri insert(Uri u, ContentValues v) {
			return null;
		}

		public int delete(Uri u, String s, String[] a) {
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	public static void mediaScanner() {
		Robolectric.setupContentProvider(Media.class, "media");
	}

	/** The gallery's store: no media provider runs here, so adding a picture to it is a no-op. */
	@Implements(MediaStore.Images.Media.class)
	public static class MediaImages {
		@Implementation
		protected static String insertImage(ContentResolver cr, String path, String name, String desc) {
			return null;
		}

		@Implementation
		protected static String insertImage(ContentResolver cr, Bitmap source, String title, String desc) {
			return source == null ? null : "content://media/external/images/media/1";
		}
	}
}
