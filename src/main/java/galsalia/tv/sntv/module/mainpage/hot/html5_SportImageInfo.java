/*
 * Shows an activity's H5 page in an HTML5WebView created in code and placed in a FrameLayout. aid
 * and uuid are appended to the URL from the intent; uid is not. The left button just finishes.
 * Back first closes a custom view if HTML5WebView has one up, and onStop halts loading. The
 * handler and reward fields follow SportImageInfo.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

import galsalia.tv.sntv.beans.IsAward;
import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.module.ggk.GgkActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.HTML5WebView;

/**
 *
 * 类说明
 * 运动活动介绍H5页面
 *
 */
public class html5_SportImageInfo extends Activity {

	/**
	 * What codes the handler switches on: 0 for the server reward check, 1 for the local boo
	 * check.
	 */
	private static final int IS_APPAND_AWARD_YES = 0;
	private static final int IS_APPAND_AWARD_YES_LOCAL = 1;
	private HTML5WebView          mWebView;
	private TextView         tvHeadTitle;
	private String           url;
	private String           aid;
	private Button           ShowLeft;
	private Button           btn_right;
	private SharePref        pref;
	private Toast            toast;
	private ServerAPI        api;
	private Prize            prize;
	private IsAward          isAward;
	private String isaward;
	private Dialog           mDialog;
	private JSONObject       obj;
	private String           uid;
	private boolean boo   = false;
	private FrameLayout frame;

	private Handler            handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_APPAND_AWARD_YES:
				// Case 0 reads isAward, prize and mDialog, so all three must be set before this
				// message is sent.
				if (isAward.getResult().equals("1") && isAward.getS().equals("1")) {
					Intent i = new Intent(html5_SportImageInfo.this, GgkActivity.class);
					i.putExtra("prize", prize);
					startActivity(i);
					mDialog.dismiss();
				} else {
					toast.setText("本活动奖励只限一次，您已参加了。感谢参与!");
					toast.show();
					mDialog.dismiss();
				}
				break;
			case IS_APPAND_AWARD_YES_LOCAL:
				SDLog.i("info", "boo:" + boo);
				if (boo) {
					toast.setText("本活动奖励只限一次，您已参加了。感谢参与!");
					toast.show();
				}
				break;
			default:
				break;
			}
		}
	};

	private void setupView() {
		btn_right = (Button) this.findViewById(R.id.center_view_head_title_right_btn);
		tvHeadTitle = (TextView) this.findViewById(R.id.center_view_head_title);
		tvHeadTitle.requestFocus();
		pref = new SharePref(html5_SportImageInfo.this);
		toast = Toast.makeText(html5_SportImageInfo.this, "", Toast.LENGTH_SHORT);
		api = new ServerAPI(html5_SportImageInfo.this);
		url = getIntent().getStringExtra("url");
		isaward = getIntent().getStringExtra("isaward");
		aid = getIntent().getStringExtra("aid");
		// Joins with "&", so the intent URL must already hold a query, e.g. "…?id=3" becomes
		// "…?id=3&aid=…&u=…".
		url += "&aid=" + aid + "&u=" + pref.getUuid();
		SDLog.i("info", "isaward:" + isaward);
		btn_right.setVisibility(View.INVISIBLE);
		String name = getIntent().getStringExtra("name");
		tvHeadTitle.setText(name);
		ShowLeft = (Button) this.findViewById(R.id.center_view_head_title_left_btn);
		ShowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		frame = (FrameLayout) findViewById(R.id.hot_frame_f);
		mWebView = new HTML5WebView(this);
	    // HTML5WebView supplies its own container from getLayout; that container, not the WebView,
	    // is added to the frame.
	    frame.addView(mWebView.getLayout());
	    mWebView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.hot_frame);
		setupView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	 public void onStop() {
	        super.onStop();
	        mWebView.stopLoading();
	    }

	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        // Back is consumed only while a custom view is showing; otherwise the activity's
	        // default back handling applies.
	        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.inCustomView()) {
	            mWebView.hideCustomView();
	            return true;
	        }

	        return super.onKeyDown(keyCode, event);
	    }
}
