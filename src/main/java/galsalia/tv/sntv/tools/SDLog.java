package galsalia.tv.sntv.tools;

import android.util.Log;

import com.galsalia.tv.sntv.BuildConfig;

/**
 * Debug log that writes only in DEBUG builds. A null message is logged as "null", because
 * android.util.Log throws on a null message.
 */
public class SDLog {

	public static void i(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}
}
