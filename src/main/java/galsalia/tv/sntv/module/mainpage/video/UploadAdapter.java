/*
 * Binds award entries to list rows, each showing a head picture, a fixed point icon and the
 * entry's name. Head pictures come through AsyncImageLoader. Each row's ImageView is tagged with
 * its image path, and the loader's callback searches the ListView for a view with that tag. A row
 * that has been rebound to another path therefore does not receive the earlier bitmap. A null list
 * passed to the constructor or to update becomes an empty one.
 */
package galsalia.tv.sntv.module.mainpage.video;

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

import galsalia.tv.sntv.beans.VideoAwardlist;
import galsalia.tv.sntv.tools.AsyncImageLoader;

/**
 * 
 * @ClassName: UploadAdapter
 * 
 * @Description: 加载listview的适配器
 * 
 */
public class UploadAdapter extends BaseAdapter {

	private ArrayList<VideoAwardlist> awardlists;
	private LayoutInflater inflater;
	/**
	 * Holds the entry for the row being built in getView. Each call overwrites it, and nothing
	 * else reads it.
	 */
	private VideoAwardlist awardlist;
	private AsyncImageLoader loader;
	private AsyncImageLoader.CallBack callback;

	private class ViewHolder {
		private ImageView ivUploadPic;
		private ImageView ivUploadPoint;
		private TextView tvUploadText;
	}

	/**
	 * 
	 * @Title: setAwardlists
	 * 
	 * @param awardlists
	 * 
	 * @return void 返回类型
	 */
	public void setAwardlists(ArrayList<VideoAwardlist> awardlists) {
		if (awardlists != null) {
			this.awardlists = awardlists;
		} else {
			this.awardlists = new ArrayList<VideoAwardlist>();
		}
	}

	/**
	 * 
	 * @Title: UploadAdapter
	 * 
	 * @param context
	 * @param awardlists
	 * @param listView
	 * 
	 */
	public UploadAdapter(Context context, ArrayList<VideoAwardlist> awardlists,
			final ListView listView) {
		setAwardlists(awardlists);
		inflater = LayoutInflater.from(context);
		callback = new AsyncImageLoader.CallBack() {
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) listView.findViewWithTag(path);
				// Skips the update when no view in the list still carries this path or the bitmap
				// is null.
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}

		};
		loader = new AsyncImageLoader(context, 1000, 3, callback);
	}

	/**
	 * 
	 * @Title: update
	 * 
	 * @Description: 更新adapter
	 * 
	 * @param awardlist
	 * 
	 * @return void 返回类型
	 */
	public void update(ArrayList<VideoAwardlist> awardlist) {
		setAwardlists(awardlist);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return awardlists.size();
	}

	public Object getItem(int position) {
		return awardlists.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_upload_list_item,
					null);
			holder = new ViewHolder();
			holder.ivUploadPic = (ImageView) convertView
					.findViewById(R.id.video_upload_head_pic);
			holder.ivUploadPoint = (ImageView) convertView
					.findViewById(R.id.video_have_upload_point);
			holder.tvUploadText = (TextView) convertView
					.findViewById(R.id.video_have_upload_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		awardlist = awardlists.get(position);
		// Tagging before the load request means any callback for this path can already find this
		// row's view.
		holder.ivUploadPic.setTag(awardlist.getImage());
		Bitmap bm = loader.loadImage(awardlist.getImage());
		if (bm != null) {
			holder.ivUploadPic.setImageBitmap(bm);
		} else
			holder.ivUploadPic.setImageResource(R.drawable.myinfo_head_pic_male);
		// The point icon and the name are reset on every bind, so a recycled row never keeps the
		// previous entry's text.
		holder.ivUploadPoint.setImageResource(R.drawable.video_point);
		holder.tvUploadText.setText(awardlist.getName());
		return convertView;
	}

}
