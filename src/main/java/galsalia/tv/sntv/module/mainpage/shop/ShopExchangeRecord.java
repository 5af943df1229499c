/*
 * Shows the user's exchange records in a pull-to-refresh list, with the coin count from shared
 * preferences in the header. setupView builds the list and starts the first load. Each pull after
 * that either resets to page 0 and replaces the rows, or appends the next page. getData fetches on
 * a worker thread and leaves the parsed rows in list_more. The main-thread handler then moves them
 * into list and hands list to the adapter. Tapping a row opens the exchange detail screen for that
 * row's pid.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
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

public class ShopExchangeRecord extends Activity {
	
	private TextView tvCountCoins;
	private Button btLeftRecordBack;
	private Goods mgood;
	private GoodsExchange gExchange;
	
	private SharePref sharePref;
	/**
	 * Read from the "uid" extra and sent with every records request.
	 */
	private String mUid;
	
	private PullToRefreshListView freshlist;
	
	private ListView lv;
	private ExchangeAdapter adapter;
	
	/**
	 * Sent as the page parameter on each request, then overwritten with the page value parsed from
	 * that response. An append therefore asks for whatever page the previous reply named, and a
	 * pull-down sets it back to 0 first.
	 */
	private int page = 0;
	
	/**
	 * Rows the adapter shows and the item click indexes into. After a full refresh it is the same
	 * object as the last list_more.
	 */
	private ArrayList<GoodsExchange> list = new ArrayList<GoodsExchange>();
	/**
	 * Written by the worker thread with the freshly parsed page and read by the handler when the
	 * message arrives.
	 */
	private ArrayList<GoodsExchange> list_more = new ArrayList<GoodsExchange>();
	private final int UPDATE_DATA = 0;
	private final int UPDATE_MORE = 1;
	private final int UPDATE_FAIL = 2;
	
	
	/**
	 * Stops the refresh animation and passes list to the adapter. It is only called from the
	 * handler, so it runs on the main thread.
	 */
	private void updateData() {
		freshlist.onRefreshComplete();
		adapter.dataChange(list);
	}
	private void setupView(){
		sharePref = new SharePref(this);
		btLeftRecordBack = (Button) findViewById(R.id.shop_record_head_left_btn);
		mUid = getIntent().getStringExtra("uid");
		tvCountCoins = (TextView) findViewById(R.id.record_total_gold_coins);
		int initialCoins = sharePref.getInitialCoins();
		SDLog.i("info", "用户的金币数:" + initialCoins);
		tvCountCoins.setText(initialCoins + "");
		
		freshlist = (PullToRefreshListView) findViewById(R.id.shop_exchange_have_list);
		// Shows the refresh indicator for the first load, which getData starts below.
		freshlist.setRefreshing(true);
		lv = freshlist.getAdapterView();
		adapter = new ExchangeAdapter(this, list, lv);
		lv.setAdapter(adapter);
		getData(UPDATE_DATA);
		
		freshlist.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh(int refresh_mode) {
				// Mode 1 is the pull-down refresh and mode 2 the pull-up load. Any other value
				// does nothing.
				switch (refresh_mode) {
				case 1:
					page = 0;
					getData(UPDATE_DATA);
					break;
				case 2:
					getData(UPDATE_MORE);
					break;
				default:
					break;
				}
				
			}
		});
	}	
	private void addListener(){
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent = new Intent(ShopExchangeRecord.this, ShopExchangeDetail.class);
				// The pid is stored as a string but the detail screen reads an int, so each pid
				// must parse as an integer.
				intent.putExtra("goodsPid", Integer.parseInt(list.get(position).getPid()));
				SDLog.i("info", list.get(position).getPid() + "");
				startActivity(intent);
			}
		});
		btLeftRecordBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * The update code travels as the message and decides whether the handler replaces or appends.
	 * If the network call or parsing fails, UPDATE_FAIL is sent to end the refresh indicator and the
	 * list is left as it was.
	 */
	private void getData(final int update) {
		new Thread() {
			@Override
			public void run() {
				ServerAPI api = new ServerAPI(ShopExchangeRecord.this);
				try {
					String str = api.doHaveExchangeProduct(mUid, page+"");
					list_more = api.parseHaveExchangeProduct(str);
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
			}
		}.start();
	}
	
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_DATA:
				// This assigns the reference rather than copying the rows, so list now points at
				// the object the worker produced.
				list = list_more;
				updateData();
				break;
			case UPDATE_MORE:
				// Appending keeps the earlier pages, so rows accumulate until the next pull-down.
				list.addAll(list_more);
				updateData();
				break;
			// The indicator is stopped and the adapter is not touched, so the old rows stay on
			// screen.
			case UPDATE_FAIL:
				freshlist.onRefreshComplete();
				break;

			default:
				break;
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_shop_record);
		setupView();
		addListener();
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	

}
