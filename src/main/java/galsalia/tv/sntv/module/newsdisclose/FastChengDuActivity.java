/*
 * Shows a remote news page in a WebView with a toolbar for back, forward, refresh, home and close.
 * init finds the views, builds the start URL from a timestamp plus the stored user ids when logged
 * in, and opens a cancelable progress dialog; webview then enables JavaScript, zoom and caching,
 * loads the URL and installs the clients. Links on the start URL's host over http or https stay in
 * the WebView, other links go to an external app, and the page callbacks show and dismiss the
 * progress dialog. JavaScript alerts and confirms become native dialogs.
 */
package galsalia.tv.sntv.module.newsdisclose;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.content.ActivityNotFoundException;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.LoginDialog;

public class FastChengDuActivity extends Activity implements View.OnClickListener {
	private WebView web;
	private View v_back, v_close, v_advance, v_refresh, v_home, v_news_report;
	/**
	 * Base address of the page; init appends the query string to this field, and both the home
	 * button and isMainHost then use the appended form.
	 */
	protected String main_url = "http://news.example/adapi/kuai/index1.php"; // 快报链接
	private ProgressDialog mProgressDialog = null;
	private Handler mHandler = new Handler();
	private SharePref pref = null;
	private String uid, uuid;
	private LoginDialog loginDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_news_chengdu);
		init();
		webview();
	}

	private void init() {
		web = (WebView) findViewById(R.id.fast_news_web);
		v_back = findViewById(R.id.fast_news_back);
		v_close = findViewById(R.id.fast_news_close);
		v_advance = findViewById(R.id.fast_news_advance);
		v_refresh = findViewById(R.id.fast_news_refresh);
		v_home = findViewById(R.id.fast_news_home);
		v_news_report = findViewById(R.id.fast_news_report);
        // The report button starts hidden; its listener is still set below, so its click case runs
        // only if the button is made visible.
        v_news_report.setVisibility(View.GONE);
		v_back.setOnClickListener(this);
		v_close.setOnClickListener(this);
		v_advance.setOnClickListener(this);
		v_refresh.setOnClickListener(this);
		v_home.setOnClickListener(this);
		v_news_report.setOnClickListener(this);
		pref = new SharePref(this);
		// A fresh millisecond timestamp makes each start URL differ; guests still send empty uid
		// and uuid values, so the query always carries the same three keys.
		String t = System.currentTimeMillis() + "";
		if (pref.getLogin()) { // 已登录，附带用户标识
			uid = pref.getUid();
			uuid = pref.getUuid();
			main_url = main_url + "?t=" + t + "&uid=" + uid + "&uuid=" + uuid;
		} else {

			main_url = main_url + "?t=" + t + "&uid=&uuid=";
		}

		// Shown before the first load so progress is visible at once; being cancelable lets the
		// user dismiss it with back.
		mProgressDialog = ProgressDialog.show(FastChengDuActivity.this,
				getString(com.sydatro.weiboapi.R.string.app_name), "加载中....");
		mProgressDialog.setCancelable(true);
	}

	private void webview() {
		web.getSettings().setJavaScriptEnabled(true);
		web.getSettings().setAllowFileAccess(true);
		web.getSettings().setPluginsEnabled(true);
		web.getSettings().setSupportZoom(true);
		web.getSettings().setAppCacheEnabled(true);
		web.getSettings().setBuiltInZoomControls(true);
		loadurl(web, main_url);
		web.setWebChromeClient(new CustomWebChromeClient());
		// Registers a JavaScriptInterface object under the name jsExtend for page script.
		web.addJavascriptInterface(new JavaScriptInterface(), "jsExtend");
		web.setWebViewClient(new WebViewClient() {
			// Every branch returns true, so the WebView never navigates by itself: same-host links
			// are loaded explicitly, others are handed to the system, and if no app can handle one
			// it is only logged and the page stays put.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String u = url.trim();
				if (isMainHost(u)) {
					loadurl(view, u);
				} else {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(u)));
					} catch (ActivityNotFoundException e) {
						SDLog.i("No activity for url", e.toString());
					}
				}
				return true;
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Dismissing here keeps a failed load from leaving the progress dialog up.
				mProgressDialog.dismiss();
				super.onReceivedError(view, errorCode, description, failingUrl);
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Runs for every navigation, including reloads and history moves, so the dialog
				// reappears each time.
				mProgressDialog.show();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressDialog.dismiss();
			}
		});
	}

	private void loadurl(WebView view, String url) {
		view.loadUrl(url);
	}

	/**
	 * Compares only scheme and host with the start URL, ignoring case; for example https on the
	 * same host counts as internal, while a subdomain, a tel: link or any URL without a host
	 * returns false.
	 */
	private boolean isMainHost(String url) {
		Uri uri = Uri.parse(url);
		String scheme = uri.getScheme();
		String host = uri.getHost();
		return host != null && host.equalsIgnoreCase(Uri.parse(main_url).getHost())
				&& ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
	}

	@Override
	protected void onDestroy() {
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		// Drops any queued clickOnAndroid runnable so it does not run against the WebView after
		// the activity is destroyed.
		mHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
		web.clearView();
		web.destroy();
	}

	/**
	 * Looks up a public no-argument WebView method by name through reflection and invokes it,
	 * logging instead of throwing when it is missing, inaccessible or throws.
	 */
	private void callHiddenWebViewMethod(String name) {
		if (web != null) {
			try {
				Method method = WebView.class.getMethod(name);
				method.invoke(web);
			} catch (NoSuchMethodException e) {
				SDLog.i("No such method: " + name, e.toString());
			} catch (IllegalAccessException e) {
				SDLog.i("Illegal Access: " + name, e.toString());
			} catch (InvocationTargetException e) {
				SDLog.d("Invocation Target Exception: " + name, e.toString());
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back walks the WebView history first and leaves the activity only when there is no page
		// to go back to.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && web.canGoBack()) {
			web.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_news_close:
			finish();
			break;
		case R.id.fast_news_home:
			// Reloads the start URL built in init, with the same timestamp and user ids as the
			// first load.
			loadurl(web, main_url);
			break;
		case R.id.fast_news_back:
			if (web.canGoBack()) {
				web.goBack();
			}
			break;
		case R.id.fast_news_advance:
			if (web.canGoForward()) {
				web.goForward();
			}
			break;
		case R.id.fast_news_refresh:
			web.reload();
			break;
		case R.id.fast_news_report:
			MobclickAgent.onEvent(this, "tvyyl_kcd_wybl"); // 友盟统计
			// Login state is read again at click time rather than taken from init.
			if (pref.getLogin()) {
				Intent intent = new Intent(this, NewsDiscloseActivity.class);
				startActivity(intent);
			} else { // 提示需要登录
				loginDialog = new LoginDialog(this);
				loginDialog.showDialog("您未登录，请登录后参与");
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this); // 友盟统计
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this); // 友盟统计
	}

	final class CustomWebChromeClient extends WebChromeClient {
		/** ALERT DIALOG **/
		public boolean onJsAlert(WebView view, String url, String message,
				final JsResult result) {
			// The dialog cannot be cancelled, so the page's alert is only released through
			// confirm.
			new AlertDialog.Builder(FastChengDuActivity.this)
					.setTitle(com.sydatro.weiboapi.R.string.app_name)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							}).setCancelable(false).create().show();

			return true;
		}

		/** CONFIRM DIALOG **/
		public boolean onJsConfirm(WebView view, String url, String message,
				final JsResult result) {
			// Back or an outside tap goes through the cancel listener, so the JsResult is always
			// confirmed or cancelled and the page script does not stay blocked.
			new AlertDialog.Builder(FastChengDuActivity.this)
					.setTitle(com.sydatro.weiboapi.R.string.app_name)
					.setMessage(message)
					.setPositiveButton(android.R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.confirm();
								}
							})
					.setNegativeButton(android.R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									result.cancel();
								}
							})
					.setOnCancelListener(
							new DialogInterface.OnCancelListener() {
								public void onCancel(DialogInterface dialog) {
									result.cancel();
								}
							}).create().show();
			return true;
		}
	}

	final class JavaScriptInterface {
		public void clickOnAndroid() {
			// JavaScript bridge calls arrive off the main thread, so loadUrl is posted to the
			// UI-thread handler.
			mHandler.post(new Runnable() {
				public void run() {
					web.loadUrl("javascript:wave()");
				}
			});
		}

		public void exit() {
			finish();
		}

		/**
		 * Text the page can ask for to show in its own exit confirmation.
		 */
		public String getConfirmMsg() {
			return "确定要退出吗?";
		}
	}
}
