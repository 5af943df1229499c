/*
 * Bottom panel that posts share_text to Sina Weibo, QQ Weibo or WeChat friends. For either weibo,
 * onClick first checks the stored token. If the token has expired, it starts authorization and
 * records the target in which_weibo, so authorizationListener can share once the grant succeeds.
 * Each share runs on a new thread and reports back through handler, which shows a result toast and
 * calls the optional onResultListener.
 */
package galsalia.tv.sntv.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.sydatro.share.ShareCallback;
import com.sydatro.weiboapi.weibo.QQweiboTools;
import com.sydatro.weiboapi.weibo.SinaWeiboTools;
import com.sydatro.weiboapi.weibo.WeiboAuthorization;
import com.sydatro.weiboapi.weibo.WeiboAuthorization.AuthorizationListener;
import com.sydatro.wx.WXShareUtil;

import galsalia.tv.sntv.tools.SDLog;

@SuppressLint("HandlerLeak")
public class ShareDialog implements OnClickListener,
		AuthorizationListener {

	private Context context;
	private Dialog dialog;

	private String share_text = "";

	private WeiboAuthorization weibo_auth;

	private Toast toast;

	private onResultListener l;

	@SuppressLint("ShowToast")
	public ShareDialog(Context context) {
		this.context = context;
		dialog = new Dialog(context, 1);
		Window mWindow = dialog.getWindow();
		mWindow.setBackgroundDrawableResource(R.color.transparent);
		mWindow.setWindowAnimations(R.style.Animations_PopDown_ShowBottom);
		// Width -1 is MATCH_PARENT and height -2 is WRAP_CONTENT. With BOTTOM gravity, the panel
		// spans the width and sits at the bottom.
		mWindow.setLayout(-1, -2);
		mWindow.setGravity(Gravity.BOTTOM);

		dialog.setContentView(R.layout.share_dialog);

		dialog.findViewById(R.id.share_dialog_sina).setOnClickListener(this);
		dialog.findViewById(R.id.share_dialog_qq).setOnClickListener(this);
		dialog.findViewById(R.id.share_dialog_wx_frinds).setOnClickListener(
				this);
		dialog.findViewById(R.id.share_dialog_esc).setOnClickListener(this);

		weibo_auth = new WeiboAuthorization(context);
		weibo_auth.setAuthorizationListener(this);
		// A single toast is created here and reused. The handler only changes its text before each
		// show.
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}
	
	public void setShareText(String text){
		share_text = text;
	}

	public void showDialog(String text) {
		share_text = text;
		dialog.show();
	}

	/**
	 * 0 means Sina and 1 means QQ. The value is set only when authorization starts and is read
	 * when authorization reports back. A success while it is still -1 therefore shares nothing.
	 */
	private int which_weibo = -1;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.share_dialog_sina:
			SinaWeiboTools sina = new SinaWeiboTools(context);
			if (sina.checkedAccessTokenExpired()) {
				which_weibo = 0;
				weibo_auth.authorization(which_weibo);
			} else {
				shareSina();
			}
			break;
		case R.id.share_dialog_qq:
			QQweiboTools qq = new QQweiboTools(context);
			if (qq.checkedAccessTokenExpired()) {
				which_weibo = 1;
				weibo_auth.authorization(which_weibo);
			} else {
				shareQQ();
			}

			break;
		case R.id.share_dialog_wx_frinds:
			// The cast requires context to be an Activity. Both callbacks post to handler instead
			// of touching the toast themselves.
			WXShareUtil.shareText((Activity) context, share_text,
					new ShareCallback() {

						@Override
						public void OnSentFailed(int errorCode, String errMsg) {
							SDLog.i("info", "weixin share fail");
							handler.sendEmptyMessage(SHARE_FAIL);
						}

						@Override
						public void OnSentComplete(int retCode, String retMsg) {
							SDLog.i("info", "weixin share success");
							handler.sendEmptyMessage(SHARE_SUSSEC);
						}
					}, true);

			break;
		case R.id.share_dialog_esc:
			dialog.dismiss();
			break;
		default:
			break;
		}
	}

	private void shareSina() {
		new Thread() {
			@Override
			public void run() {
				SinaWeiboTools sina = new SinaWeiboTools(context);
				// A returned id of 0 counts as failure; any other value counts as success.
				long wid = sina.sendMsg(share_text);
				SDLog.i("info", "qq wid : " + wid);
				if (wid == 0) {
					handler.sendEmptyMessage(SHARE_FAIL);
				} else {
					handler.sendEmptyMessage(SHARE_SUSSEC);
				}
			}
		}.start();
	}

	private void shareQQ() {
		new Thread() {
			@Override
			public void run() {
				QQweiboTools QQ = new QQweiboTools(context);
				// For QQ, a return value of 1 counts as failure and any other value as success.
				if (QQ.sendMsg(share_text) == 1) {
					handler.sendEmptyMessage(SHARE_FAIL);
				} else {
					handler.sendEmptyMessage(SHARE_SUSSEC);
				}
			}
		}.start();
	}

	public void setOnResultListener(onResultListener l) {
		this.l = l;
	}

	/**
	 * onSusses follows a successful share. onFinal follows either a failed share or a failed
	 * authorization.
	 */
	public interface onResultListener {
		public void onSusses();

		public void onFinal();
	}

	private final int SHARE_SUSSEC = 0;
	private final int SHARE_FAIL = 1;
	private final int AUTH_SUSSEC = 2;
	private final int AUTH_FAIL = 3;
	/**
	 * Built without a Looper argument, so messages are handled on the thread that constructs the
	 * ShareDialog. The share threads post here so toasts and listener calls run on that thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_SUSSEC:
				toast.setText("分享成功");
				if (l != null)
					l.onSusses();
				toast.show();
				break;
			case SHARE_FAIL:
				toast.setText("分享失败");
				if (l != null)
					l.onFinal();
				toast.show();
				break;
			case AUTH_SUSSEC:
				toast.setText("授权成功");
				toast.show();
				break;
			case AUTH_FAIL:
				toast.setText("授权失败");
				if (l != null)
					l.onFinal();
				toast.show();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public void authorizationListener(String access_token, int err_code,
			String err) {
		// Example: the Sina token has expired, so onClick sets which_weibo to 0. An err_code of 0
		// here then calls shareSina, while any other code posts AUTH_FAIL.
		if (err_code == 0) { // 授权成功
			if (which_weibo == 0) {
				shareSina();
			}
			if (which_weibo == 1) {
				shareQQ();
			}
		} else {
			handler.sendEmptyMessage(AUTH_FAIL);
		}
	}

	/**
	 * Passes the three values unchanged to weibo_auth. The parameters match those of
	 * Activity.onActivityResult.
	 */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		weibo_auth.authorizeCallBack(requestCode, resultCode, data);
	}

}
