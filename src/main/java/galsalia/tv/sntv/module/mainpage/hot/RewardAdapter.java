/*
 * Binds a list of GoodsExchange records to ListView rows. Each row shows a product image, an
 * exchange button and four text fields. getView asks an AsyncImageLoader for the image and tags
 * the image view with its URL, showing the launcher icon when no bitmap comes back at once. When a
 * download finishes, the shared callback looks up the view by that tag in the ListView and sets
 * the bitmap only if a row still carries that URL. dataChange swaps in a new list and triggers a
 * redraw.
 */
package galsalia.tv.sntv.module.mainpage.hot;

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

/**
 * 我的兑换记录 适配器
 */
public class RewardAdapter extends BaseAdapter {
	/**
	 * Never null after construction, because seteGoods turns a null list into an empty one;
	 * getCount then returns 0 instead of throwing.
	 */
	private ArrayList<GoodsExchange> eGoods;
	/**
	 * Holds the record bound by the latest getView call and is overwritten on every call, so it is
	 * only meaningful inside getView.
	 */
	private GoodsExchange eGood;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * The image callback searches this view by tag, so it must be the ListView this adapter feeds.
	 */
	private ListView listView;
	private AsyncImageLoader loader;
	private AsyncImageLoader.CallBack callback;
	
	/**
	 * Keeps the caller's list itself, not a copy, so later edits to that list show up after the
	 * next notifyDataSetChanged.
	 */
	public void seteGoods(ArrayList<GoodsExchange> eGoods) {
		if (eGoods != null) {
			this.eGoods = eGoods;
		} else {
			this.eGoods = new ArrayList<GoodsExchange>();
		}
	}

	public RewardAdapter(Context context, ArrayList<GoodsExchange> eGoods,ListView lv) {
		this.seteGoods(eGoods);
		this.inflater = LayoutInflater.from(context);
		this.context = context;
		this.listView = lv;
		callback = new AsyncImageLoader.CallBack() {

			@Override
			public void loaded(String path, Bitmap bitmap) {
				// Rows are recycled, so by the time a download finishes the view may have been
				// rebound to another URL or scrolled off. findViewWithTag then returns null and
				// the bitmap is dropped.
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		};
		loader = new AsyncImageLoader(context, 1000, 3, callback);
	}
	public void dataChange(ArrayList<GoodsExchange> eGoods) {
		this.seteGoods(eGoods);
		this.notifyDataSetChanged();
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
		// Uses the position as the id, so ids are not stable across dataChange.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflates a row and caches its child views only when there is no view to recycle; a
		// recycled row reuses the holder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.main_hot_reword_item, null);
			holder.ivProductPic = (ImageView) convertView.findViewById(R.id.hot_record_product_pic);
			holder.ivConsume = (ImageView) convertView.findViewById(R.id.iv_hot_exchange_button);
			holder.tvName = (TextView) convertView.findViewById(R.id.hot_detail_product_name);
			holder.tvNode = (TextView) convertView.findViewById(R.id.hot_detail_product_num);
			holder.tvTime = (TextView) convertView.findViewById(R.id.hot_detail_product_time);
			holder.tvTimeChange = (TextView) convertView.findViewById(R.id.hot_detail_product_time_change);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		//商品图片
		eGood = eGoods.get(position);
		if (eGood.getImageurl()!=null) {
			// The tag must be set before loadImage so that a callback arriving later for this URL
			// can find this view.
			holder.ivProductPic.setTag(eGood.getImageurl());
			Bitmap bm = loader.loadImage(eGood.getImageurl());
			if (bm != null) {
				holder.ivProductPic.setImageBitmap(bm);
			} else {
				holder.ivProductPic.setImageResource(R.drawable.icon_launcher);
			}
		} else {
			// Clearing the tag stops a late callback for the row's previous URL from painting over
			// the placeholder.
			holder.ivProductPic.setTag(null);
			holder.ivProductPic.setImageResource(R.drawable.icon_launcher);
		}
		//兑换按钮
		if (eGood.getFlag().equals("1")) {
			holder.ivConsume.setVisibility(View.VISIBLE);
		}
		if (eGood.getFlag().equals("0")) {
			holder.ivConsume.setVisibility(View.GONE);
		}
		//商品名称
		holder.tvName.setText(eGood.getName());
		//节点
		holder.tvNode.setText(eGood.getBuyuuid());
		//兑换消耗
		holder.tvTime.setText(eGood.getConsume());
		//账户变化
		holder.tvTimeChange.setText(eGood.getChange());
		return convertView;
	}

	private class ViewHolder {
		//商品图片
		private ImageView ivProductPic;
		//兑换按钮
		private ImageView ivConsume;
		//商品名称
		private TextView tvName;
		//节点
		private TextView tvNode;
		//兑换消耗
		private TextView tvTime;
		//账户变化
		private TextView tvTimeChange;
	}
}
