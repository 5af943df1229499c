/*
 * Shows a pull-to-refresh list of comments fetched page by page with ServerAPI.getBaoMyComment,
 * where each response carries the next cursor in "p" and the items in "n". getData runs the
 * request on a new thread, parses every item into a BaoCommet and posts the result to the handler.
 * On the main thread the handler either replaces or extends list and passes it to the adapter. The
 * first load is posted from onActivityCreated after init and listView have set up the views,
 * loader and adapter. Image loads finish through the loader callback, which finds the matching
 * ImageView by its tag.
 */
package galsalia.tv.sntv.module.bao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.BaoCommet;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.AsyncImageLoader;

public class CommentFragment extends BaoBaseFragment {

	/**
	 * Set by newInstance; when still null in onActivityCreated it falls back to getActivity().
	 */
	private Context context;

	// 数据相关
	private String tag;

	// views
	private PullToRefreshListView refresh_lv;
	private ListView lv;
	private MyCommentAdapter adapter;
	private Toast toast;

	private ArrayList<BaoCommet> list = new ArrayList<BaoCommet>();
	private ArrayList<BaoCommet> list_tmp = new ArrayList<BaoCommet>();
	/**
	 * Paging cursor sent to the server: "0" asks for the first page, and each successful response
	 * overwrites it with that response's "p".
	 */
	private String page = "0";

	// images
	private AsyncImageLoader loader;

	// 加载成功
	private final int GET_DATA_SUCCESS = 10001;
	private final int GET_DATA_MORE = 10002;
	private final int GET_DATA_FAIL = 10003;

	public void setContext(Context context) {
		this.context = context;
	}

	public static CommentFragment newInstance(Context context, String tag) {
		CommentFragment f = new CommentFragment();
		f.setContext(context);
		f.tag = tag;
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (context == null) {
			context = getActivity();
		}
		init();
		listView();
		// Posted so the first load starts after this callback returns; the cast requires the host
		// activity to be a BaoActivity.
		handler.post(new Runnable() {

			@Override
			public void run() {
				getData(false);
				((BaoActivity) context).getBFragment().readMyComment();
			}
		});

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.bao_list, null);
		return v;
	}

	private void init() {
		refresh_lv = (PullToRefreshListView) getView().findViewById(
				R.id.bao_list_lv);
		lv = refresh_lv.getAdapterView();
		loader = new AsyncImageLoader(context, 128, 3,
				new AsyncImageLoader.CallBack() {

					@Override
					public void loaded(String source, Bitmap bitmap) {
						// Callbacks that arrive after the fragment's view is gone are dropped.
						if (null == getView()) {
							return;
						}
						ImageView iv = (ImageView) getView().findViewWithTag(
								source);
						if (null != iv && null != bitmap) {
							iv.setImageBitmap(bitmap);
						}
					}
				});

		toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

	private void listView() {
		adapter = new MyCommentAdapter(context, list, loader);
		lv.setAdapter(adapter);
		// Shows the refreshing state for the initial load; the handler ends it with
		// onRefreshComplete.
		refresh_lv.setRefreshing(true);
		refresh_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			// 刷新
			@Override
			public void onRefresh(int refresh_mode) {
				// Mode 1 reloads from the first page; every other mode appends the next page using
				// the stored cursor.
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
				BaoCommet b = list.get(position);
				Intent i = new Intent(getActivity(), BaoCommentActivity.class);
				i.putExtra("bao", 2);
				i.putExtra("id", b.getId());
				i.putExtra("pid", b.getPid());
				i.putExtra("r_uid", b.getUid());
				i.putExtra("r_name", b.getUname());
				startActivity(i);
			}
		});

	}

	private void getData(final boolean more) {
		new Thread() {
			@Override
			public void run() {
				// Locking on the fragment makes overlapping fetches, such as a pull-down during a
				// load-more, run one after another, so each reads and writes page without
				// interleaving.
				synchronized (CommentFragment.this) {
				if (!more) {
					page = "0";
				}
				ServerAPI api = new ServerAPI(context);
				try {
					String data = api.getBaoMyComment(page);
					JSONObject obj = new JSONObject(data);
					page = obj.getString("p");
					JSONArray array = obj.getJSONArray("n");
					// A fresh list is built on the worker thread and handed over in the
					// message sent to the handler.
					ArrayList<BaoCommet> result = new ArrayList<BaoCommet>();
					for (int i = 0; i < array.length(); i++) {
						BaoCommet b = new BaoCommet();
						JSONObject obj1 = array.getJSONObject(i);
						b.setC(obj1.getString("c"));
						b.setId(obj1.getString("id"));
						b.setPid(obj1.getString("pid"));
						b.setT(obj1.getString("t"));
						b.setTime(obj1.getString("time"));
						b.setUid(obj1.getString("uid"));
						b.setUname(obj1.getString("uname"));
						// uimg is optional; without it setUserimg is not called for that comment.
						if (obj1.has("uimg")) {
							b.setUserimg(obj1.getString("uimg"));
						}
						result.add(b);
					}

					if (more) {
						handler.obtainMessage(GET_DATA_MORE, result).sendToTarget();
					} else
						handler.obtainMessage(GET_DATA_SUCCESS, result).sendToTarget();
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// Each of the three failure paths sends GET_DATA_FAIL; page keeps whatever
					// value it held when the error occurred.
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FAIL);
				}
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (context != null) {
				// Called for every handled message, failures included, so the refreshing indicator
				// stops either way.
				refresh_lv.onRefreshComplete();
				switch (msg.what) {
				case GET_DATA_SUCCESS:
					list_tmp = (ArrayList<BaoCommet>) msg.obj;
					// A shallow copy becomes list, separate from the message's list_tmp. For
					// example, a first page of 10 comments gives a list of 10, and a following
					// load-more of 10 grows it to 20.
					list = (ArrayList<BaoCommet>) list_tmp.clone();
					adapter.dataChange(list);
					break;
				case GET_DATA_MORE:
					list_tmp = (ArrayList<BaoCommet>) msg.obj;
					// Appends in place to the list the adapter already holds, then rebinds it.
					list.addAll(list_tmp);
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
	public void refreshData() {
		// Does nothing before init has run, since refresh_lv is assigned only there.
		if (null != refresh_lv) {
			refresh_lv.setRefreshing(true);
			getData(false);
		}
	}
}
