/*
 * Shows one exchange record passed under "hotDetail": its text fields, a web page from the
 * record's url, and a picture. The picture is downloaded on a background thread and decoded with
 * size arguments 120 and 120. It is saved under the cache directory with the source file's name. A
 * message then tells the handler to read the file back from that path into the image view, so the
 * url field is shared between the thread and the handler.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import galsalia.tv.sntv.beans.GoodsExchange;
import galsalia.tv.sntv.net.HttpUtils;
import galsalia.tv.sntv.tools.BitmapUtils;
import galsalia.tv.sntv.tools.Utils;

public class HotSportDetail extends Activity {

	private Button shopBack;
	private ImageView ivHotPic;
	private TextView tvHotName, tvHotVoucher, tvHotChangeTime, tvConsumeTime;
	private TextView tv_headTitle;
	private GoodsExchange hotGood;
	/**图片的路径*/
	private String url;
	private Toast toast;
	private SharedPreferences pref;
	private WebView mWebView;
	private File file;
	public static final int HOT_DETAILS_SUCCESS = 1;
	public static final int hot_DETAILS_LOADPIC_SUCCESS = 2;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case hot_DETAILS_LOADPIC_SUCCESS:
					// Reads the saved file back from url, which the worker set before it sent this
					// message.
					ivHotPic.setImageBitmap(BitmapUtils.getBitmap(url));
					break;
				default:
					break;
			}
		}
	};

	/**
	 * 布局的初始化
	 */
	private void setupView() {
		// Requires the "hotDetail" extra, because updateShopDetail reads from the record without a
		// check.
		hotGood = (GoodsExchange) getIntent().getSerializableExtra("hotDetail");
		shopBack = (Button) findViewById(R.id.hot_detail_head_left_btn);
		ivHotPic = (ImageView) findViewById(R.id.hot_detail_product_pic);
		tvHotName = (TextView) findViewById(R.id.hot_detail_product_name);
		tvHotVoucher = (TextView) findViewById(R.id.hot_detail_product_money);
		tvHotChangeTime = (TextView) findViewById(R.id.hot_detail_changed_time);
		tvConsumeTime = (TextView) findViewById(R.id.hot_detail_speand_time);
		tv_headTitle = (TextView) findViewById(R.id.hot_detail_head_title);
		mWebView = (WebView) findViewById(R.id.hot_detail_product_webview);
		toast = Toast.makeText(HotSportDetail.this, "", Toast.LENGTH_SHORT);
		updateShopDetail();
	}

	/**
	 * 对返回的点击事件添加监听
	 */
	private void addListener() {
		shopBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取兑换商品的详细信息
	 */
	private void updateShopDetail() {
		tvHotName.setText(hotGood.getName());
		// The voucher field shows the record's buyuuid value.
		tvHotVoucher.setText(hotGood.getBuyuuid());
		tvHotChangeTime.setText(hotGood.getChange());
		tvConsumeTime.setText(hotGood.getConsume());
		tv_headTitle.setText(hotGood.getName());
		// 设置网页
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setAllowFileAccess(true);
		mWebView.getSettings().setPluginsEnabled(true);
		mWebView.getSettings().setSupportZoom(true);
		mWebView.getSettings().setAppCacheEnabled(true);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.loadUrl(hotGood.getUrl());
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A link in the page loads the record's own url again rather than the requested
				// one. Returning true stops WebView from loading the requested address itself.
				view.loadUrl(hotGood.getUrl());
				return true;
			}
		});
		new Thread(){
			@Override
			public void run() {
				// An empty image url skips the download, so the image view keeps what the layout
				// gave it.
				if (hotGood.getImageurl().length()>0){
					// The File is used only for its last path segment; for example ".../a/b.png"
					// yields "b.png".
					file = new File(hotGood.getImageurl());
					try {
						HttpEntity entity =  HttpUtils.getEntity(hotGood.getImageurl(), null, 1);
                        Bitmap bm = BitmapUtils.getBitmap(EntityUtils.toByteArray(entity),120,120);
						// The name is appended directly to DIR_CACHE_IMAGE, so the result is a
						// file inside that directory only if the directory string ends with a
						// separator.
						url = new StringBuilder(String.valueOf(Utils.DIR_CACHE_IMAGE)).append(file.getName()).toString();
						BitmapUtils.save(bm, url);
						handler.sendEmptyMessage(hot_DETAILS_LOADPIC_SUCCESS);
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_hot_sport_info);
		setupView();
		addListener();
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
