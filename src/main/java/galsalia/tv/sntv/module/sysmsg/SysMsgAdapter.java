/*
 * Renders notification rows for the system message list. Each row shows a fixed default avatar,
 * the name text trimmed and passed through Utils.ToDBC, and the time string. updateData replaces
 * the whole list and redraws the ListView.
 */
package galsalia.tv.sntv.module.sysmsg;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.Noti;
import galsalia.tv.sntv.tools.Utils;

public class SysMsgAdapter extends BaseAdapter{
	private ArrayList<Noti> notis;
	private LayoutInflater inflater ;
	
	
	/**
	 * A null list is replaced by an empty one, so getCount, getItem and getView never read a null
	 * list.
	 */
	public void setNotis(ArrayList<Noti> notis) {
		if(notis != null){
			this.notis = notis;
		}else{
			this.notis = new ArrayList<Noti>();
		}
	}

	public SysMsgAdapter(ArrayList<Noti> notis ,Context context){
		this.setNotis(notis);
		inflater = LayoutInflater.from(context);
	}

	public void updateData(ArrayList<Noti> notis){
		this.setNotis(notis);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return notis.size();
	}

	@Override
	public Object getItem(int position) {
		return notis.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The idx string must hold a decimal int; otherwise Integer.parseInt throws
		// NumberFormatException whenever an id is requested.
		return Integer.parseInt(notis.get(position).getIdx());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Rows are recycled: only when convertView is null is a new row inflated and its child
		// views cached in a ViewHolder tag; a reused row takes its holder from the tag.
		if(convertView == null){
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.sys_msg_item, null);
			holder.ivHeadPic = (ImageView) convertView.findViewById(R.id.iv_noti_head_pic);
			holder.tvNotiContent = (TextView)convertView.findViewById(R.id.tv_noti_system_content);
			holder.tvSendTime = (TextView) convertView.findViewById(R.id.iv_noti_send_time);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		Noti noti = notis.get(position);
		holder.ivHeadPic.setImageResource(R.drawable.mymessage_default_head);
		
		holder.tvNotiContent.setText(Utils.ToDBC(noti.getName().trim()));//过滤两边的空格
		holder.tvSendTime.setText(noti.getTime());
		return convertView;
	}
	
	private class ViewHolder{
		private ImageView ivHeadPic ;
		private TextView tvNotiContent ;
		private TextView tvSendTime ;
	}

}
