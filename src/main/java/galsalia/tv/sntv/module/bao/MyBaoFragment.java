/*
 * Shows the current user's topic list in a pull-to-refresh list and pages through it from the
 * server. getData fetches and parses a page on a worker thread, then posts a runnable to the
 * main-thread handler; that runnable swaps the list, stores the next cursor and calls
 * handleMessage to update the adapter. Failures go through the handler's queue as GET_DATA_FAIL.
 * The fields page and generation link these steps: a refresh resets page to "0" and bumps
 * generation. onActivityCreated must run before refreshData does anything, since it creates the
 * views, adapter and toast.
 */
package galsalia.tv.sntv.module.bao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.BaoInfo;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SDLog;

public class MyBaoFragment extends BaoBaseFragment {

	private ListView lv;
	private PullToRefreshListView refresh_lv;
	private Context context;
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private MyBaoContentAdapter adapter;
	private Toast toast;
	private String tag;
	/**
	 * Cursor sent with the next request: "0" after a refresh, otherwise the "p" value of the last
	 * applied reply; it is only written on the main thread.
	 */
	private String page;
	/**
	 * Bumped by each refresh; a reply is applied only if this still equals the value captured when
	 * its request started.
	 */
	private int generation;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Fields set here are not stored as arguments, so context can be null later, which is why
	 * onActivityCreated falls back to getActivity.
	 */
	public static MyBaoFragment newInstance(Context context, String tag) {
		MyBaoFragment fragment = new MyBaoFragment();
		fragment.setContext(context);
		fragment.tag = tag;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		init();
		listview();
		// Posting defers the first load until after this method returns, when the adapter and
		// listeners are in place.
		handler.post(new Runnable() {

			@Override
			public void run() {
				getData(false);
			}
		});
	}

	/**
	 * 初始化
	 */
	private void init() {
		refresh_lv = (PullToRefreshListView) getView().findViewById(
				R.id.bao_list_lv);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	/**
	 * listview初始化
	 */
	private void listview() {
		lv = refresh_lv.getAdapterView();
		// Requires the context to be a BaoActivity; the image loader comes from its
		// getBFragment().
		adapter = new MyBaoContentAdapter(context, list, ((BaoActivity)context).getBFragment().getAsyncImageLoader());
		lv.setAdapter(adapter);
		refresh_lv.setRefreshing(true);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refresh_mode) {

				// Mode 1 reloads from the first page; any other mode asks for the next page.
				if (refresh_mode == 1) {
					// 刷新
					getData(false);

				} else {
					// 加载更多
					getData(true);
				}
			}
		});
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent i = new Intent(context, BaoInfoActivity.class);
				// arg2 is used directly as an index into list, so it must match the adapter's
				// positions.
				i.putExtra("info", (Serializable) list.get(arg2));
				startActivity(i);
			}
		});
	}

	/**
	 * 获取主题列表
	 * 
	 * @param more
	 *            是否是加载更多
	 */
	private void getData(final boolean more) {
		// Only a refresh resets the cursor and starts a new generation; load-more keeps both.
		if (!more) {
			page = "0";
			generation++;
		}
		// Captured on the main thread before the worker starts. Example: generation is 3 and a
		// load-more captures 3, then a pull-to-refresh raises it to 4; the load-more's reply sees
		// 3 != 4 and is dropped.
		final int gen = generation;
		final String reqPage = page;
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(context);
				try {
					String data = api.getMyBaoTest(reqPage);
					// A missing required key makes getString or getInt throw JSONException, which
					// fails the whole page rather than skipping one item.
					final String nextPage = new JSONObject(data).getString("p");
					ArrayList<BaoInfo> list_tmp = new ArrayList<BaoInfo>();
					JSONArray array = new JSONObject(data).getJSONArray("n");
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						BaoInfo info = new BaoInfo();
						info.setA(obj.getString("a"));
						info.setCo(obj.getString("co"));
						info.setContent(obj.getString("c"));
						info.setD(obj.getString("d"));
						info.setId(obj.getString("id"));
						// img, fc and re are optional; every other key read here is required.
						if(obj.has("img")){
						JSONArray arr = obj.getJSONArray("img");
						String[] imgs = new String[arr.length()];
						for(int j= 0;j<arr.length();j++){
							imgs[j] = arr.getString(j);
						}
						SDLog.i("info", "img length " + arr.length());
						info.setImg(imgs);
						}
						info.setTime(obj.getString("time"));
						info.setTitle(obj.getString("uname"));
						info.setU(obj.getString("u"));
						info.setUserid(obj.getString("uid"));
						info.setUserimg(obj.getString("uimg"));
						info.setF(obj.getInt("f"));
						if(obj.has("fc")){
							info.setFc(obj.getString("fc"));
						}
						if(obj.has("re")){
							info.setRe(obj.getString("re"));
						}
						list_tmp.add(info);
					}
					// Load-more appends to a copy of the current list. A refresh swaps in a new list
					// object. Either is handed to the adapter in handleMessage.
					final ArrayList<BaoInfo> result = list_tmp;
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (gen != generation) {
								return;
							}
							page = nextPage;
							if (more) {
								list = new ArrayList<BaoInfo>(list);
								list.addAll(result);
							} else {
								list = result;
							}
							// Called directly rather than queued, so the adapter updates inside
							// this runnable, after list and page are reassigned.
							handler.handleMessage(handler.obtainMessage(GET_DATA_SUCCESS));
						}
					});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Failures are queued with no generation check; any failed request ends the
					// refresh indicator and shows the toast, leaving list and page unchanged.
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

	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;
	/**
	 * Bound to the looper of the thread that constructs the fragment; every list and page update
	 * goes through it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Without a context nothing runs, not even onRefreshComplete.
			if (context != null) {
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					adapter.dataChange(list);
					break;
				case GET_DATA_FAIL:
					toast.setText("获取数据失败");
					toast.show();
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bao_list, null);
		return v;
	}

	@Override
	public void refreshData() {
		// refresh_lv is set in init, so this does nothing until onActivityCreated has run.
		if (refresh_lv != null) {
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}

}
