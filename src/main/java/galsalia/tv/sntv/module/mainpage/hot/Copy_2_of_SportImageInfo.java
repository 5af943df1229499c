/*
 * Opens a web page in an embedded WebView and titles the header with the intent's "name" extra.
 * The page address is built from the intent's "url" extra plus the activity id and the device uuid
 * from SharePref. Links on the same host as that address stay in the view, other links go to an
 * outside app, and JavaScript alert and confirm calls appear as native dialogs. Page scripts can
 * reach the activity through an object registered as "jsExtend", which can run the page's wave()
 * function or close the activity. A worker-thread award check reports to a main-thread Handler,
 * SharePref holds a per-user JSON list of taken activity ids, and resume and pause are reported to
 * the analytics agent.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.content.ActivityNotFoundException;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.IsAward;
import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.module.ggk.GgkActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.LoginDialog;

public class Copy_2_of_SportImageInfo extends Activity {
	private WebView mWebView;
	private Button ShowLeft;
	private TextView tvHeadTitle;
	private Button btn_right;
	private ServerAPI api;
	private String url;
	private String isaward;
	private Toast toast;
	private String uid;
	/**
	 * Activity id from the intent; it is appended to the page address and is the value matched in
	 * each user's stored list.
	 */
	private String aid;
	private Prize prize;
	private IsAward isAward;
	private Dialog mDialog;
	private SharePref pref;
	private JSONObject obj;
	/**
	 * Set to true by checkedHasGetReward on a stored match; read by the handler's local-check
	 * branch.
	 */
	private boolean boo = false;
	private LoginDialog register_dialog;
	
	private static final int IS_APPAND_AWARD_YES = 0;
	private static final int IS_APPAND_AWARD_YES_LOCAL = 1;

	@SuppressLint({ "SetJavaScriptEnabled", "ShowToast" })
	private void setupView() {
		register_dialog=new LoginDialog(this);
		btn_right = (Button) findViewById(R.id.center_view_head_title_right_btn);
		tvHeadTitle = (TextView) findViewById(R.id.center_view_head_title);
		mWebView = (WebView) findViewById(R.id.hot_sport_webView_web);
		tvHeadTitle.requestFocus();
		pref = new SharePref(this);
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		api = new ServerAPI(this);
		url = getIntent().getStringExtra("url");
		isaward = getIntent().getStringExtra("isaward");
		aid = getIntent().getStringExtra("aid");
		url += "&aid="+aid+"&u="+pref.getUuid();
		SDLog.i("info", "isaward:" + isaward);

		btn_right.setVisibility(View.INVISIBLE);

		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.getSettings().setBuiltInZoomControls(true);
		SDLog.i("info", "url--> "+url);
		mWebView.loadUrl(url);
		mWebView.setWebChromeClient(new CustomWebChromeClient());
		// Registers the bridge under the name jsExtend, so page scripts call methods such as
		// jsExtend.exit().
		mWebView.addJavascriptInterface(new JavaScriptInterface(),"jsExtend");
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String host = Uri.parse(Copy_2_of_SportImageInfo.this.url).getHost();
				if (host != null && host.equalsIgnoreCase(Uri.parse(url.trim()).getHost())) {
					mWebView.loadUrl(url.trim());
				} else {
					// A link to any other host, or one with no host, is sent as an ACTION_VIEW
					// intent; if no app can open it, the exception is only logged and the page
					// stays as it is.
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url.trim())));
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
				}
				// Returning true in both branches stops the WebView from loading the link itself,
				// since the same-host case has already loaded it by hand.
				return true;
			}
			// These error and page start/finish overrides only defer to the default WebViewClient
			// behaviour.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
			}
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}
		});
		String name = getIntent().getStringExtra("name");
		tvHeadTitle.setText(name);
		ShowLeft = (Button) findViewById(R.id.center_view_head_title_left_btn);
		ShowLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Copy_2_of_SportImageInfo.this.finish();
			}
		});

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_page_hot_frame_info);
		setupView();
		rightBtn();
	}

	private void rightBtn() {
	}

	/**
	 * Created on the main thread as a field, so message handling and posted runnables run on the
	 * UI thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case IS_APPAND_AWARD_YES:
				// The result and s fields must both be "1" to open GgkActivity with the prize;
				// otherwise the once-only toast appears, and either way the loading dialog is
				// dismissed.
				if (isAward.getResult().equals("1")
						&& isAward.getS().equals("1")) {
					Intent i = new Intent(Copy_2_of_SportImageInfo.this,
							GgkActivity.class);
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
				if(boo){
					toast.setText("本活动奖励只限一次，您已参加了。感谢参与!");
					toast.show();
				}
				break;
			}
		}
	};

	/**
	 * 获取活动奖励信息
	 */
	private void getIfAttendReward() {
		// The dialog is shown before the worker thread starts and is dismissed by the handler when
		// the result arrives.
		showDialog();
		// Network access runs off the main thread; isAward and prize are set before the message is
		// sent, so the handler sees both.
		new Thread() {
			@Override
			public void run() {
				String checkAwardStr = null;
				try {
					checkAwardStr = api.getCheckaward(aid);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					isAward = api.parseCheckaward(checkAwardStr);// 判断是否参与
				} catch (JSONException e) {
					e.printStackTrace();
				}
				try {
					prize = api.parseGgkPrize(checkAwardStr);// 获取奖品信息
					prize.setTitle(getIntent().getStringExtra("name"));
					handler.sendEmptyMessage(IS_APPAND_AWARD_YES);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * Creates the dialog once and shows the same instance on each later call.
	 */
	private void showDialog() {
		if (mDialog == null) {

			mDialog = new Dialog(this, 1);
			mDialog.setContentView(R.layout.myinfo_login_dialog);
			mDialog.getWindow().setBackgroundDrawableResource(R.color.news_dialog_bg_color);
		}
		mDialog.show();
	}

	/**
	 * 记录本地是否已经参加过此活动
	 * 
	 * @param uid
	 * @throws JSONException
	 */
	private void recordHasGetReward(String uid) throws JSONException {

		// The map is keyed by uid with an array of aids. For example, {"u1":["a1"]} with aid "a2"
		// becomes {"u1":["a1","a2"]}, while an aid that is already listed leaves the content
		// unchanged and is saved again.
		String getReward = pref.getHotSportGetReward();
		if (!getReward.equals("")) {
			obj = new JSONObject(getReward);
		} else {
			obj = new JSONObject();
		}

		JSONArray array = null;
		if (obj.has(uid)) {
			array = obj.getJSONArray(uid);
		} else {
			array = new JSONArray();
		}
		boolean isBind = false;
		for (int i = 0; i < array.length(); i++) {
			String object = array.getString(i);
			if (object.trim().equals(aid)) {
				isBind = true;
				break;
			}
		}
		if (!isBind) {
			// 未记录过此活动，保存活动id到本地
			array.put(aid);
			// Removing and then putting replaces the uid's entry with the updated array.
			obj.remove(uid);
			obj.put(uid, array);
		}
		String rewardStr = obj.toString();
		pref.saveHotSportGetReward(rewardStr);
	}

	/**
	 * 判断是否参加过此活动
	 * 
	 * @param uid
	 */
	private void checkedHasGetReward(String uid) throws JSONException {
		// A match sets boo to true and an empty store sets it to false; a missing uid or aid
		// leaves boo unchanged.
		String checkedReward = pref.getHotSportGetReward();
		if(!checkedReward.equals("")){
			obj = new JSONObject(checkedReward);
			if(obj.has(uid)){
				JSONArray arr = obj.getJSONArray(uid);
				for (int i = 0; i < arr.length(); i++) {
					String object = arr.getString(i);
					if(object.trim().equals(aid)){
						boo = true;
					}
				}
			}
		}else{
			boo = false;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the pause report in onPause so the analytics agent can time this screen's
		// sessions.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back first steps through the page history and consumes the key; the default back
		// handling runs only when there is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}

	final class JavaScriptInterface{
		
		@JavascriptInterface
		public void clickOnAndroid(){
			// Posting to the main-thread handler moves loadUrl onto the UI thread, where
			// "javascript:wave()" calls the page's own wave function.
			handler.post(new Runnable() {
				public void run() {
					mWebView.loadUrl("javascript:wave()");
				}
			});
		}
		
		@JavascriptInterface
		public String getConfirmMsg(){
			return "确定要退出吗?";
		}
		
		@JavascriptInterface
		public void exit() {
			// Lets the page close this activity from script.
			Copy_2_of_SportImageInfo.this.finish();
		}
		
	}
	
	/**
	 * Replaces the WebView's default script dialogs with native AlertDialogs titled with an
	 * app_name string resource; returning true from each handler tells the WebView the app
	 * resolves the JsResult itself.
	 */
	final class CustomWebChromeClient extends WebChromeClient{
        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            
            // The alert cannot be cancelled and has one button, so the only way to close it
            // confirms the result and lets the page script continue.
            new AlertDialog.Builder(Copy_2_of_SportImageInfo.this)
            .setTitle(com.sydatro.weiboapi.R.string.app_name)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
            .setCancelable(false)
            .create()
            .show();
                            
            return true;
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message,
                final JsResult result) {
            
            // OK confirms the result, while both the Cancel button and a back-press cancel it, so
            // the page's confirm() call returns true only for OK.
            new AlertDialog.Builder(Copy_2_of_SportImageInfo.this)
            .setTitle(com.sydatro.weiboapi.R.string.app_name)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.confirm();
                        }
                    })
            .setNegativeButton(android.R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            result.cancel();
                        }
                    })
            .setOnCancelListener(new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            result.cancel();
                        }
                    })
            .create()
            .show();
                            
            return true;
        } 
	}
}
