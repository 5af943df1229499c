/*
 * Shows an advert image for a goods item, then moves on to that item's exchange detail screen and
 * passes along the goodsPid it received (0 if absent). If the image loads, it stays up for 2000 ms
 * before the detail screen opens and this screen finishes. If loadImage returns null, the hand-off
 * happens at once.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.galsalia.tv.sntv.R;

import galsalia.tv.sntv.tools.AsyncImageLoader;

public class ShopInfoAdvert extends Activity {

	private ImageView img;
	private int goodPid;
	
	private void setupView() {
		goodPid = getIntent().getIntExtra("goodsPid", 0);
		String url = getIntent().getStringExtra("url");
		AsyncImageLoader imgLoader = new AsyncImageLoader(ShopInfoAdvert.this, 400, 1, null);
		// The returned bitmap is used straight away, and null is what selects the immediate path
		// below.
		Bitmap bitmap = imgLoader.loadImage(url);
		
		img = (ImageView) findViewById(R.id.shop_advert_iv);
		if(bitmap != null){
			img.setImageBitmap(bitmap);
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					Intent intent = new Intent(ShopInfoAdvert.this, ShopExchangeDetail.class);
					intent.putExtra("goodsPid", goodPid);
					startActivity(intent);
					finish();
				}
			}, 2000);
		}else{
			Intent intent = new Intent(this, ShopExchangeDetail.class);
			intent.putExtra("goodsPid", goodPid);
			startActivity(intent);
			finish();
		}
	}
	private void addListener() {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shopinfoadvert);
		setupView();
		addListener();
	}

	/**
	 * Back is swallowed, so the screen can only be left through the timed or immediate hand-off to
	 * the detail screen. Other keys behave as usual.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
