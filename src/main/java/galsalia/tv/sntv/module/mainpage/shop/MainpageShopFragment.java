/*
 * Shows the prize shop as a pull-to-refresh list of goods, three per row, through GoodsAdapter.
 * getData fetches one page from ServerAPI on a background thread, storing the parsed goods in
 * list_more and the returned page value in page, then posts a message. The handler, on the main
 * thread, either replaces the shown list or appends to it, and updateData ends the refresh
 * indicator and hands the list to the adapter. Setup order matters: init creates the views and
 * loader that headview and listview use. The image loader is stopped in onDestroy, and onStart and
 * onStop bracket an analytics event.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Goods;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.view.HeadView;

public class MainpageShopFragment extends Fragment {
	private HeadView hv;
	private PullToRefreshListView freshlist;
	private View head;
	private Button rightBt;
	private GoodsAdapter adapter;
	private AsyncImageLoader loader;
	private ListView lv;
	private ImageView[] img_head;
	private TextView[] tv_head;
    private View view;
	/**
	 * Sent with each request. A pull refresh resets it to 0, and every successful fetch overwrites
	 * it with the value parsed from the response.
	 */
	private int page = 0;
	private ArrayList<Goods> list = new ArrayList<Goods>();
	/**
	 * Written by the worker thread in getData and read by the handler only after that thread's
	 * message arrives.
	 */
	private ArrayList<Goods> list_more = new ArrayList<Goods>();
	private final int UPDATE_DATA = 0;
	private final int UPDATE_MORE = 1;
	private final int UPDATE_FAIL = 2;
	private SharedPreferences pref;

	/**
	 * Created with no Looper argument, so it is bound to the thread that builds the fragment (the
	 * main thread in ShopActivity). That lets it touch views. UPDATE_DATA replaces the shown goods
	 * with the fetched batch, UPDATE_MORE appends the batch, and UPDATE_FAIL only stops the
	 * indicator.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				list = list_more;
				updateData();
				break;
			case UPDATE_MORE:
				list.addAll(list_more);
				updateData();
				break;
			case UPDATE_FAIL:
				freshlist.onRefreshComplete();
				break;
			}
		};
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.main_page_shop_frame, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		pref = getActivity().getSharedPreferences("SNTV2", Context.MODE_PRIVATE);
		// init must run first, because headview uses hv and listview uses lv and loader.
		init();
		headview();
		listview();
		// The indicator turned on by setRefreshing(true) in init stays until updateData or
		// UPDATE_FAIL calls onRefreshComplete.
		getData(UPDATE_DATA);
	}

	@Override
	public void onStart() {
		super.onStart();
		// 统计兑换界面的浏览
		MobclickAgent.onEventBegin(getActivity(), "shop_tv");
	}

	/**
	 * Looks up the header and list views and starts the refresh indicator. It then creates the
	 * loader, whose callback sets a finished bitmap on the ImageView whose tag equals its path,
	 * which is the tag GoodsAdapter.setView puts on slots still waiting for an image.
	 */
	private void init() {
		hv = new HeadView((ViewGroup) getView().findViewById(
				R.id.main_page_shop_frame_hv));
		freshlist = (PullToRefreshListView) getView().findViewById(
				R.id.main_page_shop_frame_list);
		freshlist.setRefreshing(true);
		freshlist.setPullFootLabel("滑动加载更多");

		lv = (ListView) freshlist.getAdapterView();
		loader = new AsyncImageLoader(getActivity(), 128, 3,
				new AsyncImageLoader.CallBack() {
					@Override
					public void loaded(String path, Bitmap bitmap) {
						ImageView iv = (ImageView) lv.findViewWithTag(path);
						if (iv != null && null != bitmap) {
							iv.setImageBitmap(bitmap);
						}
					}
				});
	}

	private void headview() {
		hv.setTitle("奖品超市");
		hv.setRightButtonVisibility(View.INVISIBLE);
		// The left header button closes the hosting activity.
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

	}

	/**
	 * The adapter starts with the fragment's current list. Later data reaches it through
	 * updateData.
	 */
	private void listview() {
		adapter = new GoodsAdapter(getActivity(), list, loader);
		lv.setAdapter(adapter);
		freshlist
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int refresh_mode) {
						// 1: pull to refresh, 2: load more
						switch (refresh_mode) {
						case 1:
							// page is reset so a pull refresh asks for the first page again. Load
							// more keeps the page returned by the previous fetch.
							page = 0;
							getData(UPDATE_DATA);
							break;
						case 2:
							getData(UPDATE_MORE);
							break;
						}
					}
				});
	}

	/**
	 * Stopping the indicator here ends the refresh started by init or by a pull gesture.
	 */
	private void updateData() {
		freshlist.onRefreshComplete();
		adapter.dataChange(list);
	}

	/**
	 * The network call runs off the UI thread, and results reach the views only through the
	 * handler. On any exception UPDATE_FAIL is sent to end the refresh indicator, and the list
	 * stays unchanged.
	 */
	private void getData(final int update) {
		new Thread() {
			public void run() {
				ServerAPI api = new ServerAPI(getActivity());
				try {
					String str = api.getGoods(page);
					list_more = api.parseGoods(str);
					// page is updated on the worker thread before the message is posted, so the
					// next load-more request uses the new value.
					page = api.parseGoodsPage(str);
					handler.sendEmptyMessage(update);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			};
		}.start();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the loader's worker threads, since they outlive the views otherwise.
		loader.stopThread();
	}

	
	 @Override
     public void onHiddenChanged(boolean hidden) {
      super.onHiddenChanged(hidden);
     }

	@Override
	public void onStop() {
		super.onStop();
		// 统计兑换界面的浏览
		MobclickAgent.onEventEnd(getActivity(), "shop_tv");
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
