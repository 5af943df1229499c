/*
 * Lists topics of one category in a pull-to-refresh list, paging through server results. getData
 * fetches and parses a page on a worker thread and sends the items, the load-more flag and the
 * next cursor in one Message. handleMessage, on the main thread, merges the items into list,
 * stores the cursor in page and updates the adapter. The context and image loader come only from
 * newInstance, and onActivityCreated must run before refreshData has any effect. Replies are
 * applied in arrival order, with no check against newer requests.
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
import galsalia.tv.sntv.tools.AsyncImageLoader;

/**
 * 根据分类信息显示主题列表
 */
public class NewClasFragment extends BaoBaseFragment {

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
	private AsyncImageLoader loader;

	/**
	 * Any negative value sends an empty type to the server.
	 */
	private int type_id;

	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * These fields are set directly, not stored as arguments.
	 */
	public static NewClasFragment newInstance(Context context, int type_id,
			String tag, AsyncImageLoader loader) {
		NewClasFragment fragment = new NewClasFragment();
		fragment.setContext(context);
		fragment.tag = tag;
		fragment.type_id = type_id;
		fragment.loader = loader;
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
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	/**
	 * listview初始化
	 */
	private void listview() {
		lv = refresh_lv.getAdapterView();
		// The adapter starts with the same list object; later results reach it through dataChange.
		adapter = new BaoContentAdapter(context, list, loader);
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
		// A refresh restarts at "0"; load-more reuses the cursor stored by the last successful
		// reply.
		if (!more) {
			page = "0";
		}
		// Copied before the thread starts, so the worker never reads page while the handler may
		// change it. For example, if a reply carried p "20", the next load-more sends "20", while
		// a refresh in between sends "0".
		final String cursor = page;
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(context);
				try {
					String type = "";
					// For example, type_id 5 sends "5" and -1 sends "".
					if (type_id > -1) {
						type = type_id + "";
					}
					String data = api.getBaoTest("0", cursor, type, "1");
					// The response is parsed once for p and again for n; a missing required key
					// throws JSONException and fails the whole page.
					String p = new JSONObject(data).getString("p");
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
						// img is optional; without it the item's images stay unset.
						if(obj.has("img")){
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
					// The new items and "p" go to the handler. On the main thread it appends the items
					// to a copy of the list (load-more) or replaces the list (refresh), stores "p" as
					// page and passes the new list to the adapter.
					Message msg = handler.obtainMessage(GET_DATA_SUCCESS, more ? 1 : 0, 0, list_tmp);
					msg.getData().putString("p", p);
					handler.sendMessage(msg);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// A failure carries no data; handleMessage only ends the refresh indicator and
					// shows the toast, leaving list and page unchanged.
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
			if (context != null) {
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					@SuppressWarnings("unchecked")
					ArrayList<BaoInfo> list_tmp = (ArrayList<BaoInfo>) msg.obj;
					page = msg.getData().getString("p");
					if (msg.arg1 == 1) {
						// Load-more copies before appending, so the list the adapter held is not
						// changed in place.
						list = new ArrayList<BaoInfo>(list);
						list.addAll(list_tmp);
					} else {
						list = list_tmp;
					}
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
