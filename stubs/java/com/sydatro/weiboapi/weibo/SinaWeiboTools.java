// Stand-in for the sydatro share library's Sina Weibo tools (com.sydatro.weiboapi.weibo
// .SinaWeiboTools): reads the token WeiboAuthorization stored; sendMsg posts nowhere and returns a
// new status id while the token is valid (0 means failure, as the callers expect).
package com.sydatro.weiboapi.weibo;

import android.content.Context;

public class SinaWeiboTools {

	private final Context context;

	public SinaWeiboTools(Context context) {
		this.context = context;
	}

	/** True means: authorize first. */
	public boolean checkedAccessTokenExpired() {
		return WeiboAuthorization.expired(context, WeiboAuthorization.SINA);
	}

	/** The signed-in Weibo user id, 0 before any authorization. */
	public long getUid() {
		String id = WeiboAuthorization.id(context, WeiboAuthorization.SINA);
		return id.length() == 0 ? 0 : Long.parseLong(id);
	}

	/** Returns the id of the new status, or 0 on failure. */
	public long sendMsg(String text) {
		if (checkedAccessTokenExpired()) {
			return 0;
		}
		return System.currentTimeMillis();
	}
}
