/*
 * Feeds a list of profession names to a list view, one row per string, using the platform's simple
 * one-line item layout. The list is held by reference, so changes to it show once the adapter is
 * told the data changed.
 */
package galsalia.tv.sntv.module.myaccount;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * One text row per profession for ProfessionListActivity.
 */
public class ProfessionListAdapter extends BaseAdapter {
	private ArrayList<String> lists;
	private LayoutInflater inflater;

	public ProfessionListAdapter(ArrayList<String> lists, Context context) {
		this.lists = lists;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return lists.size();
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Rows are inflated only when no recycled view is offered; this layout's root is a
			// TextView, which is what the cast below relies on.
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView).setText(lists.get(position));
		return convertView;
	}
}
