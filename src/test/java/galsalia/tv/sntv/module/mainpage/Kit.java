package galsalia.tv.sntv.module.mainpage;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.time.Duration;
import java.util.Random;
import java.util.concurrent.Callable;

import org.apache.http.util.EntityUtils;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import galsalia.tv.sntv.beans.UserRegister;
import galsalia.tv.sntv.framework.ADactivity;
import galsalia.tv.sntv.framework.MainActivity;
import galsalia.tv.sntv.net.HttpUtils;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;

/** Shared steps of the activity / shop / video / upload tests. */
public final class Kit {
	private static int seq;

	/** idles the main looper until cond holds (background threads post their results there) */
	public static void waitFor(Callable<Boolean> cond) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (cond.call()) {
				return;
			}
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(25);
		}
	}

	/** forgets the upload table handle of an earlier test (each test has its own app data) */
	public static void freshDb() throws Exception {
		java.lang.reflect.Field f = galsalia.tv.sntv.module.uploadservice.UploadDBTools.class.getDeclaredField("dbTools");
		f.setAccessible(true);
		f.set(null, null);
	}

	/** a video file of n bytes in the app's cache (n < 0: gone by the time it is uploaded) */
	public static java.io.File file(String name, int n) throws Exception {
		Context ctx = org.robolectric.RuntimeEnvironment.getApplication();
		java.io.File f = new java.io.File(ctx.getCacheDir(), name);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(ctx, android.net.Uri.fromFile(f)),
				new ShadowMediaPlayer.MediaInfo(5000, 0));
		if (n >= 0) {
			byte[] b = new byte[n];
			new Random(n).nextBytes(b);
			java.nio.file.Files.write(f.toPath(), b);
		}
		return f;
	}

	/** a new account on the server (through the app's register call) with coins, logged in locally */
	public static String login(Context ctx, int coins) throws Exception {
		ServerAPI api = new ServerAPI(ctx);
		String phone = "139" + String.format("%08d", (System.currentTimeMillis() / 10 + seq++) % 100000000);
		api.sentCode(phone, "1234");
		UserRegister ur = api.parseRegister(api.doRegister(phone, "pw", Utils.numberEncryptOffen(coins + ""),
				Utils.numberEncryptOffen("1234"), null, null, null, null, null));
		SharePref sp = new SharePref(ctx);
		sp.saveLogin(true);
		sp.saveUid(ur.getUid());
		sp.saveUuid(ur.getUuid());
		sp.saveAccount(phone);
		sp.saveInitialCoins(coins);
		return phone;
	}

	/** the coins the server holds for the logged-in account (through the app's login call) */
	public static int serverCoins(Context ctx) throws Exception {
		ServerAPI api = new ServerAPI(ctx);
		return Integer.parseInt(api.parseLogin(api.doLogin(new SharePref(ctx).getAccount(), "pw")).getCoin());
	}

	public static String get(String url) throws Exception {
		return EntityUtils.toString(HttpUtils.getEntity(url, null, 1), "UTF-8");
	}

	/** the home screen, as after the first run */
	public static MainActivity home() throws Exception {
		final ShareData sd = new ShareData(org.robolectric.RuntimeEnvironment.getApplication());
		sd.saveFirst();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// the backend settings (ads, adverts of goods) the home screen fetches and keeps
		waitFor(() -> sd.getBackend() != null && sd.getBackend().length() > 0);
		return home;
	}

	/** the next activity `from` started of the given class (others it started are skipped) */
	public static Intent next(Activity from, Class<?> cls) {
		Intent i;
		while ((i = shadowOf(from).getNextStartedActivity()) != null) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(cls.getName())) {
				return i;
			}
		}
		assertNotNull("not started: " + cls.getSimpleName(), i);
		return null;
	}

	public static <T extends Activity> T start(Class<T> cls, Intent i) {
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** taps a home tile and goes through the ad screen to the screen it opens */
	public static <T extends Activity> T tile(int tileId, Class<T> cls) throws Exception {
		MainActivity home = home();
		home.findViewById(tileId).performClick();
		ADactivity ad = start(ADactivity.class, next(home, ADactivity.class));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		return start(cls, next(ad, cls));
	}

	/** text of the prompt dialog (dialog_tishi / dialog_tishi1) on screen */
	public static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return null;
		}
		TextView t = (TextView) d.findViewById(R.id.dialog_tishi_text);
		if (t == null) {
			t = (TextView) d.findViewById(R.id.dialog_tishi1_text);
		}
		return t == null ? null : t.getText().toString();
	}

	private static void touch(View v, int action, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, 100, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** a finger pull on a pull-to-refresh list: down (refresh) or up (load more) */
	public static void pull(View ptr, boolean down) {
		float from = down ? 10 : ptr.getHeight() - 10, to = down ? from + 600 : from - 600;
		touch(ptr, MotionEvent.ACTION_DOWN, from);
		for (int i = 1; i <= 10; i++) {
			touch(ptr, MotionEvent.ACTION_MOVE, from + (to - from) * i / 10);
		}
		touch(ptr, MotionEvent.ACTION_UP, to);
	}
}
