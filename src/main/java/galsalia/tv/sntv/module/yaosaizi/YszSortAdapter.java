/*
 * Binds a ranking list of YSZGodSort entries to rows of ysz_god_sort_item. The constructor reads
 * the current user's uid from SharePref once. getView compares each entry's uid with that value to
 * choose a highlight or a plain colour scheme, and it alternates row backgrounds by position.
 * dataChange swaps in a new list and refreshes the view.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.YSZGodSort;
import galsalia.tv.sntv.tools.SharePref;

public class YszSortAdapter extends BaseAdapter {

	private ArrayList<YSZGodSort> list = new ArrayList<YSZGodSort>();
	private Context context;
	/**
	 * Current user's uid, or -1 when the stored uid is blank after trimming; a non-numeric stored
	 * uid makes Integer.valueOf throw NumberFormatException in the constructor.
	 */
	private int self_uid;

	public YszSortAdapter(Context context, ArrayList<YSZGodSort> list) {
		this.context = context;
		this.list = list;
		String suid = new SharePref(context).getUid().trim();
		if (suid.equals("")) {
			self_uid = -1;
		} else {
			self_uid = Integer.valueOf(suid);
		}
	}

	public void dataChange(ArrayList<YSZGodSort> list) {
		// Keeps the caller's list by reference, so later changes to it show after the next notify.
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ysz_god_sort_item, null);
		}
		LinearLayout l_bg = (LinearLayout) convertView
				.findViewById(R.id.ysz_god_sort_item_bg);
		TextView tv_place = (TextView) convertView
				.findViewById(R.id.ysz_god_sort_item_place);
		TextView tv_name = (TextView) convertView
				.findViewById(R.id.ysz_god_sort_item_name);
		TextView tv_win = (TextView) convertView
				.findViewById(R.id.ysz_god_sort_item_win);
		TextView tv_all_dian = (TextView) convertView
				.findViewById(R.id.ysz_god_sort_item_all_dian);
		TextView tv_time = (TextView) convertView
				.findViewById(R.id.ysz_god_sort_item_time);
		// Stripes the rows: even positions (0, 2, …) clear the background with resource 0, and odd
		// ones get the striped drawable.
		if (position % 2 == 0) {
			l_bg.setBackgroundResource(0);
		} else {
			l_bg.setBackgroundResource(R.drawable.ysz_god_sort_lisg_item_bg);
		}
		YSZGodSort sort = list.get(position);
		// Both branches set every colour and shadow because convertView may be a recycled row
		// styled for the other case; shadows use radius 2, shifted 2px down.
		if (sort.getUid() != self_uid) {
			tv_place.setTextColor(Color.WHITE);
			tv_place.setShadowLayer(2, 0, 2, 0xFF004156);
			tv_name.setTextColor(Color.WHITE);
			tv_name.setShadowLayer(2, 0, 2, 0xFF004156);
			tv_win.setTextColor(Color.WHITE);
			tv_win.setShadowLayer(2, 0, 2, 0xFF004156);
			tv_win.setTextColor(Color.WHITE);
			tv_win.setShadowLayer(2, 0, 2, 0xFF004156);
			tv_all_dian.setTextColor(Color.WHITE);
			tv_all_dian.setShadowLayer(2, 0, 2, 0xFF004156);
			tv_time.setTextColor(Color.WHITE);
			tv_time.setShadowLayer(2, 0, 2, 0xFF004156);
		} else {
			// highlight the current user's own row
			tv_place.setTextColor(0xFFFFD800);
			tv_place.setShadowLayer(2, 0, 2, 0xFF1D1D1D);
			tv_name.setTextColor(0xFFFFD800);
			tv_name.setShadowLayer(2, 0, 2, 0xFF1D1D1D);
			tv_win.setTextColor(0xFFFFD800);
			tv_win.setShadowLayer(2, 0, 2, 0xFF1D1D1D);
			tv_win.setTextColor(0xFFFFD800);
			tv_win.setShadowLayer(2, 0, 2, 0xFF1D1D1D);
			tv_all_dian.setTextColor(0xFFFFD800);
			tv_all_dian.setShadowLayer(2, 0, 2, 0xFF1D1D1D);
			tv_time.setTextColor(0xFFFFD800);
			tv_time.setShadowLayer(2, 0, 2, 0xFF1D1D1D);
		}
		tv_name.setText(sort.getName());
		tv_win.setText(sort.getRate());
		tv_all_dian.setText(sort.getVnum());
		tv_time.setText(sort.getVtime());
		tv_place.setText(sort.getNum());

		return convertView;
	}

}
