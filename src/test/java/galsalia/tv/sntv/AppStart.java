/*
 * Launches the app the way the system does, under Robolectric, on a 360x640 dp xhdpi screen with
 * native graphics so the window can be drawn. The single test follows the intent that the launcher
 * started and builds that activity. It waits until the top notice has text and the bottom ticker
 * has children, then prints the visible text of the screen and of any dialog still showing, and
 * lists every other activity that was started. Last, it renders the window into a PNG.
 */
package galsalia.tv.sntv;

import static galsalia.tv.sntv.framework.Steps.*;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import galsalia.tv.sntv.framework.ADactivity;
import galsalia.tv.sntv.framework.MainActivity;
import sntvstub.StubServer;

/**
 * The start command (mvn -q test -Dtest=AppStart): starts the server stand-in, launches the
 * launcher activity as the system does, lets the screens settle, prints the visible text of the
 * screen reached and writes a picture of it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

	@BeforeClass
	public static void server() {
		StubServer.ensureStarted();
	}

	@Test
	public void launch() throws Exception {
		Activity screen = Robolectric.buildActivity(ADactivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// follow the launcher on to the home screen
		Intent i = next(screen);
		// next() takes the first recorded start; null means the launcher started nothing during
		// setup.
		assertNotNull("the launcher opened no screen", i);
		screen = start(i);
		final Activity home = screen;
		waitFor(() -> ((android.widget.TextView) home.findViewById(com.galsalia.tv.sntv.R.id.main_page_top_noti))
				.getText().length() > 0);
		// The extra 2.5 s of real and looper time lets the home screen's delayed posts run before
		// the ticker is read.
		settle(2500);
		android.view.ViewGroup ticker = (android.view.ViewGroup) home.findViewById(
				com.galsalia.tv.sntv.R.id.main_page_bottom_least_news);
		waitFor(() -> ticker.getChildCount() > 0);
		StringBuilder out = new StringBuilder("=== screen: " + home.getClass().getSimpleName() + "\n");
		out.append(text(home.getWindow().getDecorView()));
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.isShowing()) {
				out.append("=== dialog over it:\n").append(text(d.getWindow().getDecorView()));
			}
		}
		// Each next() call removes one intent, so the loop lists the remaining starts in order
		// until the queue is empty.
		for (Intent more; (more = next(home)) != null;) {
			out.append("=== it also opened: ").append(more.getComponent().getShortClassName()).append('\n');
		}
		System.out.println(out);
		View root = home.getWindow().getDecorView();
		// Bitmap.createBitmap throws for a zero width or height, so this depends on setup having
		// laid out the window.
		Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(b));
		File png = new File("target", "start.png");
		png.getParentFile().mkdirs();
		FileOutputStream f = new FileOutputStream(png);
		b.compress(Bitmap.CompressFormat.PNG, 100, f);
		f.close();
		System.out.println("=== picture: " + png.getAbsolutePath() + " (" + (home instanceof MainActivity ? "home screen" : "") + ")");
	}
}
