package galsalia.tv.sntv.module.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import galsalia.tv.sntv.framework.ADactivity;
import galsalia.tv.sntv.framework.Steps;
import galsalia.tv.sntv.net.ServerTestBase;

/**
 * Shared steps of the game job tests (G1-G8): screens are opened the way the home tiles open them
 * (ADactivity with the tile's ACTION_KEY) and closed again after each test, so no game thread
 * outlives its test.
 */
public abstract class GamesTestBase extends ServerTestBase {
	private final List<ActivityController<?>> opened = new ArrayList<ActivityController<?>>();

	@Before
	public void device() {
		Steps.addAccelerometer();
		// frames follow the looper clock, so the games' endless hint animations let the looper idle
		ShadowChoreographer.setPaused(true);
		// every raw sound is a 60 s clip: no clip (or loop) ends during a test
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void closeAll() {
		for (int i = opened.size() - 1; i >= 0; i--) {
			try {
				opened.get(i).pause().stop().destroy();
			} catch (RuntimeException e) {
				// already gone
			}
		}
		Steps.settle(100);
	}

	/** Starts the activity the intent names, as the system does after startActivity. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> launch(Intent i) {
		try {
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(i.getComponent().getClassName()), i).setup();
			opened.add(c);
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Only created (not yet started); the test starts it, and it is closed after the test. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> ActivityController<T> created(Intent i) {
		try {
			ActivityController<T> c = Robolectric.buildActivity(
					(Class<T>) Class.forName(i.getComponent().getClassName()), i).create();
			opened.add(c);
			return c;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	protected <T extends Activity> T open(Intent i) {
		return this.<T>launch(i).get();
	}

	/** The intent ADactivity sends on for a home tile's ACTION_KEY. */
	protected Intent tile(int actionKey) {
		Intent i = new Intent(ctx, ADactivity.class).putExtra(ADactivity.ACTION_KEY, actionKey);
		Activity ad = open(i);
		Intent next = Steps.next(ad);
		assertNotNull("ADactivity went nowhere", next);
		assertTrue(ad.isFinishing());
		return next;
	}

	/** Opens what the activity started last (fails when it started nothing). */
	protected <T extends Activity> T follow(Activity a, Class<T> expected) {
		Intent i = Steps.next(a);
		assertNotNull(a.getClass().getSimpleName() + " started nothing", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return open(i);
	}

	protected static boolean waitFor(BooleanSupplier c) {
		return Steps.waitFor(c);
	}

	/** Steps.waitFor with a longer limit, for the game rounds that sleep on their threads. */
	protected static boolean waitFor(long ms, BooleanSupplier c) {
		long end = System.currentTimeMillis() + ms;
		while (!Steps.waitFor(c)) {
			if (System.currentTimeMillis() > end) {
				return false;
			}
		}
		return true;
	}

	/** The showing dialog holding the view id, or null. */
	protected static Dialog shown(int id) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing() && d.findViewById(id) != null) {
				return d;
			}
		}
		return null;
	}

	/** Waits for a dialog with the view id to show. */
	protected static Dialog awaitDialog(int id) {
		Dialog[] d = new Dialog[1];
		assertTrue("no dialog with " + id, waitFor(() -> (d[0] = shown(id)) != null));
		return d[0];
	}

	protected static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The rules and prize pages: CDTVWebActivity shows the title and loads the url as given. */
	protected void checkWebPage(Activity from, String title, String url) {
		Intent i = Steps.next(from);
		assertEquals(CDTVWebActivity.class.getName(), i.getComponent().getClassName());
		assertEquals(title, i.getStringExtra("title"));
		assertEquals(url, i.getStringExtra("url"));
		Activity web = open(i);
		assertEquals(title, text(web, R.id.text_head_title));
		assertEquals(url, shadowOf((WebView) web.findViewById(R.id.cdtv_web_wv)).getLastLoadedUrl());
		web.findViewById(R.id.btn_head_left).performClick();
		assertTrue(web.isFinishing());
	}

	/** Shakes the phone and returns what the activity started (fails when it starts nothing). */
	protected static Intent shakeFor(Activity a) {
		Steps.shake();
		Intent[] i = new Intent[1];
		assertTrue("the shake started nothing", waitFor(() -> (i[0] = shadowOf(a).getNextStartedActivity()) != null));
		return i[0];
	}

	/** A phone shaken for a moment: a few strong readings 150 ms apart (the dice screens take one per 100 ms). */
	protected static void shaking() {
		for (int k = 0; k < 4; k++) {
			Steps.shake();
			Steps.settle(150);
		}
	}

	protected static boolean visible(Activity a, int id) {
		return a.findViewById(id).getVisibility() == View.VISIBLE;
	}
}
