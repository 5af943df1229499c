// Stand-in for the sydatro share library's WeChat result screen (com.sydatro.wx.WXBaseActivity):
// WeChat is not present, so the share started by WXShareUtil counts as delivered (code 0). The
// subclass turns the code into a message, which is shown, then the pending ShareCallback gets the
// result and the screen closes.
package com.sydatro.wx;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.sydatro.share.ShareCallback;

public abstract class WXBaseActivity extends Activity {

	/** ret: 0 success, anything else failure. */
	protected abstract String getResultMessage(int ret);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int ret = 0;
		String msg = getResultMessage(ret);
		if (msg != null && msg.length() > 0) {
			Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
		}
		ShareCallback cb = WXShareUtil.pending;
		WXShareUtil.pending = null;
		if (cb != null) {
			if (ret == 0) {
				cb.OnSentComplete(ret, msg);
			} else {
				cb.OnSentFailed(ret, msg);
			}
		}
		finish();
	}
}
