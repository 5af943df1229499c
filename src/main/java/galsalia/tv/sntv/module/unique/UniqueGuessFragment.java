/*
 * Shows a list of guess records fetched from the server. Once the view exists, the fragment wires
 * the header bar and the list, opens a cancelable loading dialog and starts a worker thread that
 * parses the response into list_tmp. The worker reports back through handler. On success the
 * handler swaps list_tmp into list and refreshes GuessAdapter; on failure it only closes the
 * dialog and shows a toast. The adapter reads only list, so rows change only when the handler
 * swaps that reference.
 */
package galsalia.tv.sntv.module.unique;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.view.HeadView;

public class UniqueGuessFragment extends Fragment {

	private HeadView hv;
	private ListView lv;
	
	private Dialog dialog_loading;
	private TextView tv_d_loading;
	
	private GuessAdapter adapter;
	/**
	 * Rows the adapter shows, each map holding the keys "time" and "num"; the handler replaces it
	 * as a whole and nothing fills it in place.
	 */
	private ArrayList<HashMap<String, String>> list=new ArrayList<HashMap<String,String>>();
	/**
	 * Filled by the worker thread; if parsing stops midway it can hold some of the rows, but those
	 * are never swapped into list.
	 */
	private ArrayList<HashMap<String, String>> list_tmp=new ArrayList<HashMap<String,String>>();
	
	private Toast toast;
	
	/**
	 * Message codes the worker thread sends to handler to report the outcome of getData.
	 */
	private final int GET_DATA_SUCCESS=10001;
	private final int GET_DATA_FAIL=10002;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// Order matters: init needs getView(), which is non-null only after onCreateView, listview
		// and diolog_loading use the fields init sets, and getData runs last so the handler finds
		// adapter and dialog ready.
		init();
		headview();
		listview();
		diolog_loading();
		getData();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Starts a timed analytics event that onStop ends with the same id, so both strings must
		// stay identical.
		MobclickAgent.onEventBegin(getActivity(), "tvyyl_dywe_jccs");
	}
	
	@Override
	public void onStop() 
	{
		super.onStop();
	    MobclickAgent.onEventEnd(getActivity(), "tvyyl_dywe_jccs");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v=inflater.inflate(R.layout.unique_guess,null);
		return v;
	}
	
	private void init()
	{
		hv=new HeadView((ViewGroup) getView().findViewById(R.id.unique_guess_head));
		lv=(ListView) getView().findViewById(R.id.unique_guess_list);
		toast=Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}
	
	private void headview() {
		hv.setLeftButtonListener(new HeadView.OnEvent() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		hv.setTitle("竞猜记录");
	}
	
	
	private void diolog_loading() {
		dialog_loading = new Dialog(getActivity(), 1);
		dialog_loading.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_loading.setContentView(R.layout.dialog_submit);
		tv_d_loading = (TextView) dialog_loading
				.findViewById(R.id.dialog_submit_text);
		dialog_loading.setCanceledOnTouchOutside(false);//禁止点击屏幕
		// Back still cancels the dialog, and the listener below then finishes the activity, so
		// leaving while loading exits the whole screen.
		dialog_loading.setCancelable(true);
		dialog_loading.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});	
		tv_d_loading.setText("数据加载中...");
		dialog_loading.show();
	}
	
	private void listview() {
		adapter=new GuessAdapter();
		lv.setAdapter(adapter);
	}
	
	private void getData()
	{
		// A fresh list for each call, so a repeated fetch does not append to rows from an earlier
		// one.
		list_tmp=new ArrayList<HashMap<String,String>>();
		new Thread(){

			@Override
			public void run() {
				// Runs on the worker thread; each checked exception from the request or the
				// parsing ends in GET_DATA_FAIL instead of a crash.
				ServerAPI api=new ServerAPI(getActivity());
				try {
					String ret= api.getUniqueGuess();
					JSONArray array=new JSONArray(ret);
					
					for(int i=0;i<array.length();i++)
					{
						JSONObject obj=array.getJSONObject(i);
						String time=obj.getString("time");
						// The server key "number" is stored under "num", the key getView reads.
						String num=obj.getString("number");
						HashMap<String, String> hm=new HashMap<String, String>();
						hm.put("time", time);
						hm.put("num", num);
						list_tmp.add(hm);
					}
					
					// Reached only after every element parsed; any exception above skips it.
					handler.sendEmptyMessage(GET_DATA_SUCCESS);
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
	
	class GuessAdapter extends BaseAdapter
	{

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled row when ListView passes one and inflates only when none exists.
			if(convertView==null)
				convertView=LayoutInflater.from(getActivity()).inflate(R.layout.unique_guess_item, null);
			
			TextView tv_time=(TextView) convertView.findViewById(R.id.unique_guess_item_time);
			TextView tv_num=(TextView) convertView.findViewById(R.id.unique_guess_item_num);
			
			HashMap<String, String> up=list.get(position);
			tv_time.setText(up.get("time"));
			tv_num.setText(up.get("num"));
			
			return convertView;
		}
		
	}
	
	/**
	 * Built with the no-argument constructor, so messages run on the looper of the thread that
	 * constructed the fragment rather than on the worker.
	 */
	private Handler handler=new Handler()
	{

		@Override
		public void handleMessage(Message msg) {
			
			switch(msg.what)
			{
			case GET_DATA_SUCCESS:
				// Swaps the reference instead of copying, so the adapter sees the new rows only
				// from here, and notifyDataSetChanged then redraws them.
				list=list_tmp;
				dialog_loading.dismiss();
				adapter.notifyDataSetChanged();
				break;
			case GET_DATA_FAIL:
				dialog_loading.dismiss();
				toast.setText("获取数据失败");
				toast.show();
				break;
			}
		}
		
	};
}
