/*
 * Shows a set of report images full screen in a swipeable pager with a dot indicator, and lets the
 * user save the current image to the photo album. The image paths arrive as the "imgs"
 * string-array extra. Each page derives a large-image path from its entry and shows a cached
 * bitmap at once, or a placeholder tagged with that path. The shared loader's callback later finds
 * the tagged view in the pager and fills it. onCreate must run init before headView and viewPager,
 * since both read the fields init sets.
 */
package galsalia.tv.sntv.module.bao;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.viewpagerindicator.CirclePageIndicator;
import com.viewpagerindicator.IconPagerAdapter;

import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.BaoHeadView;

public class BaoImgShowActivity extends Activity {
	private ViewPager vp;
	private CirclePageIndicator vp_indicator;
	private ImgsAdapter adapter;
	private AsyncImageLoader loader;
	private BaoHeadView bhv;
	private String[] imgs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_img_show);
		init();
		headView();
		viewPager();
	}

	private void init() {
		vp = (ViewPager) findViewById(R.id.bao_img_show_vp);
		vp_indicator = (CirclePageIndicator) findViewById(R.id.bao_img_show_vp_indicator);
		// Must be non-null: getCount returns its length and the save button indexes it by the
		// current page.
		imgs = getIntent().getStringArrayExtra("imgs");
		loader = new AsyncImageLoader(BaoImgShowActivity.this, 720, 2,
				new AsyncImageLoader.CallBack() {

					@Override
					public void loaded(String path, Bitmap bitmap) {
						// Views are tagged only when their image was not yet available; a page the
						// pager has already removed is not found, so the bitmap is dropped.
						ImageView iv = (ImageView) vp.findViewWithTag(path);
						if (iv != null && bitmap != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
		bhv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_img_show_head));
	}

	private void headView() {
		bhv.getTitleTextView().setText("爆料图片");
		bhv.getTitleView().setVisibility(View.VISIBLE);
		bhv.getButtonLeft().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				BaoImgShowActivity.this.finish();
			}
		});
		bhv.getRadioGroup().setVisibility(View.INVISIBLE);
		bhv.getButtonRight().setBackgroundResource(
				R.drawable.right_button_for_two_words);
		bhv.getButtonRight().setText("保存");
		bhv.getButtonRight().setVisibility(View.VISIBLE);
		bhv.getButtonRight().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// getCurrentItem matches the index into imgs because the adapter has exactly one
				// page per entry.
				String path = imgs[vp.getCurrentItem()];
				// replace the ".jpg" ending with the full-size variant
				path = path.substring(0, path.length() - 4) + "big" + ".jpg";
				// A separate loader is used for the save; its callback does the same album save
				// and toast for a bitmap it delivers later.
				AsyncImageLoader loader = new AsyncImageLoader(
						BaoImgShowActivity.this, 720, 1,
						new AsyncImageLoader.CallBack() {

							@Override
							public void loaded(String path, Bitmap bitmap) {
								if (bitmap != null) {
									Utils.addBitmapToAlbum(
											BaoImgShowActivity.this, bitmap);
									Toast.makeText(BaoImgShowActivity.this,
											"保存图片到相册成功", Toast.LENGTH_LONG)
											.show();
								}
							}
						});
				// A bitmap available at once is saved here; a null result leaves saving to the
				// callback above, and no message appears unless it delivers one.
				Bitmap bm = loader.loadImage(path);
				if (bm != null) {
					Utils.addBitmapToAlbum(BaoImgShowActivity.this, bm);
					Toast.makeText(BaoImgShowActivity.this, "保存图片到相册成功",
							Toast.LENGTH_LONG).show();
				}
			}
		});
	}

	private void viewPager() {
		adapter = new ImgsAdapter();
		vp.setAdapter(adapter);
		vp_indicator.setViewPager(vp);
	}

	class ImgsAdapter extends PagerAdapter implements IconPagerAdapter {

		@Override
		public int getCount() {
			return imgs.length;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the view that instantiateItem added for this position.
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView iv = new ImageView(BaoImgShowActivity.this);
			// -1 is MATCH_PARENT. The 4dp side padding becomes pixels, for example 8 px at density
			// 2.0.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-1, -1);
			int left = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
							.getDisplayMetrics());
			iv.setPadding(left, 0, left, 0);
			iv.setLayoutParams(lp);
			iv.setScaleType(ImageView.ScaleType.FIT_CENTER);

			String path = imgs[position];
			// Same derivation as the save button, e.g. "p/a.jpg" becomes "p/abig.jpg"; the path
			// needs at least four characters or substring throws.
			path = path.substring(0, path.length() - 4) + "big" + ".jpg";
			Bitmap bm = loader.loadImage(path);
			if (bm != null) {
				iv.setImageBitmap(bm);
			} else {
				iv.setImageResource(R.drawable.default_img_mid);
				// The tag equals the path passed to loadImage, so the loader callback can locate
				// this view.
				iv.setTag(path);
			}
			container.addView(iv);
			return iv;
		}

		@Override
		public int getIconResId(int index) {
			// No page has an icon; 0 is returned for every index.
			return 0;
		}
	}
}
