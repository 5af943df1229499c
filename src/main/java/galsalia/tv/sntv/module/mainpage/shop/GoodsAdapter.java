/*
 * Shows the goods list as rows of three, each row having three slots that each hold an image and a
 * coin amount. getCount turns the item count into a row count. getView maps row n to list indexes
 * 3n to 3n+2 and hides slots past the end. Images come from a loader passed in by the caller: a
 * slot whose bitmap isn't ready is tagged with its image path, so the caller's loader callback can
 * find it. Tapping an image fetches advert URLs from the backend and opens either an advert screen
 * or a detail screen for that product.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONException;

import galsalia.tv.sntv.beans.Goods;
import galsalia.tv.sntv.beans.MainImage;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.BackendHelper;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.ShareData;

public class GoodsAdapter extends BaseAdapter {
	private ArrayList<Goods> list;
	private Context context;
	private AsyncImageLoader loader;

	public GoodsAdapter(Context context, ArrayList<Goods> list,
			AsyncImageLoader loader) {
		super();
		this.context = context;
		this.list = list;
		this.loader = loader;
	}

	public void dataChange(ArrayList<Goods> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	/**
	 * Worked example: 7 goods gives 7/3f = 2.33, which is greater than 7/3 = 2, so there are 3
	 * rows. 6 goods gives 2.0 against 2, so there are 2 rows. An empty list gives 0.
	 */
	@Override
	public int getCount() {
		// three goods per row, rounded up
		return list.size() / 3f > list.size() / 3 ? list.size() / 3 + 1 : list
				.size() / 3;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SDLog.i("info", "goods adapter");
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_item, null);
		}

		// Index i in these three arrays refers to the same slot: its image, its coin text and the
		// container whose visibility is toggled.
		ImageView[] iv = {
				(ImageView) convertView.findViewById(R.id.shop_item_img1),
				(ImageView) convertView.findViewById(R.id.shop_item_img2),
				(ImageView) convertView.findViewById(R.id.shop_item_img3) };
		TextView[] tv = {
				(TextView) convertView.findViewById(R.id.shop_item_gold1),
				(TextView) convertView.findViewById(R.id.shop_item_gold2),
				(TextView) convertView.findViewById(R.id.shop_item_gold3) };
		View[] v = { convertView.findViewById(R.id.shop_item_r1),
				convertView.findViewById(R.id.shop_item_r2),
				convertView.findViewById(R.id.shop_item_r3) };
		ImageView ivShape = (ImageView) convertView
				.findViewById(R.id.shop_cross_wall_shape);
		// Both branches set visibility explicitly because convertView may come from another row.
		// The shape is hidden only on the first row.
		if (position == 0) {
			ivShape.setVisibility(View.INVISIBLE);
		} else {
			ivShape.setVisibility(View.VISIBLE);
		}

		// Example: row 2 covers indexes 6, 7 and 8. With 7 goods only index 6 is filled and the
		// other two slots are made invisible.
		int start = position * 3;
		for (int i = 0; i < 3; i++) {
			if (start < list.size()) {
				v[i].setVisibility(View.VISIBLE);
				setView(iv[i], tv[i], start);
			} else {
				// INVISIBLE rather than GONE keeps the slot's space, so the filled slots stay in
				// their columns.
				v[i].setVisibility(View.INVISIBLE);
			}
			start++;
		}

		return convertView;
	}

	private void setView(ImageView iv, TextView tv, final int position) {
		Goods good = list.get(position);
		String path = good.getImage();
		SDLog.i("info", "产品信息======" + path);
		Bitmap bm = loader.loadImage(path);
		// Tagging with the path lets the loader callback find this ImageView. When the bitmap is
		// already here the tag is set to "", so a late callback for an older path can't overwrite
		// a recycled view.
		if (bm == null) {
			iv.setImageResource(R.drawable.default_img_small);
			iv.setTag(path);
		} else {
			iv.setImageBitmap(bm);
			iv.setTag("");
		}
		// The listener captures the list index and reads the list at click time, so after
		// dataChange it uses whatever item now sits at that index.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final Goods good = list.get(position);
				SDLog.i("info", "pid : " + good.getPid());
				ShareData share = new ShareData(context);
				String backend = share.getBackend();
				BackendHelper helper = new BackendHelper(context);
				Vector rw = null;
				// On JSONException rw stays null, the search loop is skipped and the detail screen
				// is opened.
				try {
					rw = helper.getGoodsShop(backend);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				MainImage img = null;
				boolean haveimg = false;
				// look for an advert image belonging to this product
				for (int i = 0; rw != null && i < rw.size(); i++) {
					String strTmp = "" + rw.get(i);
					if (strTmp.contains("/AD" + good.getPid() + ".")) {
						img = new MainImage();
						img.setImg_url(strTmp);
						haveimg = true;
						break;
					}
				}

				// With a matching advert, ShopInfoAdvert gets both the pid and the advert URL.
				// Otherwise ShopExchangeDetail gets only the pid.
				if (haveimg) {
					Intent intent = new Intent(context, ShopInfoAdvert.class);
					intent.putExtra("goodsPid", good.getPid());
					intent.putExtra("url", img.getImg_url());
					context.startActivity(intent);
				} else {
					Intent intent = new Intent(context,
							ShopExchangeDetail.class);
					intent.putExtra("goodsPid", good.getPid());
					context.startActivity(intent);
				}

			}
		});
		String gold = list.get(position).getCoin() + "";
		tv.setText(gold);
	}

}
