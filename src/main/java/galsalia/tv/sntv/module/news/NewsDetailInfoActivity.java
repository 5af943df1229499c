/*
 * onCreate sets the layout and then setupView wires the title, WebView and back button, so
 * setupView must run after setContentView or its findViewById calls return null. Links stay inside
 * the WebView, Back walks the page history before leaving, and Umeng analytics hears each resume
 * and pause.
 */
package galsalia.tv.sntv.module.news;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

/**
 * 新闻详情：标题为 "name"，在 WebView 中打开 "url"
 */
public class NewsDetailInfoActivity extends Activity {
	private WebView mWebView;
	private Button btn_left;
	private TextView tv_title;

	@SuppressLint("SetJavaScriptEnabled")
	private void setupView() {
		tv_title = (TextView) findViewById(R.id.news_detail_info_title);
		mWebView = (WebView) findViewById(R.id.news_detail_info_web);
		btn_left = (Button) findViewById(R.id.news_detail_info_left_btn);
		tv_title.setText(getIntent().getStringExtra("name"));
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true after loading the link here keeps navigation in this WebView
				// rather than an outside browser.
				view.loadUrl(url);
				return true;
			}
		});
		mWebView.loadUrl(getIntent().getStringExtra("url"));
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail_info);
		setupView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the previous page while there is one; only after that does the default
		// handling close the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
			mWebView.goBack();
			return true;
		}
		return super.onKeyDown(keyCode, event);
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
