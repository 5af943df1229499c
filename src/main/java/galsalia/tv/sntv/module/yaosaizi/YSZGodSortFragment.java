/*
 * Shows this week's ranking list, the current user's own row above it and a countdown to next
 * Monday midnight. onActivityCreated binds the views, sets up the pull-to-refresh list, starts a
 * background fetch and starts a one-second timer. The fetch thread replaces the list and sort
 * fields, then messages the handler, which on the main thread ends the refresh, passes the list to
 * the adapter and fills the user row. The timer thread also posts its label updates through this
 * handler, and onDestroy cancels the timer. The pool button opens YaoSaiZiGodActivity for
 * logged-in users and a login dialog for everyone else.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.YSZGodSort;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.LoginDialog;

/**
 * 摇色子上帝榜本周排行页面<br/>
 * 列表显示本周用户排名排行榜<br/>
 * 最上面一栏是当前用户排名，自己的指数<br/>
 * 最下面是离终场时间文字显示<br/>
 *
 */
@SuppressLint({ "ShowToast", "HandlerLeak" })
public class YSZGodSortFragment extends Fragment{
	private View v_l;						// 自身数据View
	private TextView tv_place;				// 自身数据-排名
	private TextView tv_name;				// 自身数据-用户名
	private TextView tv_win;				// 自身数据-赢率
	private TextView tv_all_dian;			// 自身数据-赢的色子点
	private TextView tv_time;				// 自身数据-赢的时间
	private TextView tv_over_time;			// 离终场剩余时间
	private Button btn_jiangchi;			// 按钮-进入上帝模式
	private PullToRefreshListView refresh_list;
	private ListView lv;
	private YszSortAdapter adapter;
	private Toast toast;
	private LoginDialog login_dialog;		// 掷色子没有登陆时候提示框
	
	private Timer timer;
	private int winnum = 11;			// 竞猜数字范围1-winnum
	
	// Replaced as a whole by the fetch thread; the adapter sees the new list only when the handler
	// passes it on through dataChange.
	private ArrayList<YSZGodSort> list = new ArrayList<YSZGodSort>();
	
	// Stays null until the first successful fetch; setSelf reads it only from the UPDATE_SUCCESS
	// branch, which runs after it has been assigned.
	private YSZGodSort sort;
	
	// Only UPDATE_SUCCESS and UPDATE_FINAL are handled by the handler below.
	private final int UPDATE_SUCCESS = 10000;
	private final int UPDATE_FINAL = 10001;
	private final int UPLOAD_SUCCESS = 10002;
	private final int UPLOAD_FINAL = 10003;
	
	// A no-argument Handler binds to the looper of the thread that creates it, here the main
	// thread where the activity constructs this fragment, so messages from the fetch thread and
	// the timer thread touch views safely.
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			/*
			 * 成功获取数据后
			 */
			case UPDATE_SUCCESS:
				// The refresh indicator is stopped on both success and failure, so a failed pull
				// does not leave the list spinning.
				refresh_list.onRefreshComplete();
				adapter.dataChange(list);
				setSelf();
				break;
				
			/*
			 * 读取数据失败
			 */
			case UPDATE_FINAL:
				refresh_list.onRefreshComplete();
				toast.setText("读取数据失败，请检查网络");
				toast.show();
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: init binds refresh_list before listView uses it, and listView creates
		// the adapter before getData can post UPDATE_SUCCESS. getView() is non-null here because
		// onCreateView has already run.
		super.onActivityCreated(savedInstanceState);
		init();
		listView();
		getData();
		timer();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ysz_god_sort_this_week, null);
		return v;
	}


/*************************************************************************************************************************
 * 初始化布局和数据
 **************************************************************************************************************************/
	private void init(){
		// Without arguments or the key, winnum is 11, the same default as YszJiangchiActivity.
		winnum = getArguments() == null ? 11 : getArguments().getInt("winnum", 11);
		v_l = getView().findViewById(R.id.ysz_god_sort_this_week_l);
		tv_place = (TextView)getView().findViewById(R.id.ysz_god_sort_this_week_place);
		tv_name = (TextView)getView().findViewById(R.id.ysz_god_sort_this_week_name);
		tv_win = (TextView)getView().findViewById(R.id.ysz_god_sort_this_week_win);
		tv_all_dian = (TextView)getView().findViewById(R.id.ysz_god_sort_this_week_all_dian);
		tv_time = (TextView)getView().findViewById(R.id.ysz_god_sort_this_week_time);
		refresh_list = (PullToRefreshListView)getView().findViewById(R.id.ysz_god_sort_this_week_lv);
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		tv_over_time = (TextView)getView().findViewById(R.id.ysz_god_sort_this_week_over_time);
		btn_jiangchi = (Button)getView().findViewById(R.id.ysz_god_sort_this_week_jiangchi);
		btn_jiangchi.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// login_dialog is assigned after this listener is set, but only at the end of
				// init, so it exists before any click can happen.
				SharePref share = new SharePref(getActivity());
				if(!share.getLogin()){
					login_dialog.showDialog(getResources().getString(R.string.ysz_god_register));
				}else{
					Intent i = new Intent(getActivity(), YaoSaiZiGodActivity.class );
					startActivity(i);
					// The host ranking activity is closed once god mode starts, so back returns
					// past it.
					getActivity().finish();
				}
			}
		});
		login_dialog = new LoginDialog(getActivity());
	}
	
	private void timer(){
		timer = new Timer();
		// Delay 0 and period 1000 mean the first tick runs at once and then every second.
		// TimerTask runs on the timer's own thread, so the text change is posted to the main
		// thread.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				handler.post(new Runnable() {
					
					@Override
					public void run() {
						tv_over_time.setText("离终场还有: " + getLastMondayOfWeekMillis());
					}
				});
			}
		}, 0, 1000);
	}
/**************************************************************************************************************************
 * 设置当前用户的数据  上端
 **************************************************************************************************************************/
	private void setSelf(){
		// A blank rate means there is no self entry, and the whole self row is hidden.
		if(sort.getRate().trim().equals("")){
			v_l.setVisibility(View.GONE);
		}else{
			v_l.setVisibility(View.VISIBLE);
			tv_name.setText(sort.getName());
			tv_win.setText(sort.getRate());
			tv_all_dian.setText(sort.getVnum());
			tv_time.setText(sort.getVtime());
			// 10000 stays if the rank text does not parse, which sends it to the plain-text branch
			// below.
			int num = 10000;
			try{
				num = Integer.valueOf(sort.getNum());
			}catch(NumberFormatException e){
				
			}
			// Ranks 0, 1 and 2 get the first, second and third medal images. For example, num "1"
			// shows the ysz_god_sort_item_number2 drawable in place of the digit.
			if(num < 3){
				String place = sort.getNum();
				SpannableString spannable = new SpannableString(place);
				ImageSpan imageSpan = null;
				switch (num) {
				case 0:
					imageSpan = new ImageSpan(getActivity(), R.drawable.ysz_god_sort_item_number1);
					break;
					
				case 1:
					imageSpan = new ImageSpan(getActivity(), R.drawable.ysz_god_sort_item_number2);
					break;
					
				case 2:
					imageSpan = new ImageSpan(getActivity(), R.drawable.ysz_god_sort_item_number3);
					break;

				default:
					break;
				}
				// The span covers the whole rank string, so the image replaces the digits instead
				// of sitting beside them.
				spannable.setSpan(imageSpan, 0, place.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
				tv_place.setText(spannable);
			}else{
				tv_place.setText(sort.getNum());
			}
		}
	}
/***************************************************************************************************************************
 * listview方法调用
 ****************************************************************************************************************************/
	/*
	 * listview 设置
	 */
	private void listView(){
		// Shows the indicator for the first load, which onActivityCreated starts right after this.
		refresh_list.setRefreshing(true);
		lv = refresh_list.getAdapterView();
		adapter = new YszSortAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		
		refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh(int refresh_mode) {
				// Each pull starts a new fetch thread.
				getData();
			}
		});
	}
	
	/*
	 * 更新数据
	 */
	private void getData(){
		new Thread(){
			@Override
			public void run() {
				try {
					ServerAPI api = new ServerAPI(getActivity());
					String str = api.getYszGodSort(winnum);
					// The list and the user's own entry are both parsed from the same response
					// string.
					list = api.parseYszGodSort(str);
					sort = api.paserUserYszGodSort(str);
					handler.sendEmptyMessage(UPDATE_SUCCESS);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// All three failure types end the same way: the stack trace is printed and
					// UPDATE_FINAL shows the network toast.
					handler.sendEmptyMessage(UPDATE_FINAL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FINAL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FINAL);
				}
			}
		}.start();
	}
/********************************************************************************************************************************
 * 调用的方法  Over
 ********************************************************************************************************************************/
	
	/*
	 * 距下周一零点的剩余时间，格式为"X小时X分X秒"
	 */
	private String getLastMondayOfWeekMillis() {
		Calendar calendar = Calendar.getInstance();
		long now_time = calendar.getTimeInMillis();
		// DAY_OF_WEEK counts Sunday as 1 and Monday as 2, so w becomes the number of days since
		// Monday. Sunday gives -1, which wraps to 6.
		int w = calendar.get(Calendar.DAY_OF_WEEK) - 2;
		if(w < 0){
			w = w + 7;
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		// Today minus w days plus 7 is next Monday. A lenient Calendar rolls dates past the
		// month's end into the next month. On a Monday, w is 0, so the target is a full week away.
		int date = calendar.get(Calendar.DATE) - w + 7;
		calendar.set(year, month, date, 0, 0, 0);
		long week_end_time = calendar.getTimeInMillis();
		long time = week_end_time - now_time;
		int time1, time2, time3, time4, time5, time6;
		// The difference is split into days, hours, minutes and seconds, and the days are then
		// folded into hours at the end. Example: Wednesday 10:00:00 gives w=2 and a target 5 days
		// later at midnight, so time is 4 days 14 hours and the result is "110小时0分0秒". time1 is at
		// most 7, so time1*24*60*60*1000 fits in an int.
		time1 = (int)((time)/1000/60/60/24);
		time2 = (int)((time) - time1*24*60*60*1000);
		time3 = time2/1000/60/60;
		time4 = time2 - time3*60*60*1000;
		time5 = time4/1000/60;
		time6 = time4 - time5*60*1000;
		time6 = time6/1000;
		time3 = time3 + time1*24;
		StringBuilder sb = new StringBuilder(String.valueOf(time3));
		String last_time = sb.append("小时").append(time5).append("分").append(time6).append("秒").toString();
		return last_time;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancelling stops the timer thread so it no longer posts updates to this fragment's label
		// after the fragment is destroyed.
		timer.cancel();
	}
}
