package galsalia.tv.sntv.module.newsdisclose;

import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import galsalia.tv.sntv.tools.FileChangedString;
import galsalia.tv.sntv.tools.SharePref;

/**
 * 更多爆料：快报的"获取更多"网页，与快报页面用同一个外壳。
 */
public class FsatNewsMore extends Activity implements View.OnClickListener {
	private WebView web;
	private String main_url;
	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_news_chengdu);
		web = (WebView) findViewById(R.id.fast_news_web);
		findViewById(R.id.fast_news_report).setVisibility(View.GONE);
		int[] ids = { R.id.fast_news_back, R.id.fast_news_close,
				R.id.fast_news_advance, R.id.fast_news_refresh,
				R.id.fast_news_home };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		// 已登录时附带用户标识，未登录时为空
		SharePref pref = new SharePref(this);
		boolean login = pref.getLogin();
		main_url = FileChangedString.File_kuai_main_url_more + "?t="
				+ System.currentTimeMillis() + "&uid="
				+ (login ? pref.getUid() : "") + "&uuid="
				+ (login ? pref.getUuid() : "");
		mProgressDialog = ProgressDialog.show(this,
				getString(R.string.app_name), "加载中....");
		mProgressDialog.setCancelable(true);

		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url.trim());
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				mProgressDialog.show();
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				mProgressDialog.dismiss();
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				mProgressDialog.dismiss();
			}
		});
		web.loadUrl(main_url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fast_news_close:
			finish();
			break;
		case R.id.fast_news_home:
			web.loadUrl(main_url);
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
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		mProgressDialog.dismiss();
		super.onDestroy();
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
}
