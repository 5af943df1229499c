/*
 * Shows a prize-pool screen. It reads a win count from the launching Intent, shows a loading
 * dialog that cannot be cancelled, and fetches pool data from ServerAPI on a background thread.
 * The JSON reply carries a total ("price") and a "wardlist" array. The total is drawn into
 * tv_all_gold, and each entry becomes a row of list, which the inner JiangchiAdapter renders.
 * Every view update is posted back through handler, so list, the adapter and the dialog are only
 * touched on the main thread; a header button opens a rules page in CDTVWebActivity.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.module.web.CDTVWebActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.HeadView;

public class YszJiangchiActivity extends Activity {

	private ListView lv;
	private JiangchiAdapter adapter;

	/**
	 * Serves both as the fallback for the "winnum" extra and as the argument to the server
	 * request; init overwrites it before getData reads it.
	 */
	private int winnum = 11;// 胜场数量

	/**
	 * Backing data for JiangchiAdapter; filled only on the main thread in getData's success
	 * callback, each map holding "name" and "coin" strings.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();

	/**
	 * Created while the activity is constructed on the main thread, so runnables posted to it run
	 * on the UI thread.
	 */
	private Handler handler = new Handler();
	private HeadView hv;

	private Dialog dialog_loading;
	private TextView tv_d_loading;
	private Toast toast;
	private TextView tv_all_gold;

	/**
	 * Written by the worker thread and read in the posted runnable; the post happens after the
	 * write, so the UI sees the parsed value.
	 */
	private int all_gold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ysz_jiangchi);

		// Order matters: getData's callbacks use tv_all_gold, adapter, toast and dialog_loading,
		// which init and diolog_loading must create first.
		init();

		diolog_loading();

		getData();
	}

	private void init() {
		winnum = getIntent().getIntExtra("winnum", 11);
		hv = new HeadView((ViewGroup) findViewById(R.id.ysz_jiangchi_hv));
		hv.setTitle("摇神奖池");
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		hv.setRightButtonVisibility(View.VISIBLE);
		hv.setRightButtonBackgroundResource(R.drawable.right_button_for_four_words);
		hv.setRightButtonText("奖励规则");
		hv.setRightButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				Intent i = new Intent(YszJiangchiActivity.this,
						CDTVWebActivity.class);
				i.putExtra("url",
						"http://tv-app.example/capi/game/getrule.php");
				i.putExtra("title", "奖励规则");
				startActivity(i);
			}
		});

		tv_all_gold = (TextView) findViewById(R.id.ysz_jiangchi_all_gold);

		lv = (ListView) findViewById(R.id.ysz_jiangchi_list);
		adapter = new JiangchiAdapter();
		lv.setAdapter(adapter);
		toast = Toast.makeText(this, "", Toast.LENGTH_LONG);
	}

	private void diolog_loading() {
		dialog_loading = new Dialog(this, 1);
		dialog_loading.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_loading.setContentView(R.layout.dialog_submit);
		tv_d_loading = (TextView) dialog_loading
				.findViewById(R.id.dialog_submit_text);
		dialog_loading.setCanceledOnTouchOutside(false);
		// Neither a touch outside nor the back button closes it; only getData's callbacks dismiss
		// it.
		dialog_loading.setCancelable(false);
		tv_d_loading.setText("数据加载中...");
		dialog_loading.show();
	}

	private void getData() {

		new Thread() {
			public void run() {

				boolean upSusess = false;
				// Rows are collected locally and merged into list on the UI thread, so the adapter
				// never sees a half-built list.
				final ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
				try {
					ServerAPI serverAPI = new ServerAPI(
							YszJiangchiActivity.this);
					String hresult = serverAPI.getYszGodJiangchiData(winnum);

					JSONObject all_obj = new JSONObject(hresult);

					// Example: a reply {"price":500,"wardlist":[{"name":"a","coin":"20"}]} gives
					// all_gold 500 and one row with coin "20"; a missing key throws JSONException
					// and the failure branch runs.
					all_gold = all_obj.getInt("price");

					JSONArray all_arr = all_obj.getJSONArray("wardlist");

					for (int i = 0; i < all_arr.length(); i++) {
						JSONObject items_obj = all_arr.getJSONObject(i);
						HashMap<String, String> hash = new HashMap<String, String>();
						hash.put("name", items_obj.getString("name"));
						hash.put("coin", items_obj.getString("coin"));
						rows.add(hash);
					}
					// Set only after every entry has parsed, so any caught exception above leaves
					// it false.
					upSusess = true;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} finally {
					// The finally block posts exactly one of the two callbacks, so the dialog is
					// dismissed on success and on failure alike.
					if (upSusess) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								// The 26dp target size is converted to pixels with the screen
								// density, e.g. 52px at density 2.0.
								tv_all_gold.setText(Utils.numTextToImg(
										YszJiangchiActivity.this, all_gold,
										(int) TypedValue
												.applyDimension(
														TypedValue.COMPLEX_UNIT_DIP,
														26,
														getResources()
																.getDisplayMetrics())));

								list.addAll(rows);
								adapter.notifyDataSetChanged();
								dialog_loading.dismiss();
							}
						});
					} else {
						handler.post(new Runnable() {

							@Override
							public void run() {
								dialog_loading.dismiss();
								toast.setText("获取数据失败");
								toast.show();
							}
						});
					}
				}
			};
		}.start();

	}

	private SpannableString getNum(int num) {
		String str = new String(num + "");
		SpannableString spannableString = new SpannableString(str);
		ImageSpan span = null;
		switch (num) {
		case 1:
			span = new ImageSpan(this, R.drawable.ysz_god_jiangchi_num1);
			break;
		case 2:
			span = new ImageSpan(this, R.drawable.ysz_god_jiangchi_num2);
			break;
		case 3:
			span = new ImageSpan(this, R.drawable.ysz_god_jiangchi_num3);
			break;

		default:
			break;
		}

		spannableString.setSpan(span, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return spannableString;
	}

	class JiangchiAdapter extends BaseAdapter {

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
				// Views are recycled, so both texts below are set on every call.
				convertView = LayoutInflater.from(YszJiangchiActivity.this)
						.inflate(R.layout.ysz_jiangchi_item, null);
			}
			TextView tv_name = (TextView) convertView
					.findViewById(R.id.ysz_jiangchi_item_name);
			TextView tv_gold = (TextView) convertView
					.findViewById(R.id.ysz_jiangchi_item_gold);

			HashMap<String, String> hash = list.get(position);
			// Rows show their 1-based position rather than the entry's name, e.g. the first entry
			// shows "1".
			tv_name.setText((position + 1) + "");
			tv_gold.setText(hash.get("coin"));

			return convertView;

		}

	}

}
