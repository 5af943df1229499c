/*
 * Shows the food guide web page in a WebView under a title bar whose left button closes the screen
 * and whose right button opens MyRecommendFoodActivity. The page loads from
 * FileChangedString.File_main_url with JavaScript on, and every link is loaded back into the same
 * WebView. The Back key first steps back through page history and only leaves the activity when
 * there is none. Umeng analytics is told of each resume and pause.
 */
package galsalia.tv.sntv.module.lifehelper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import galsalia.tv.sntv.tools.FileChangedString;

/**
 * 好吃嘴：美食指南首页（网页），右上角"我要推荐"进入推荐美食。
 */
public class HaoChiZuiActivity extends Activity {
	private WebView web;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.hao_chi_zui);
		TextView tvTitle = (TextView) findViewById(R.id.center_view_head_title_myaccount_top);
		ImageButton ibLeft = (ImageButton) findViewById(R.id.center_view_head_left_btn_myaccount_top);
		Button btRight = (Button) findViewById(R.id.center_view_head_right_btn_myaccount_top);
		tvTitle.setText("好吃嘴");
		btRight.setText("我要推荐");
		btRight.setBackgroundResource(R.drawable.right_button_for_four_words);
		ibLeft.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btRight.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(HaoChiZuiActivity.this,
						MyRecommendFoodActivity.class));
			}
		});
		web = (WebView) findViewById(R.id.hao_chi_zui_web);
		web.getSettings().setJavaScriptEnabled(true);
		web.setWebViewClient(new WebViewClient() {
			// Loading the url here and returning true keeps every link inside this WebView instead
			// of handing it to a browser.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		web.loadUrl(FileChangedString.File_main_url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed while the WebView has history; otherwise the default handling finishes
		// the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && web.canGoBack()) {
			web.goBack();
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
