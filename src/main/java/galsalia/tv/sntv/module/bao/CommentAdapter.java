/*
 * Binds a list of BaoCommet items to rows of the bao_info_item layout, showing name, time and text
 * plus a head image from the shared AsyncImageLoader. When the loader has no bitmap yet, the row
 * shows a placeholder and its ImageView is tagged with the image path, so a loader callback
 * elsewhere can find it by tag and fill it in later.
 */
package galsalia.tv.sntv.module.bao;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.BaoCommet;
import galsalia.tv.sntv.tools.AsyncImageLoader;

public class CommentAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
	private AsyncImageLoader loader;

	public CommentAdapter(Context context, ArrayList<BaoCommet> list,
			AsyncImageLoader loader) {
		this.context = context;
		// The caller's list is kept by reference, not copied, so later changes to it appear after
		// notifyDataSetChanged.
		this.list = list;
		this.loader = loader;
	}

	public void dataChange(ArrayList<BaoCommet> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift whenever items are inserted or removed before a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing convertView is inflated; a recycled row keeps its old tag and image until
		// they are reset below.
		if (null == convertView) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bao_info_item, null);
		}
		ImageView iv_head = (ImageView) convertView
				.findViewById(R.id.bao_item_head);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.bao_item_title);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.bao_item_time);
		TextView tv_info = (TextView) convertView
				.findViewById(R.id.bao_item_text);

		BaoCommet info = list.get(position);

		// 加载图标
		String head_path = info.getUserimg();
		Bitmap bm = loader.loadImage(head_path);
		if (null != bm) {
			// Overwriting the tag stops a late callback for the path this recycled row showed
			// before from matching it.
			iv_head.setTag("");
			iv_head.setImageBitmap(bm);
		} else {
			iv_head.setTag(head_path);
			iv_head.setImageResource(R.drawable.head);
		}
		tv_title.setText(info.getUname());
		tv_time.setText(info.getTime());
		tv_info.setText(info.getC());

		return convertView;
	}

}
