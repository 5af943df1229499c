/*
 * Fills the rows of a list of exchange records, one GoodsExchange per row, showing its image,
 * name, buyuuid, consume and change texts and, depending on its flag, a consume button. Row views
 * are reused through a ViewHolder kept in each view's tag. Images come from an AsyncImageLoader
 * owned by this adapter: getView tags the product ImageView with the image URL before asking for
 * the bitmap. When the loader later reports a bitmap, the callback finds the view by that tag in
 * the ListView passed to the constructor. Callers swap the data with dataChange.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.GoodsExchange;
import galsalia.tv.sntv.tools.AsyncImageLoader;

public class ExchangeAdapter extends BaseAdapter {
	private ArrayList<GoodsExchange> eGoods;
	private LayoutInflater inflater;
	private ListView listView;
	private Context context;
	/**
	 * Scratch field for the item of the row being bound; it is set and read only inside getView.
	 */
	private GoodsExchange eGood;
	private AsyncImageLoader loader;
	private AsyncImageLoader.CallBack callback;

	/**
	 * Null is turned into an empty list, so getCount and getItem never see a null list. Passing
	 * null gives zero rows.
	 */
	public void seteGoods(ArrayList<GoodsExchange> eGoods) {
		if (eGoods != null) {
			this.eGoods = eGoods;
		} else {
			this.eGoods = new ArrayList<GoodsExchange>();
		}
	}

	public ExchangeAdapter(Context context, ArrayList<GoodsExchange> eGoods,
			ListView lv) {
		seteGoods(eGoods);
		inflater = LayoutInflater.from(context);
		this.context = context;
		listView = lv;
		// findViewWithTag only matches an ImageView whose tag still equals this path. If the row
		// was recycled and retagged with another URL, or its tag was cleared, nothing matches and
		// the late bitmap is dropped rather than shown in the wrong row.
		callback = new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				if (iv != null && null != bitmap) {
					iv.setImageBitmap(bitmap);
				}
			}
		};
		loader = new AsyncImageLoader(context, 1000, 3, callback);
	}

	/**
	 * Goes through seteGoods so null is handled, then makes the ListView query getCount and
	 * getView again.
	 */
	public void dataChange(ArrayList<GoodsExchange> eGoods) {
		seteGoods(eGoods);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return eGoods.size();
	}

	@Override
	public Object getItem(int position) {
		return eGoods.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The layout is inflated and its children looked up only for a new row. A recycled
		// convertView brings its ViewHolder back through the tag set below.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_shop_record_item, null);
			holder.ivProductPic = (ImageView) convertView
					.findViewById(R.id.shop_record_product_pic);
			holder.ivConsume = (ImageView) convertView
					.findViewById(R.id.iv_shop_exchange_button);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.shop_detail_product_name);
			holder.tvNode = (TextView) convertView
					.findViewById(R.id.shop_detail_product_num);
			holder.tvTime = (TextView) convertView
					.findViewById(R.id.shop_detail_product_time);
			holder.tvTimeChange = (TextView) convertView
					.findViewById(R.id.shop_detail_product_time_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		eGood = eGoods.get(position);
		// With a null URL the tag is cleared and the placeholder is shown.
		if (null != eGood.getImageurl()) {
			// The tag must be set before loadImage, because the callback locates this view by the
			// URL.
			holder.ivProductPic.setTag(eGood.getImageurl());
			Bitmap bm = loader.loadImage(eGood.getImageurl());
			if (bm != null) {
				holder.ivProductPic.setImageBitmap(bm);
			} else {
				holder.ivProductPic.setImageResource(R.drawable.icon_launcher);
			}
		} else {
			holder.ivProductPic.setTag(null);
			holder.ivProductPic.setImageResource(R.drawable.icon_launcher);
		}

		// Only "1" and "0" change the button. Any other flag leaves whatever visibility the
		// recycled view had from its previous row.
		if (eGood.getFlag().equals("1")) {
			holder.ivConsume.setVisibility(View.VISIBLE);
		}
		if (eGood.getFlag().equals("0")) {
			holder.ivConsume.setVisibility(View.GONE);
		}
		holder.tvName.setText(eGood.getName());
		holder.tvNode.setText(eGood.getBuyuuid());
		holder.tvTime.setText(eGood.getConsume());
		holder.tvTimeChange.setText(eGood.getChange());

		return convertView;
	}

	/**
	 * Caches the child views of one row so findViewById runs only once per inflated view.
	 */
	private class ViewHolder {
		private ImageView ivProductPic;
		private ImageView ivConsume;
		private TextView tvName;
		private TextView tvNode;
		private TextView tvTime;
		private TextView tvTimeChange;
	}
}
