// Stand-in for the sydatro share library's callback (com.sydatro.share.ShareCallback): the result
// of a WeChat share, handed over by WXBaseActivity.
package com.sydatro.share;

public interface ShareCallback {

	public void OnSentComplete(int retCode, String retMsg);

	public void OnSentFailed(int errorCode, String errMsg);
}
