/*
 * Binds a list of Termlist items to rows that show only each item's name. A ViewHolder kept in
 * each row's tag lets recycled rows skip the view lookup. The list is swapped through
 * setTermlists, which turns null into an empty list, and update also tells the list view to
 * redraw.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;

import galsalia.tv.sntv.beans.Termlist;

public class HavePastVideoListAdapter extends BaseAdapter {
	private ArrayList<Termlist> termlists;
	private LayoutInflater inflater;
	/**
	 * Holds the item bound most recently by getView; it is overwritten for every row.
	 */
	private Termlist termlist;
	
	
	/**
	 * Null becomes an empty list, so getCount and getItem never dereference a null list.
	 */
	public void setTermlists(ArrayList<Termlist> termlists) {
		if(termlists != null){
			this.termlists = termlists;
		}else{
			this.termlists = new ArrayList<Termlist>();
		}
			
	}
	public HavePastVideoListAdapter(ArrayList<Termlist> termlists,
			Context context) {
			setTermlists(termlists);
		inflater = LayoutInflater.from(context);
	}

	public void update(ArrayList<Termlist> termlists) {
		setTermlists(termlists);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return termlists.size();

	}

	@Override
	public Object getItem(int position) {
		return termlists.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, since items supply no id of their own.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A row is inflated only when no recycled view is offered. Otherwise its holder is read
		// back from the tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.video_has_past_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.tvTitleName = (TextView) convertView
					.findViewById(R.id.video_has_past_title);

			convertView.setTag(viewHolder);

		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		termlist = termlists.get(position);
		viewHolder.tvTitleName.setText(termlist.getName());

		return convertView;

	}

	private class ViewHolder {

		private TextView tvTitleName;
	}

}
