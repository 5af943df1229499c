/*
 * Shows the prize pool as a header row for the current pool above a list of past winners, both
 * filled from one server response. onActivityCreated builds the header bar, the list header view
 * and the adapter, shows a loading dialog and starts a worker thread. The worker splits the JSON
 * array by each entry's flag, keeping the current pool in unique_prize and the rest in a new list,
 * then signals handler. On success the handler swaps that list in, fills or hides the header and
 * refreshes PrizeAdapter; on failure it closes the dialog and shows a toast.
 */
package galsalia.tv.sntv.module.unique;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.UniquePrize;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.view.HeadView;

public class UniquePrizePoolFragment extends Fragment {

	private HeadView hv;
	private ListView lv;
	/**
	 * Header row placed above the adapter rows; the handler shows it only when a current pool was
	 * found.
	 */
	private View v_head;

	private TextView tv_list_head_title;
	private TextView tv_list_head_num;
	private TextView tv_list_head_coin;

	private Dialog dialog_loading;
	private TextView tv_d_loading;

	private PrizeAdapter adapter;
	private ArrayList<UniquePrize> list = new ArrayList<UniquePrize>();
	/**
	 * Set by the worker to a fully built list after parsing ends; the adapter reads only list.
	 */
	private ArrayList<UniquePrize> list_tmp = new ArrayList<UniquePrize>();

	/**
	 * Entry with flag 0 from the fetch; null hides v_head.
	 */
	private UniquePrize unique_prize;
	private Toast toast;

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		init();
		headview();
		listview();
		diolog_loading();
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts a timed analytics event that onStop ends with the same id, so the two strings
		// must match.
		MobclickAgent.onEventBegin(getActivity(), "tvyyl_dywe_ckjc");
	}
	@Override
	public void onStop() {
		super.onStop();
		MobclickAgent.onEventEnd(getActivity(), "tvyyl_dywe_ckjc");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.unique_prize_pool, null);
		return v;
	}

	private void init() {
		hv = new HeadView(
				(ViewGroup) getView().findViewById(R.id.unique_prize_pool_head));

		v_head = LayoutInflater.from(getActivity()).inflate(
				R.layout.unique_prize_pool_head_item, null);
		tv_list_head_title = (TextView) v_head
				.findViewById(R.id.unique_prize_pool_head_item_title);
		tv_list_head_num = (TextView) v_head
				.findViewById(R.id.unique_prize_pool_head_item_num);
		tv_list_head_coin = (TextView) v_head
				.findViewById(R.id.unique_prize_pool_head_item_coin);

		lv = (ListView) getView().findViewById(R.id.unique_prize_pool_list);

		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}

	private void headview() {
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		hv.setTitle("奖池查询");
	}

	private void diolog_loading() {
		dialog_loading = new Dialog(getActivity(), 1);
		dialog_loading.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_loading.setContentView(R.layout.dialog_submit);
		tv_d_loading = (TextView) dialog_loading
				.findViewById(R.id.dialog_submit_text);
		dialog_loading.setCanceledOnTouchOutside(false);// 禁止点击屏幕
		dialog_loading.setCancelable(true);
		dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});
		tv_d_loading.setText("数据加载中...");
		dialog_loading.show();
	}

	private void listview() {
		adapter = new PrizeAdapter();
		// The header is added before setAdapter, the order older ListView versions require; the
		// adapter's positions still index list from 0 because ListView offsets them by the header.
		lv.addHeaderView(v_head);
		lv.setAdapter(adapter);

	}

	private void getData() {
		new Thread() {

			@Override
			public void run() {
				ServerAPI api = new ServerAPI(getActivity());
				try {
					String ret = api.getUniquePrizePool();
					JSONArray array = new JSONArray(ret);
					
					// Built locally and handed to list_tmp only after the loop, so a JSONException
					// midway leaves list_tmp as it was.
					ArrayList<UniquePrize> list=new ArrayList<UniquePrize>();
					
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						// getInt throws JSONException when flag is missing or not numeric, which
						// fails the whole fetch.
						int flag = obj.getInt("flag");
						String title = obj.getString("title");
						String user = obj.getString("user");
						String coinsnum = obj.getString("coinsnum");
						String num = obj.getString("number");

						// 当前奖池
						if (flag == 0) {
							// Each flag 0 entry overwrites the previous one, so the last becomes
							// the header. Example: flags [0, 1, 2] give one header and two list
							// rows.
							unique_prize = new UniquePrize(title, user, flag,
									num, coinsnum);
							
						} else { // 往期中奖
							list.add(new UniquePrize(title, user, flag, num,
									coinsnum));
						}
					}

					list_tmp = list;
					handler.sendEmptyMessage(GET_DATA_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
			}

		}.start();
	}

	/**
	 * Rows are past winners only; the current pool is shown in v_head, not in list.
	 */
	class PrizeAdapter extends BaseAdapter {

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
			if (convertView == null)
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.unique_prize_pool_item, null);

			TextView tv_title = (TextView) convertView
					.findViewById(R.id.unique_prize_pool_item_title);
			TextView tv_num = (TextView) convertView
					.findViewById(R.id.unique_prize_pool_item_num);
			TextView tv_coin = (TextView) convertView
					.findViewById(R.id.unique_prize_pool_item_coin);
			TextView tv_user = (TextView) convertView
					.findViewById(R.id.unique_prize_pool_item_user);

			UniquePrize up = list.get(position);
			tv_title.setText(up.getTitle());
			tv_num.setText("中奖数字："+up.getNumber());
			tv_coin.setText("奖励金币数：" + up.getCoinsnum());
			tv_user.setText("中奖用户：" + up.getUser());
			return convertView;
		}

	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case GET_DATA_SUCCESS:
				// Swapped on the handler's thread, so the adapter starts reading the new rows here
				// and notifyDataSetChanged below redraws them.
				list = list_tmp;
				
				dialog_loading.dismiss();
				// With no flag 0 entry the header is hidden, but the past-winner rows still show.
				if (unique_prize == null)
					v_head.setVisibility(View.GONE);
				else {
					v_head.setVisibility(View.VISIBLE);
					tv_list_head_title.setText(unique_prize.getTitle());
					
					tv_list_head_coin.setText("本期奖池累计金币数："+ unique_prize.getCoinsnum());
					// Label and number are written separately so that the blank check below can
					// add a placeholder. Example: number "7" shows the label plus "7", while "" or
					// "  " shows the label, any spaces and the placeholder text.
					tv_list_head_num.setText("中奖数字：");
					tv_list_head_num.append(unique_prize.getNumber());
					
					if(unique_prize.getNumber().trim().equals(""))
						tv_list_head_num.append("暂无");
				}
				adapter.notifyDataSetChanged();
				break;
			case GET_DATA_FAIL:
				dialog_loading.dismiss();
				toast.setText("获取数据失败");
				toast.show();
				break;
			}
		}

	};
}
