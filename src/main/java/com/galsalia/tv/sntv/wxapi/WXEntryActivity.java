/*
 * Shows a "share succeeded" toast when the result code is 0 and a "share failed" toast for any
 * other code, then returns an empty string.
 */
package com.galsalia.tv.sntv.wxapi;

import android.widget.Toast;

import com.sydatro.wx.WXBaseActivity;

public class WXEntryActivity extends WXBaseActivity {
	@Override
	protected String getResultMessage(int ret) {
		
		switch (ret) {
		case 0:
			Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			break;
		default:
			Toast.makeText(this, "分享失败", Toast.LENGTH_SHORT).show();
			break;
		}
		return "";
		
	}
}
