package galsalia.tv.sntv.module.web;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.view.HeadView;

/**
 * 网页页面（规则说明、奖品详情、奖励规则）：extra "title" goes into the head, extra "url" is
 * loaded in the WebView as it is.
 */
public class CDTVWebActivity extends Activity {

	private HeadView hv;
	private WebView wv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cdtv_web);
		hv = new HeadView((ViewGroup) findViewById(R.id.cdtv_web_head));
		hv.setTitle(getIntent().getStringExtra("title"));
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		wv = (WebView) findViewById(R.id.cdtv_web_wv);
		wv.getSettings().setJavaScriptEnabled(true);
		// Links open inside this page, not in a browser.
		wv.setWebViewClient(new WebViewClient());
		wv.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	protected void onDestroy() {
		wv.destroy();
		super.onDestroy();
	}
}
