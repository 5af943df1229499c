// Stand-in for the sydatro share library's WeChat share (com.sydatro.wx.WXShareUtil): WeChat is
// not installed here, so shareText keeps the callback and opens the app's own
// <package>.wxapi.WXEntryActivity directly, as WeChat would after a share; that activity
// (a WXBaseActivity) reports the result to the callback.
package com.sydatro.wx;

import android.app.Activity;
import android.content.Intent;

import com.sydatro.share.ShareCallback;

public class WXShareUtil {

	/** The share waiting for its result; the result arrives in another activity. */
	static ShareCallback pending;

	/** timeline: true shares to Moments, false to a chat. */
	public static void shareText(Activity activity, String text, ShareCallback callback, boolean timeline) {
		pending = callback;
		Intent i = new Intent();
		i.setClassName(activity.getPackageName(), activity.getPackageName() + ".wxapi.WXEntryActivity");
		i.putExtra("text", text);
		i.putExtra("timeline", timeline);
		activity.startActivity(i);
	}
}
