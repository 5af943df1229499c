/*
 * Adapter that yields one dot view per ad entry, inflating each row once and reusing it through a
 * ViewHolder tag. Every row gets the same drawable whatever its position. update swaps in a new
 * list and tells the attached view to redraw.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.VideoAdlist;

/**
 * 
 * @ClassName: PointAdapter 
 *
 * @Description: 动态绑定点的适配器
 *
 */
public class PointAdapter extends BaseAdapter {
	
	private ArrayList<VideoAdlist> adlists;
	private LayoutInflater inflater;
	
	private class ViewHolder{
		private ImageView ivPoint;
	}
	
	/**
	 * 
	 * @Title: setAdlists
	 *
	 * @Description: 初始化
	 *
	 * @param adlists
	 *
	 * @return void    返回类型
	 */
	public void setAdlists(ArrayList<VideoAdlist> adlists){
		// A null list is replaced by an empty one, so getCount never meets null and a null update
		// simply leaves zero dots.
		if(adlists!=null){
			this.adlists = adlists;
		}else{
			this.adlists = new ArrayList<VideoAdlist>();
		}
	}
	
	/**
	 * 
	 * @Title: 赋予点对象
	 *
	 * @param context
	 * @param adlists
	 *
	 */
	public PointAdapter(Context context,ArrayList<VideoAdlist> adlists){
		setAdlists(adlists);
		inflater = LayoutInflater.from(context);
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
	public void update(ArrayList<VideoAdlist> adlist){
		setAdlists(adlist);
		this.notifyDataSetChanged();
	}
	



	@Override
	public int getCount() {
		return adlists.size();
	}

	@Override
	public Object getItem(int position) {
		return adlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView==null){
			// A new row is inflated without a parent and tagged with its holder. A recycled row
			// then skips findViewById and reuses the stored ImageView.
			convertView = inflater.inflate(R.layout.video_pic_point_item, null);
			holder = new ViewHolder();
			holder.ivPoint = (ImageView)convertView.findViewById(R.id.video_top_pic_point);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.ivPoint.setImageResource(R.drawable.video_play_gallery_point);
		return convertView;
	}

}
