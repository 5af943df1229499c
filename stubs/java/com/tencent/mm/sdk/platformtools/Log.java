// Stand-in for the WeChat SDK's log helper (com.tencent.mm.sdk.platformtools.Log): forwards to
// android.util.Log.
package com.tencent.mm.sdk.platformtools;

public class Log {

	public static void i(String tag, String msg) {
		// android.util.Log refuses a null message.
		android.util.Log.i(tag, msg == null ? "null" : msg);
	}
}
