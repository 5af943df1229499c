// Stand-in for the sydatro share library's Weibo sign-in (com.sydatro.weiboapi.weibo
// .WeiboAuthorization): no Sina or Tencent Weibo service is reachable here, so authorization(which)
// grants a local token at once (stored for SinaWeiboTools/QQweiboTools) and answers through the
// listener on the main thread with that token and err_code 0.
package com.sydatro.weiboapi.weibo;

import java.util.Random;
import java.util.UUID;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class WeiboAuthorization {

	public interface AuthorizationListener {
		public void authorizationListener(String access_token, int err_code, String err);
	}

	static final int SINA = 0, QQ = 1;
	/** A granted token lasts 30 days. */
	static final long EXPIRES_MS = 30L * 24 * 3600 * 1000;

	private final Context context;
	private AuthorizationListener listener;

	public WeiboAuthorization(Context context) {
		this.context = context;
	}

	public void setAuthorizationListener(AuthorizationListener listener) {
		this.listener = listener;
	}

	/** which: 0 Sina Weibo, 1 Tencent (QQ) Weibo. */
	public void authorization(int which) {
		final String token = UUID.randomUUID().toString().replace("-", "");
		String p = which == SINA ? "sina_" : "qq_";
		String id = which == SINA ? String.valueOf(1000000000L + new Random().nextInt(Integer.MAX_VALUE))
				: UUID.randomUUID().toString().replace("-", "").toUpperCase();
		prefs(context).edit().putString(p + "token", token)
				.putLong(p + "expires", System.currentTimeMillis() + EXPIRES_MS)
				.putString(p + "id", id).commit();
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.authorizationListener(token, 0, "");
				}
			}
		});
	}

	/** Forwarded from onActivityResult; this stand-in starts no activity, so there is nothing to finish. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
	}

	static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("sydatro_weibo", Context.MODE_PRIVATE);
	}

	/** True when the service has no token or its token has run out. */
	static boolean expired(Context context, int which) {
		String p = which == SINA ? "sina_" : "qq_";
		SharedPreferences sp = prefs(context);
		return sp.getString(p + "token", "").length() == 0
				|| sp.getLong(p + "expires", 0) < System.currentTimeMillis();
	}

	static String id(Context context, int which) {
		return prefs(context).getString((which == SINA ? "sina_" : "qq_") + "id", "");
	}
}
