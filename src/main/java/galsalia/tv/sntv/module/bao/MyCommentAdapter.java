/*
 * Binds a list of comments to rows showing the poster's avatar, name, time and text. dataChange
 * swaps in a new list and redraws. getView asks the shared AsyncImageLoader for the avatar and
 * shows a placeholder drawable when it returns null.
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

public class MyCommentAdapter extends BaseAdapter {

	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
	private Context context;
	private AsyncImageLoader loader;

	public MyCommentAdapter(Context context, ArrayList<BaoCommet> list,AsyncImageLoader loader) {
		super();
		this.context = context;
		this.list = list;
		this.loader = loader;
	}

	/**
	 * Stores the given list reference as is, not a copy, and redraws every visible row.
	 */
	public void dataChange(ArrayList<BaoCommet> list) {
		this.list = list;
		notifyDataSetChanged();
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
		// Ids are positions, so the same comment gets a new id when the list is replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused; the child views are still looked up again on every call.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.bao_myco_item, null);
		}
		ImageView iv_head = (ImageView) convertView
				.findViewById(R.id.bao_item_head);
		TextView tv_title = (TextView) convertView
				.findViewById(R.id.bao_item_title);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.bao_item_time);
		TextView tv_info = (TextView) convertView
				.findViewById(R.id.bao_item_text);
		// 头像
		BaoCommet info = list.get(position);
		String head_path = info.getUserimg();
		Bitmap bm = loader.loadImage(head_path);
		// The tag holds the path while the placeholder shows and is emptied once a bitmap is set,
		// so a reused row never keeps the previous row's path.
		if (bm != null) {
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
