package galsalia.tv.sntv.framework;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.Random;
import java.util.function.BooleanSupplier;

import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.Utils;

/** Shared steps of the job tests: waiting on the app's threads, reading screens, test accounts. */
public class Steps {
	private static final Random RND = new Random();

	/** Runs the main looper, with its clock following real time, until c holds (or 10 s pass). */
	public static boolean waitFor(BooleanSupplier c) {
		long end = System.currentTimeMillis() + 10000;
		long last = System.currentTimeMillis();
		while (true) {
			long now = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.max(20, now - last)));
			last = now;
			if (c.getAsBoolean()) {
				return true;
			}
			if (System.currentTimeMillis() > end) {
				return false;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
	}

	/** Lets the screens run for ms of real (and looper) time. */
	public static void settle(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() > end);
	}

	public static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return app().getSharedPreferences("SNTV2", Context.MODE_PRIVATE);
	}

	/** Starts the activity an intent names, as the system would after startActivity. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent i) {
		try {
			Class<T> c = (Class<T>) Class.forName(i.getComponent().getClassName());
			ActivityController<T> ctl = Robolectric.buildActivity(c, i).setup();
			return ctl.get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	public static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	public static String nextName(Activity a) {
		Intent i = next(a);
		return i == null ? null : i.getComponent().getShortClassName();
	}

	/** The text of every shown TextView under v. */
	public static String text(View v) {
		StringBuilder sb = new StringBuilder();
		collect(v, sb);
		return sb.toString();
	}

	private static void collect(View v, StringBuilder sb) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** One strong accelerometer reading, as a shaken phone gives. */
	public static void shake() {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		Sensor s = sm.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(s).setValues(new float[] { 25f, 0f, 9.8f }).build());
	}

	/** Gives the device an accelerometer; call before the shaking screen starts. */
	public static void addAccelerometer() {
		SensorManager sm = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
		shadowOf(sm).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
	}

	/** Lets MediaPlayer.create play the app's raw sounds (Robolectric knows no media by default). */
	public static void sounds() {
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(500, 0));
	}

	public static String newPhone() {
		return "139" + String.format("%08d", RND.nextInt(100000000));
	}

	/** Registers an account on the server with the app's own requests and returns the reply. */
	public static JSONObject register(String phone, String pass, int coins) throws Exception {
		ServerAPI api = new ServerAPI(app());
		api.sentCode(phone, "2468");
		return new JSONObject(api.doRegister(phone, pass, Utils.numberEncryptOffen(coins + ""),
				Utils.numberEncryptOffen("2468"), null, null, null, null, null));
	}

	/** Logs in with the app's own request and keeps the session as the login screen does. */
	public static JSONObject login(String phone, String pass) throws Exception {
		JSONObject o = new JSONObject(new ServerAPI(app()).doLogin(phone, pass));
		prefs().edit().putBoolean("login", true).putString("uid", o.getString("uid"))
				.putString("uuid", o.getString("uuid")).putString("userAccount", phone).commit();
		return o;
	}
}
