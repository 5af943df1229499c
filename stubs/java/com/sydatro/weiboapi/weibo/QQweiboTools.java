// Stand-in for the sydatro share library's Tencent (QQ) Weibo tools (com.sydatro.weiboapi.weibo
// .QQweiboTools): reads the token WeiboAuthorization stored; sendMsg posts nowhere and returns 0
// while the token is valid (1 means failure, as the callers expect).
package com.sydatro.weiboapi.weibo;

import android.content.Context;

public class QQweiboTools {

	private final Context context;

	public QQweiboTools(Context context) {
		this.context = context;
	}

	/** True means: authorize first. */
	public boolean checkedAccessTokenExpired() {
		return WeiboAuthorization.expired(context, WeiboAuthorization.QQ);
	}

	/** The signed-in user's id, "" before any authorization. */
	public String getClientId() {
		return WeiboAuthorization.id(context, WeiboAuthorization.QQ);
	}

	/** Returns 0 when sent, 1 on failure. */
	public int sendMsg(String text) {
		return checkedAccessTokenExpired() ? 1 : 0;
	}
}
