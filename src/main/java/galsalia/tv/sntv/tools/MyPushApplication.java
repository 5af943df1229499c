/*
 * Application subclass whose onCreate logs, runs the base setup, then turns on JPush debug mode
 * and initializes JPush for the process.
 */
package galsalia.tv.sntv.tools;

import android.app.Application;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

public class MyPushApplication extends Application {
	private static final String TAG = "MyPushApplication";

	@Override
	public void onCreate() {
		Log.d(TAG, "onCreate");
		super.onCreate(); 
		 JPushInterface.setDebugMode(true);
		 JPushInterface.init(this);
	}
	 
}
