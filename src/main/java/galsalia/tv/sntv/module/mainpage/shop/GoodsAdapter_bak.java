/*
 * Lays out goods in rows of three like GoodsAdapter, but starts at the fourth item, so the first
 * three goods never appear in this list. getCount, getItem and getView all shift indexes by 3 to
 * match. Images go through the caller's loader with the same tag scheme. Tapping a slot always
 * opens ShopInfoAdvert with only the product pid, with no backend lookup.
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

import galsalia.tv.sntv.beans.Goods;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SDLog;

public class GoodsAdapter_bak extends BaseAdapter {
	private ArrayList<Goods> list;
	private Context context;
	private AsyncImageLoader loader;

	public GoodsAdapter_bak(Context context, ArrayList<Goods> list,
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
	 * Example: 10 goods leave 7 after the skip. 7/3f = 2.33 is greater than 2, so there are 3
	 * rows. With 3 or fewer goods there are no rows, which also keeps the subtraction from going
	 * negative.
	 */
	@Override
	public int getCount() {
		// the first three goods are skipped; three per row, rounded up
		if (list.size() <= 3) {
			return 0;
		}
		return (list.size() - 3) / 3f > (list.size() - 3) / 3 ? (list.size() - 3) / 3 + 1
				: (list.size() - 3) / 3;
	}

	@Override
	public Object getItem(int position) {
		// Shifted by 3 to match the items skipped in getCount and getView.
		return list.get(position + 3);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.shop_item, null);
		}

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

		// Row 0 starts at index 3, so it covers indexes 3, 4 and 5. Row 1 covers 6, 7 and 8.
		int start = position * 3 + 3;
		for (int i = 0; i < 3; i++) {
			if (start < list.size()) {
				v[i].setVisibility(View.VISIBLE);
				setView(iv[i], tv[i], start);
			} else {
				v[i].setVisibility(View.INVISIBLE);
			}
			start++;

		}

		return convertView;
	}

	private void setView(ImageView iv, TextView tv, final int position) {
		Goods good = list.get(position);
		String path = good.getImage();
		Bitmap bm = loader.loadImage(path);
		// When the bitmap is missing, the path is set as the tag for the loader callback to find.
		// When it is present, the tag becomes "" so a stale callback can't replace the image.
		if (bm == null) {
			iv.setImageResource(R.drawable.default_img_small);
			iv.setTag(path);
		} else {
			iv.setImageBitmap(bm);
			iv.setTag("");
		}
		// The pid is read from the list at click time, not when the view was bound.
		iv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Goods good = list.get(position);
				SDLog.i("info", "pid : " + good.getPid());
				Intent intent = new Intent(context, ShopInfoAdvert.class);
				intent.putExtra("goodsPid", good.getPid());
				context.startActivity(intent);
			}
		});
		String gold = list.get(position).getCoin() + "";
		tv.setText(gold);
	}
}
