// Stand-in for the JPush push SDK (cn.jpush.android.api.JPushInterface): the app only switches
// debug mode on and starts the service at launch; no push service exists here, so both do nothing.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
