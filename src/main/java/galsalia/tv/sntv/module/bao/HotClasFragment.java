/*
 * Shows a pull-to-refresh list of entries fetched page by page with ServerAPI.getBaoTest,
 * optionally filtered by type_id, and opens BaoInfoActivity with the tapped entry. getData
 * snapshots the cursor on the calling thread. A worker thread then requests that page, parses each
 * item of "n" into a BaoInfo, and sends the items, the next cursor "p" and an append flag to the
 * handler. The handler commits page and list on the main thread, and only on success. The image
 * loader is supplied by the caller rather than created here.
 */
package galsalia.tv.sntv.module.bao;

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
import galsalia.tv.sntv.tools.SDLog;

public class HotClasFragment extends BaoBaseFragment {

	private Context context;

	// 分类数据
	private String tag;
	/**
	 * Cursor for the next page: getData resets it to "0" for a reload, and the handler replaces it
	 * with the "p" of each successful response.
	 */
	private String page = "0";
	private int type = 1;
	/**
	 * A value above -1 is sent as the type filter; -1 or lower leaves the filter empty.
	 */
	private int type_id;

	// views
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private BaoContentAdapter adapter;
	private Toast toast;

	// data
	private ArrayList<BaoInfo> list = new ArrayList<BaoInfo>();

	// 加载成功
	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_FAIL = 10002;

	// images
	private AsyncImageLoader loader;

	public void setContext(Context context) {
		this.context = context;
	}

	public static HotClasFragment newInstance(Context context, int type_id,
			String tag, AsyncImageLoader loader) {
		HotClasFragment f = new HotClasFragment();
		f.setContext(context);
		f.tag = tag;
		f.type_id = type_id;
		f.loader = loader;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		listview();
		handler.post(new Runnable() {

			@Override
			public void run() {
				getData(false);
			}
		});
	}

	private void init() {
		refresh_lv = (PullToRefreshListView) getView().findViewById(
				R.id.bao_list_lv);
		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	private void listview() {
		lv = refresh_lv.getAdapterView();
		adapter = new BaoContentAdapter(context, list, loader);
		lv.setAdapter(adapter);
		refresh_lv.setRefreshing(true);

		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			// 刷新
			@Override
			public void onRefresh(int refresh_mode) {
				// 刷新
				if (refresh_mode == 1) {
					getData(false);
				} else {
					getData(true);
				}
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(context, BaoInfoActivity.class);
				// The extra is passed as Serializable, so BaoInfo must implement it or this cast
				// throws.
				i.putExtra("info", (Serializable) list.get(position));
				startActivity(i);
			}
		});
	}

	private void getData(final boolean more) {
		if (!more) {
			page = "0";
		}
		// Captured before the thread starts, so the request uses the cursor as it was at call time
		// even if the handler updates page meanwhile.
		final String cursor = page;
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(context);
				String type = "";
				// For example, type_id 3 is sent as "3".
				if (type_id > -1) {
					type = "" + type_id;
				}
				try {
					String data = api.getBaoTest("1", cursor, type, "1");
					JSONObject obj_tmp = new JSONObject(data);
					String p = obj_tmp.getString("p");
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
						// img is optional; when it is present, each entry is copied into an array
						// of the same length, and when it is absent, setImg is not called.
						if (obj.has("img")) {
							JSONArray arr = obj.getJSONArray("img");
							String[] imgs = new String[arr.length()];
							for (int j = 0; j < arr.length(); j++) {
								imgs[j] = arr.getString(j);
							}
							info.setImg(imgs);
						}
						info.setTime(obj.getString("time"));
						info.setTitle(obj.getString("uname"));
						info.setU(obj.getString("u"));
						info.setUserid(obj.getString("uid"));
						// Unlike img, uimg is read without a has check, so an item without it
						// throws JSONException and the whole page is reported as a failure.
						info.setUserimg(obj.getString("uimg"));
						list_tmp.add(info);
						SDLog.i("info", "uid = " + obj.getString("uid"));
					}

					// list is copied and appended to, or replaced, by the handler, which then calls
					// dataChange.
					Message msg = handler.obtainMessage(GET_DATA_SUCCESS, more ? 1 : 0, 0, list_tmp);
					// arg1 carries the append flag (1 for more, 0 for a reload) and the bundle
					// carries the next cursor, so page changes only once the handler takes the
					// result.
					msg.getData().putString("p", p);
					handler.sendMessage(msg);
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

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (context != null) {
				// Runs for every handled message, so the refreshing state also ends on failure.
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					@SuppressWarnings("unchecked")
					ArrayList<BaoInfo> list_tmp = (ArrayList<BaoInfo>) msg.obj;
					page = msg.getData().getString("p");
					if (msg.arg1 == 1) {
						// The old list is copied before appending, so the object the adapter held
						// is not changed before dataChange; for example, 10 shown plus 10 fetched
						// gives a new list of 20.
						list = new ArrayList<BaoInfo>(list);
						list.addAll(list_tmp);
					} else {
						// A reload replaces the contents with the fetched page, so rows from
						// earlier pages disappear.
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
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bao_list, null);
		return v;
	}

	@Override
	public void refreshData() {
		// Skipped until init has assigned refresh_lv.
		if (null != refresh_lv) {
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}
}
