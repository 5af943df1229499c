/*
 * Supplies the ad pictures for a Gallery, loading them through AsyncImageLoader. Each picture's
 * ImageView is tagged with the entry's image path before the load is requested, so the callback
 * can find the view in the gallery by that path when a bitmap arrives. A view reused for a
 * different path no longer matches and is left alone. update swaps in a new list, turning null
 * into an empty one, and redraws.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.VideoAdlist;
import galsalia.tv.sntv.tools.AsyncImageLoader;

/**
 * 
 * @ClassName: TopPicAdapter
 * 
 * @Description: 加载Gallery的图片
 * 
 */
public class TopPicAdapter extends BaseAdapter {

	private ArrayList<VideoAdlist> adlists;
	private LayoutInflater inflater;
	/**
	 * Holds the entry bound by the latest getView call and is read only within that call.
	 */
	private VideoAdlist adlist;
	private AsyncImageLoader loader;
	private AsyncImageLoader.CallBack callback;

	private class ViewHolder {
		private ImageView ivTopPic;
	}

	public void setAdlists(ArrayList<VideoAdlist> adlists) {
		if (adlists != null) {
			this.adlists = adlists;
		} else {
			this.adlists = new ArrayList<VideoAdlist>();
		}
	}
	
	public TopPicAdapter(Context context,ArrayList<VideoAdlist> adlists,final Gallery gallery) {
		setAdlists(adlists);
		inflater = LayoutInflater.from(context);
		callback = new AsyncImageLoader.CallBack() {
			// Finds the view by the path it was tagged with. The update is skipped when no view in
			// the gallery carries that path or the bitmap is null.
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) gallery.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
			
		};
		loader = new AsyncImageLoader(context,1000,3,callback);
	}

	/** 
	 * 
	 * @Title: update
	 *
	 * @Description: 更新adapter
	 *
	 * @param adlist
	 *
	 * @return void    返回类型
	 */
	public void update(ArrayList<VideoAdlist> adlist) {
		setAdlists(adlist);
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return adlists.size();
	}

	public Object getItem(int position) {
		return adlists.get(position);
	}
	

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_pic_item, null);
			// Set only when a view is first inflated; a recycled view keeps these parameters, so
			// each picture spans the gallery's full width.
			Gallery.LayoutParams lp = new Gallery.LayoutParams(Gallery.LayoutParams.FILL_PARENT, Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			holder = new ViewHolder();
			holder.ivTopPic = (ImageView)convertView.findViewById(R.id.video_top_pic);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		adlist = adlists.get(position);
		holder.ivTopPic.setTag(adlist.getImage());
		// A non-null result is shown at once. Otherwise the default big image stays until the
		// callback finds the tagged view.
		Bitmap bm = loader.loadImage(adlist.getImage());
		if(bm!=null){
			holder.ivTopPic.setImageBitmap(bm);
		}
		else holder.ivTopPic.setImageResource(R.drawable.default_img_big);
		return convertView;
	}

}
