/*
 * Shows last week's ranking in a pull-to-refresh list, without the self row or countdown of the
 * this-week page. onActivityCreated binds the list, attaches the adapter and starts a background
 * fetch. The fetch thread replaces the list field and messages the handler. On the main thread,
 * the handler then stops the refresh indicator and either passes the list to the adapter or shows
 * a failure toast. Each pull starts another fetch with the same winnum.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.YSZGodSort;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;

/**
 * 摇色子上帝榜上周排行页面<br/>
 * 列表显示上周用户排名排行榜<br/>
 *
 */
public class YSZGodSortLastFragment extends Fragment{
	
	private PullToRefreshListView refresh_list;
	
	private ListView lv;
	
	private YszSortAdapter adapter;
	
	private Toast toast;
	
	private int winnum = 11;			// 竞猜数字范围1-winnum
	
	/**
	 * The fetch thread assigns a new list here; the adapter only receives it through dataChange in
	 * the handler.
	 */
	private ArrayList<YSZGodSort> list = new ArrayList<YSZGodSort>();
	
	private YSZGodSort sort;
	
	private final int UPDATE_SUCCESS = 10000;
	private final int UPDATE_FINAL = 10001;
	
	/**
	 * Bound to the main thread's looper because the activity constructs this fragment there, so
	 * the worker thread touches views only through these messages.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			/*
			 * 成功获取数据后
			 */
			case UPDATE_SUCCESS:
				// The indicator stops on both outcomes, so a failed refresh does not keep
				// spinning.
				refresh_list.onRefreshComplete();
				adapter.dataChange(list);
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
		super.onActivityCreated(savedInstanceState);
		// init must bind refresh_list before listView uses it, and the adapter must exist before
		// the fetch can report success.
		init();
		listView();
		getData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.ysz_god_sort_last_week, null);
		return v;
	}


/*************************************************************************************************************************
 * 初始化布局和数据
 **************************************************************************************************************************/
	private void init(){
		// Falls back to 11 when there are no arguments or no "winnum" key, matching the field's
		// initial value.
		winnum = getArguments() == null ? 11 : getArguments().getInt("winnum", 11);
		refresh_list = (PullToRefreshListView)getView().findViewById(R.id.ysz_god_sort_last_week_lv);
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
	}

/***************************************************************************************************************************
 * listview方法调用
 ****************************************************************************************************************************/
	/*
	 * listview 设置
	 */
	private void listView(){
		// Shows the indicator for the initial load started in onActivityCreated.
		refresh_list.setRefreshing(true);
		lv = refresh_list.getAdapterView();
		adapter = new YszSortAdapter(getActivity(), list);
		lv.setAdapter(adapter);
		
		refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
			
			@Override
			public void onRefresh(int refresh_mode) {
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
					// Unlike the this-week page, this call fetches and parses in one step and
					// returns the list directly.
					list = api.getYszGodLastWeekSort(winnum);
					handler.sendEmptyMessage(UPDATE_SUCCESS);
				} catch (ClientProtocolException e) {
					// Protocol, IO and JSON failures are treated the same: the trace is printed
					// and UPDATE_FINAL shows the network toast.
					e.printStackTrace();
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

}
