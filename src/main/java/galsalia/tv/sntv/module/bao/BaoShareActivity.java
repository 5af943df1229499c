/*
 * Shows a screen with three share targets and a back button that finishes it, and posts one fixed
 * text to whichever target is tapped. For the two weibo targets, a click first asks the matching
 * tool whether its access token has expired. If it has, the click records the target in
 * which_weibo and starts web authorization, and the authorization listener resumes that share
 * afterwards; otherwise the share starts at once on a background thread. The WXShareUtil path
 * reports through its own callback instead. Each outcome becomes a message code sent to the
 * handler, which shows it in the reused toast.
 */
package galsalia.tv.sntv.module.bao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.sydatro.share.ShareCallback;
import com.sydatro.weiboapi.weibo.QQweiboTools;
import com.sydatro.weiboapi.weibo.SinaWeiboTools;
import com.sydatro.weiboapi.weibo.WeiboAuthorization;
import com.sydatro.wx.WXShareUtil;

import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.view.BaoHeadView;

public class BaoShareActivity extends Activity {

	/**
	 * Created once in init and reused by the handler, which only swaps its text before each show.
	 */
	private Toast toast;

	// views
	private BaoHeadView hv;

	// 分享内容
	private String share_text = "朋友们，我刚在TV摇摇乐上提交了一条精彩爆料，你想看看是什么吗，快来下载 TV摇摇乐吧！（分享自@TV摇摇乐，下载地址http://t.cn/zHessUj ）";

	// 分享成功
	private final int SHARE_SUSSEC = 0x0;
	// 分享失败
	private final int SHARE_FAIL = 0x1;
	// 验证成功
	private final int AUTH_SUSSEC = 0x2;
	// 失败
	private final int AUTH_FAIL = 0x3;

	// web认证
	private WeiboAuthorization weibo_auth;
	/**
	 * Written just before authorization(n) starts and read later by the authorization listener, so
	 * it must be set before that call to resume the right share.
	 */
	private int which_weibo; // 0 新浪, 1 腾讯

	// views
	private View v_sina;
	private View v_wx;
	private View v_tt;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bao_success);
		// init must run before shareLinster, because the click listeners use the views and
		// weibo_auth that init assigns.
		init();
		headView();
		shareLinster();
	}

	private void init() {
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		v_sina = findViewById(R.id.bao_success_sina);
		v_wx = findViewById(R.id.bao_success_wx);
		v_tt = findViewById(R.id.bao_success_tt);

		weibo_auth = new WeiboAuthorization(this);
		weibo_auth.setAuthorizationListener(new WeiboAuthorization.AuthorizationListener() {
			@Override
			public void authorizationListener(String access_token,
					int err_code, String err) {
				// err_code 0 means the authorization succeeded; which_weibo picks the share to
				// resume (0 Sina, 1 QQ). Any other code shows the 授权失败 toast.
				if (err_code == 0) {
					if (which_weibo == 0) {
						shareSina();
					} else {
						shareQQ();
					}
				} else {
					handler.sendEmptyMessage(AUTH_FAIL);
				}
			}
		});
	}

	// 分享功能
	private void shareLinster() {
		v_sina.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 新浪分享
				SinaWeiboTools sina = new SinaWeiboTools(BaoShareActivity.this);
				// An expired token sends the user through authorization first; the share is not
				// dropped, because the listener calls shareSina once err_code is 0.
				if (sina.checkedAccessTokenExpired()) {
					which_weibo = 0;
					weibo_auth.authorization(0);
				} else {
					shareSina();
				}

			}
		});

		v_tt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				QQweiboTools qq = new QQweiboTools(BaoShareActivity.this);
				if (qq.checkedAccessTokenExpired()) {
					which_weibo = 1;
					weibo_auth.authorization(1);
				} else {
					shareQQ();
				}
			}
		});

		// The callbacks only post a code to the handler, so the toast is updated on the handler's
		// thread whichever thread runs them.
		v_wx.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WXShareUtil.shareText(BaoShareActivity.this, share_text,
						new ShareCallback() {
							@Override
							public void OnSentFailed(int errorCode,
									String errMsg) {
								SDLog.i("info", "weixin share fail");
								handler.sendEmptyMessage(SHARE_FAIL);
							}

							@Override
							public void OnSentComplete(int retCode,
									String retMsg) {
								SDLog.i("info", "weixin share success");
								handler.sendEmptyMessage(SHARE_SUSSEC);
							}
						}, true);
			}
		});

	}

	private void headView() {
		hv = new BaoHeadView((ViewGroup) this.findViewById(R.id.bao_success_head));
		hv.getTitleTextView().setText("我要爆料");
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getRadioGroup().setVisibility(View.GONE);

		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Built while the activity is constructed, so it runs on the main looper; the worker threads
	 * in shareSina and shareQQ send codes here instead of touching the toast themselves.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SHARE_SUSSEC:
				toast.setText("分享成功");
				toast.show();
				break;
			case SHARE_FAIL:
				toast.setText("分享失败");
				toast.show();
				break;

			case AUTH_SUSSEC:
				toast.setText("授权成功");
				toast.show();
				break;
			case AUTH_FAIL:
				toast.setText("授权失败");
				toast.show();
				break;

			default:
				break;
			}
		};
	};

	private void shareSina() {
		// The send runs on its own thread so the network call stays off the thread that handles
		// clicks.
		new Thread() {
			@Override
			public void run() {
				SinaWeiboTools sina = new SinaWeiboTools(BaoShareActivity.this);
				long wid = sina.sendMsg(share_text);
				SDLog.i("info", "qq wid : " + wid);
				// A returned id of 0 counts as failure; any other value counts as success.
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
				QQweiboTools QQ = new QQweiboTools(BaoShareActivity.this);
				// The test is reversed here: a result of 1 counts as failure and any other value,
				// including 0, as success.
				if (QQ.sendMsg(share_text) == 1) {
					handler.sendEmptyMessage(SHARE_FAIL);
				} else {
					handler.sendEmptyMessage(SHARE_SUSSEC);
				}
			}
		}.start();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is passed to weibo_auth, which lets an authorization started by
		// authorization(n) complete and call the listener set in init.
		weibo_auth.authorizeCallBack(requestCode, resultCode, data);
	}
}
