/*
 * Shows a single-choice list of the types passed in the "type" extra and returns the chosen
 * position. The choice starts from the "select_type" extra and moves when a row is tapped. Both
 * the header's back button and the system back key finish with result code 11111, putting that
 * position in the "type" extra.
 */
package galsalia.tv.sntv.module.bao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;

import java.util.ArrayList;
import java.util.HashMap;

import galsalia.tv.sntv.view.BaoHeadView;

public class BaoClasActivity extends Activity {

	private ArrayList<HashMap<String, Object>> list_type = new ArrayList<HashMap<String, Object>>();
	private BaoHeadView hv;
	private ListView lv;
	private clasAdapter adapter;
	private int select_item = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bao_clas);
		init();
		headView();
		listView();

	}

	private void init() {
		hv = new BaoHeadView((ViewGroup) findViewById(R.id.bao_clas_head));
		lv = (ListView) findViewById(R.id.bao_clas_lv);
		// Each map in the extra needs a "name" entry, because getView reads it with toString.
		list_type = (ArrayList<HashMap<String, Object>>) getIntent()
				.getSerializableExtra("type");
		// Defaults to 0, the first row.
		select_item = getIntent().getIntExtra("select_type", 0);

	}

	private void headView() {
		hv.getButtonLeft().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("type", select_item);
				// The same result code and extra as onBackPressed, so the caller gets the same
				// result on either exit.
				setResult(11111, intent);
				finish();
			}
		});
		hv.getTitleView().setVisibility(View.VISIBLE);
		hv.getTitleTextView().setText("我要爆料");
		hv.getRadioGroup().setVisibility(View.GONE);
	}

	private void listView() {
		adapter = new clasAdapter();
		lv.setAdapter(adapter);
		// Scrolls the list so the preselected row is in view.
		lv.setSelection(select_item);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// A tap only moves the check mark; the result is sent when the screen is left.
				select_item = arg2;
				adapter.notifyDataSetChanged();
			}
		});
	}

	class clasAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return list_type.size();
		}

		@Override
		public Object getItem(int arg0) {
			return list_type.get(arg0);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled, so both branches below set the check visibility and the text
			// color every time.
			if (convertView == null) {
				convertView = LayoutInflater.from(BaoClasActivity.this).inflate(
						R.layout.bao_clas_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.bao_clas_item_name);
			View v_select = convertView.findViewById(R.id.bao_clas_item_check);
			tv_name.setText(list_type.get(position).get("name").toString());
			if (select_item == position) {
				v_select.setVisibility(View.VISIBLE);
				tv_name.setTextColor(0xff3e5988);
			} else {
				v_select.setVisibility(View.INVISIBLE);
				tv_name.setTextColor(0xff818181);
			}
			return convertView;
		}

	}

	@Override
	public void onBackPressed() {
		Intent intent = new Intent();
		intent.putExtra("type", select_item);
		setResult(11111, intent);
		finish();
	}
}
