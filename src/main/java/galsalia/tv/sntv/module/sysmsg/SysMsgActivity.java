/*
 * Shows the logged-in user's system notifications in a list. setupView binds a SysMsgAdapter to an
 * empty list. Only when SharePref reports a login does getNotis fetch the data on a worker thread
 * through ServerAPI, and that thread posts a success or failure code to the main-thread handler.
 * On success the handler records the first entry's id in ShareData and gives the new list to the
 * adapter; on failure it shows a toast. Umeng session tracking is paired in onResume and onPause.
 */
package galsalia.tv.sntv.module.sysmsg;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Noti;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.HeadView;

/**
 * 类名：SysMsgActivity
 * 功能描述: 系统消息
 */
public class SysMsgActivity extends Activity{
	/**
	 * Message codes shared between the fetch thread and the handler below. The fetch thread posts
	 * one of them for each attempt.
	 */
	private static final int NOTI_GET_DATA_FAILED = 0 ;
	private static final int NOTI_GET_DATA_SUCCESS = 1 ;
	private HeadView hv ;
	private ListView listView;
	private SysMsgAdapter adapter;
	private ArrayList<Noti> notis ;
	private ServerAPI api ;
	private SharePref pref ;
	private String uid ;
	private ShareData shareData ;
	/**
	 * Runs on the main thread, so the adapter and the toast are touched here and not from the
	 * worker thread.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case NOTI_GET_DATA_SUCCESS:
					// An empty result skips saving the id, so the last id stored earlier stays in
					// place while the list is cleared.
					if(notis.size() > 0)
						shareData.saveLastSysMsgID(notis.get(0).getLastid());//获取到数据时取出数据第一条的id保存
					adapter.updateData(notis);
					break;
				case NOTI_GET_DATA_FAILED:
					Toast.makeText(SysMsgActivity.this, "获取系统消息失败", Toast.LENGTH_SHORT).show();
					break;
			}
		}
	};

	/**
	 * Must run after setContentView, because every view lookup here reads the inflated layout; the
	 * adapter starts on an empty list, so the ListView stays blank until a fetch succeeds.
	 */
	private void setupView(){
		hv = new HeadView((ViewGroup)findViewById(R.id.sys_msg_hv));
		listView = (ListView)findViewById(R.id.lv_notification);
		notis = new ArrayList<Noti>();
		api = new ServerAPI(this);
		pref = new SharePref(this);
		shareData = new ShareData(this);
		adapter = new SysMsgAdapter(notis,this);
		listView.setAdapter(adapter);
		
		if(pref.getLogin()){
			getNotis();
		}else{
			// A duration of 0 equals Toast.LENGTH_SHORT; no fetch is started, so the list stays
			// empty.
			Toast.makeText(this,"请登录注册账号",0).show();
		}
		
	}
	
	private void addListener(){
	}
	
	private void getNotis() {
		// The uid is read on the main thread before the worker starts, and the worker sends it
		// with the notification request.
		uid = pref.getUid();
		new Thread(){

			@Override
			public void run() {
				// On any of these failures the failure code is posted to the handler, so the list
				// stays as it was.
				try {
					String str = api.parseNoti(uid, null);
					// The parsed list replaces the field, and the handler later passes that same
					// reference to the adapter.
					notis = api.getNoti(str);
					handler.sendEmptyMessage(NOTI_GET_DATA_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NOTI_GET_DATA_FAILED);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NOTI_GET_DATA_FAILED);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(NOTI_GET_DATA_FAILED);
				}
			}
			
		}.start();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sys_msg);
		setupView();
		headview();
		addListener();
	}

	private void headview() {
        hv.setTitle("系统消息");
        hv.setLeftButtonListener(new HeadView.OnEvent() {
            @Override
            public void onClick(View v) {
                SysMsgActivity.this.finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are called as a pair so Umeng can time each visit to
        // this screen.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
