/*
 * Shows the user's exchange records as a paged list fetched from the server, and opens a detail
 * screen for a tapped row. setupView starts the first load with page 0. getData runs each request
 * on a background thread, stores the parsed rows in list_more and the server's page value in page,
 * then posts a message. The message code tells the handler whether to replace list or append to
 * it. Pull-down resets page to 0 and replaces the rows; pull-up appends and sends whatever page
 * value the last response returned.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Goods;
import galsalia.tv.sntv.beans.GoodsExchange;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;

/**
 *  记录页面
 */
public class HotRewardRecord extends Activity {
	private Button btLeftRecordBack;// 后退button
	/**
	 * Page value sent with each request. It is reset to 0 on pull-down and overwritten from every
	 * successful response, so a pull-up sends the value the server last returned.
	 */
	private int page = 0;
	/**
	 * User id from the launching intent's "uid" extra, sent with every request.
	 */
	private String mUid;
	private Goods mgood;
	private SharePref sharePref;
	private RewardAdapter adapter;
	private ListView lv;
	private PullToRefreshListView freshlist;
	/**
	 * Rows the adapter shows and the click handler indexes into.
	 */
	private ArrayList<GoodsExchange> list = new ArrayList<GoodsExchange>();
	/**
	 * Rows from the latest response, written on the worker thread before the message is posted.
	 */
	private ArrayList<GoodsExchange> list_more = new ArrayList<GoodsExchange>();
	private GoodsExchange gExchange;

	private final int UPDATE_DATA = 0;
	private final int UPDATE_MORE = 1;
	private final int UPDATE_FAIL = 2;
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case UPDATE_DATA:
					// After a refresh, list refers to the response list itself rather than a copy,
					// so a later append goes into that object.
					list = list_more;
					updateData();
					break;
				case UPDATE_MORE:
					// Adds the latest page after the rows already shown; for example 10 shown plus
					// 10 fetched gives 20 rows.
					list.addAll(list_more);
					updateData();
					break;
				case UPDATE_FAIL:
					// Only the indicator is ended; list and page keep their previous values.
					freshlist.onRefreshComplete();
					Toast.makeText(HotRewardRecord.this, "加载失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * 刷新列表数据
	 */
	private void updateData() {
		// Ends the pull indicator before handing the list to the adapter; UPDATE_DATA and UPDATE_MORE
		// both pass through here.
		freshlist.onRefreshComplete();
		// Runs after the handler has set list, so the adapter always receives the result of this
		// message.
		adapter.dataChange(list);
	}

	/**
	 * 初始化布局
	 */
	private void setupView() {
		sharePref = new SharePref(this);
		btLeftRecordBack = (Button) findViewById(R.id.hot_record_head_left_btn);
		mUid = getIntent().getStringExtra("uid");
		// The coin count is only logged here.
		int initialCoins = sharePref.getInitialCoins();
		SDLog.i("info", "用户的金币数:" + initialCoins);
		freshlist = (PullToRefreshListView) findViewById(R.id.hot_exchange_have_list);
		// The indicator is shown at once because the first load starts below without a user pull.
		freshlist.setRefreshing(true);
		lv = freshlist.getAdapterView();
		// The adapter starts with the still-empty list; rows appear when the first response
		// arrives.
		adapter = new RewardAdapter(this, list, lv);
		lv.setAdapter(adapter);
		getData(UPDATE_DATA);
		freshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			@Override
			public void onRefresh(int refresh_mode) {
				// Only modes 1 and 2 start a request; any other mode does nothing.
				switch (refresh_mode) {
					// 下拉刷新
					case 1:
						// Reset so the request asks for page 0 and the reply replaces all rows.
						page = 0;
						getData(UPDATE_DATA);
						break;
					// 上拉加载更多
					case 2:
						// Sends the page value left by the previous response.
						getData(UPDATE_MORE);
						break;
				}
			}
		});
	}

	/**
	 * 添加点击事件
	 */
	private void addListener() {
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(HotRewardRecord.this,
						HotSportDetail.class);
				// HotSportDetail reads the record back under the same "hotDetail" key.
				intent.putExtra("hotDetail", (Serializable) list.get(position));
				startActivity(intent);
			}

		});
		// 返回键的监听
		btLeftRecordBack.setOnClickListener(new View.OnClickListener() {
			// 返回键的实现
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * 获取网络数据
	 * @param update
	 */
	private void getData(final int update) {
		// Runs the request off the main thread. The handler was created on the main thread, so
		// list changes and UI updates happen there. On any caught failure only the indicator is
		// ended and a notice shown, and the list is left as it was.
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(HotRewardRecord.this);
				try {
					// The page is sent as a decimal string; for example 0 becomes "0".
					String str = api.doHaveHotReward(mUid, page+"");
					list_more = api.parseHaveHotReward(str);
					// page is updated before the message is posted, so the next request sees the
					// new value.
					page = api.parseGoodsPage(str);
					handler.sendEmptyMessage(update);
				} catch (ClientProtocolException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (IOException e1) {
					e1.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FAIL);
				}
			}
		}.start();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_hot_reward);
		// setupView must run first because the listeners use lv and btLeftRecordBack, which it
		// assigns.
		setupView();
		addListener();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics session covers the time the screen is visible.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
