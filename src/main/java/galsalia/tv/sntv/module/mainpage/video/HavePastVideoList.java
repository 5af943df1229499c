/*
 * Lists the past terms of a programme identified by the pid extra and returns the user's choice to
 * the caller. setupView reads pid, tid and pName, attaches an adapter over an empty list, and
 * starts getDataBase. getDataBase fetches and parses the terms on a worker thread, then posts to
 * the handler. Every exit shown sets result code 1 with tid and termlistName. A tapped row returns
 * that row's tid and name, while the back button or back key returns the tid and pName the screen
 * was opened with.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Termlist;
import galsalia.tv.sntv.net.ServerAPI;

public class HavePastVideoList extends Activity {
		
private ImageButton ibBackLeft;
private Button btPastRight;
private TextView tvPlayTitle;
private ListView lvHasPastList;
/**
 * Holds the last tapped row. Its tid overwrites the tid field just before the result is set.
 */
private Termlist termlist;
private ServerAPI api;
private String pid;
private ArrayList<Termlist> termlists;
private String pName;
private String tid;
private HavePastVideoListAdapter adapter;

private static final int VIDEO_PAST_HAVE_GET_SUCCESS = 0;
private static final int VIDEO_PAST_HAVE_GET_FAIL = 1;

	private void setupView() {
		ibBackLeft = (ImageButton) findViewById(R.id.center_view_head_left_btn_myaccount_top);
		btPastRight = (Button) findViewById(R.id.center_view_head_right_btn_myaccount_top);
		tvPlayTitle = (TextView) findViewById(R.id.center_view_head_title_myaccount_top);
		tvPlayTitle.setText("往期视频");
		tvPlayTitle.setFocusable(false);
		btPastRight.setVisibility(View.GONE);
		termlists = new ArrayList<Termlist>();
		api = new ServerAPI(this);
		
		pid = getIntent().getStringExtra("pid");
		tid = getIntent().getStringExtra("tid");
		pName = getIntent().getStringExtra("pName");
		
		lvHasPastList = (ListView) findViewById(R.id.lv_has_past_list);
		// The adapter starts on the empty list, so the screen draws before the fetch returns.
		adapter = new HavePastVideoListAdapter(termlists, HavePastVideoList.this);
		lvHasPastList.setAdapter(adapter);
		
		getDataBase();
	}

	private void addListener() {
		lvHasPastList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				termlist = termlists.get(position);
				tid = termlist.getTid();
				Intent data = new Intent();
				data.putExtra("tid", tid);
				data.putExtra("termlistName", termlist.getName());
				// The back paths use the same result code 1, but here tid and the name come from
				// the tapped row.
				setResult(1,data);
				finish();
			}
		});
		ibBackLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent data = new Intent();
				data.putExtra("tid", tid);
				data.putExtra("termlistName", pName);
				setResult(1,data);
				finish();
			}
		});
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_has_past_list);
		setupView();
		addListener();
		
	}
	private void getDataBase() {
		new Thread() {
			public void run() {
				try {
					String hasPastListStr = api.doVideoPastDateList(pid);
					// The field is replaced on the worker thread and given to the adapter in the
					// handler. On any exception a failure message is sent and the user is told.
					termlists = api.parseVideoPastDateList(hasPastListStr);
					handler.sendEmptyMessage(VIDEO_PAST_HAVE_GET_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(VIDEO_PAST_HAVE_GET_FAIL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(VIDEO_PAST_HAVE_GET_FAIL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(VIDEO_PAST_HAVE_GET_FAIL);
				}
			}
		}.start();
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VIDEO_PAST_HAVE_GET_SUCCESS:
				// The adapter takes the list the worker assigned. If the parser returned null, the
				// adapter turns it into an empty list.
				adapter.update(termlists);
				break;
			case VIDEO_PAST_HAVE_GET_FAIL:
				// On failure the list keeps what it already showed, and the user is asked to retry
				// later.
				Toast.makeText(HavePastVideoList.this, "加载失败，请稍后重试", Toast.LENGTH_SHORT).show();
				break;
			}
		};
	};
	
	/**
	 * For back, the result is set and finish is called, and the event is still passed on to super.
	 * Other keys go straight to super.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent data = new Intent();
			data.putExtra("tid", tid);
			data.putExtra("termlistName", pName);
			setResult(1,data);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
}
