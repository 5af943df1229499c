/*
 * Lists the newest topics in a pull-to-refresh list with paging, optionally filtered by category
 * and by the city type read from the hosting BaoActivity. getData numbers each request, fetches
 * and parses a page on a worker thread, and posts a runnable to the main-thread handler that
 * applies it. handleMessage then ends the refresh indicator and refreshes the adapter. Failures
 * are queued as GET_DATA_FAIL and show a toast. The context must be a BaoActivity, and refreshData
 * does nothing until onActivityCreated has built the views.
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

/**
 * 最新薪闻列表
 */
public class NewFragment extends BaoBaseFragment {

	private ListView lv;
	private PullToRefreshListView refresh_lv;
	private Context context;
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();
	private BaoContentAdapter adapter;
	private Toast toast;
	private String tag;
	/**
	 * Cursor for the next request: "0" after a refresh, then the "p" of the latest applied reply.
	 */
	private String page;
	/**
	 * Counts every call to getData, whether refresh or load-more.
	 */
	private int request = 0;
	
	private int type_id;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * Fields are set directly, not stored as arguments; init falls back to getActivity when
	 * context is null.
	 */
	public static NewFragment newInstance(Context context,int type_id,String tag) {
		NewFragment fragment = new NewFragment();
		fragment.setContext(context);
		fragment.tag = tag;
		fragment.type_id = type_id;
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		listview();
		// Posted so the first load runs after this method returns, with the adapter and listeners
		// set.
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
		// Must run before the toast and adapter are created, since both use context.
		if (context == null) {
			context = getActivity();
		}
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	/**
	 * listview初始化
	 */
	private void listview() {
		lv = refresh_lv.getAdapterView();
		// Requires the context to be a BaoActivity; the image loader comes from its
		// getBFragment().
		adapter = new BaoContentAdapter(context, list, ((BaoActivity)context).getBFragment().getAsyncImageLoader());
		lv.setAdapter(adapter);
		refresh_lv.setRefreshing(true);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			@Override
			public void onRefresh(int refresh_mode) {

				// Mode 1 reloads from cursor "0"; any other mode continues from page.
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
		// A refresh restarts at "0"; load-more reuses the cursor stored by the last applied reply.
		if (!more) {
			page = "0";
		}
		// Example: a pull-to-refresh gets req 4, then a load-more gets req 5 before the first
		// reply arrives; the refresh's reply sees 4 != 5 and is skipped, and only the load-more's
		// page is applied.
		final int req = ++request;
		final String p = page;
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(context);

				try {
					String type = "";
					// For example, type_id 5 sends "5" and -1 sends "".
					if(type_id>-1){
						type = type_id+"";
					}
					String data = api.getBaoTest("0",p,
							type,((BaoActivity)context).getBFragment().getCityType());
					// A missing required key throws JSONException and fails the whole page rather
					// than one item.
					final String newPage = new JSONObject(data).getString("p");
					final ArrayList<BaoInfo> list_tmp = new ArrayList<BaoInfo>();
					JSONArray array = new JSONObject(data).getJSONArray("n");
					for(int i=0;i<array.length();i++){
						JSONObject obj = array.getJSONObject(i);
						BaoInfo info = new BaoInfo();
						info.setA(obj.getString("a"));
						info.setCo(obj.getString("co"));
						info.setContent(obj.getString("c"));
						info.setD(obj.getString("d"));
						info.setId(obj.getString("id"));
						// "img" is optional; without it the item's images stay unset.
						if (obj.has("img")) {
						JSONArray arr = obj.getJSONArray("img");
						String[] imgs = new String[arr.length()];
						for(int j= 0;j<arr.length();j++){
							imgs[j] = arr.getString(j);
						}
						info.setImg(imgs);
						}
						info.setTime(obj.getString("time"));
						info.setTitle(obj.getString("uname"));
						info.setU(obj.getString("u"));
						info.setUserid(obj.getString("uid"));
						info.setUserimg(obj.getString("uimg"));
						list_tmp.add(info);
					}
					// Load-more appends to a copy, a refresh replaces the list; either way a new
					// object, which handleMessage stores and passes to the adapter. The swap runs on
					// the UI thread, and a result from a request that a newer one has replaced is
					// dropped.
					handler.post(new Runnable() {

						@Override
						public void run() {
							if (req != request) {
								return;
							}
							if (more) {
								list = new ArrayList<BaoInfo>(list);
								list.addAll(list_tmp);
							} else {
								list = list_tmp;
							}
							page = newPage;
							// dispatchMessage runs handleMessage at once on this thread instead of
							// queuing, so the adapter sees the new list before the runnable
							// returns.
							handler.dispatchMessage(handler.obtainMessage(GET_DATA_SUCCESS, list));
						}
					});
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Failures carry no request number, so any failed request ends the refresh
					// indicator and shows the toast, leaving list and page unchanged.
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
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if(context!=null){
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					// msg.obj is the list the runnable just stored, so the field and the adapter
					// stay on one object.
					list = (ArrayList<BaoInfo>) msg.obj;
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
		if(refresh_lv!=null){
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}

}
