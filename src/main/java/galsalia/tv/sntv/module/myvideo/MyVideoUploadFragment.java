/*
 * Shows the user's uploaded videos as a pull-to-refresh list that merges unfinished local uploads
 * from UploadDBTools with rows fetched from the server. A GetDataThread fetches pages through
 * ServerAPI and posts the results to the handler, where updateData rebuilds list with local rows
 * ahead of list_service and notifies the adapter. An UpdateUI thread repeats that rebuild every
 * second so upload progress stays current. The adapter draws each row by its type, and its delete
 * and coin buttons call delVideo and getGlod, which reach the server on their own threads.
 * Clearing isRun in onDestroy stops both background loops.
 */
package galsalia.tv.sntv.module.myvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.mainpage.video.PlayVideoActivity;
import galsalia.tv.sntv.module.uploadservice.UploadDBTools;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SharePref;

@SuppressLint("HandlerLeak")
public class MyVideoUploadFragment extends Fragment {
	
	private PullToRefreshListView refresh_list;
	private MyVideoFavAdapter adapter;
	private ListView lv;
	
	private UpdateUI update_ui;
	private GetDataThread getdata_thread;
	
	/**
	 * Read by GetDataThread and UpdateUI on their own threads and cleared on the main thread in
	 * onDestroy; volatile makes that write visible to the loops.
	 */
	private volatile boolean isRun = true;
	/**
	 * Paging cursor taken from the server's "lastid" field; load-more passes it to getMyVideo,
	 * while pull-down passes an empty string.
	 */
	private int lastid;
	
	private boolean is_edit;//是否编辑状态
	
	/**
	 * Backing list of the adapter; updateData replaces it whole, and adapter positions index
	 * straight into it.
	 */
	private ArrayList<UploadData> list = new ArrayList<UploadData>();//全部数据（本地服务器）
	private ArrayList<UploadData> list_service = new ArrayList<UploadData>();//服务器数据
	
	private AsyncImageLoader loader;
	
	private int screen_width;
	private Toast toast;
	
	/**
	 * Binds to the looper of the thread that creates the fragment; everything posted here touches
	 * views, so it expects that to be the main thread.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
		
	};
	//刷新失败时结束刷新提示
	private Runnable r_refresh_end = new Runnable() {
		@Override
		public void run() {
			refresh_list.onRefreshComplete();
		}
	};
	//领取金币提示信息
	private Runnable r_getcoin_err = new Runnable() {
		@Override
		public void run() {
			toast.setText("领取失败");
			toast.show();
		}
	};
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		listview();
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Begins the analytics event that onStop ends; both calls must use the same key.
		MobclickAgent.onEventBegin(getActivity(), "my_upload_video");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity())
				.inflate(R.layout.myvideo_fav, null);
		return view;
	}

	private void init() {
		refresh_list = (PullToRefreshListView) getView().findViewById(
				R.id.myvideo_fav_list);
		lv = refresh_list.getAdapterView();
		// Until server data arrives, the list holds only local unfinished uploads.
		list = UploadDBTools.getObj(getActivity()).queryAllUnDoneData();

		// The adapter forces each row's inner layout to this width.
		screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
		// One Toast is reused, so a new message replaces the old text instead of queueing another
		// toast.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
	}

	private void listview() {
		adapter = new MyVideoFavAdapter();
		lv.setAdapter(adapter);
		refresh_list.setRefreshing(true);// 第一次加载的时候提示用户正在刷新

		refresh_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {
					@Override
					public void onRefresh(int refresh_mode) {
						// A pull leaves edit mode, so the delete buttons hide on the next repaint.
						is_edit = false;
						getData(refresh_mode);
					}
				});
		
		// 跳转到播放页面
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				UploadData upData = list.get(position);
				
				// Types 0 and 1 (local upload, or not yet reviewed) ignore the click; other types
				// open PlayVideoActivity with a VideoList built from the row, its idx becoming the
				// vid string.
				if(upData.getType() == 0 || upData.getType() == 1) {
					
				} else {
					VideoList video = new VideoList();
					video.setVid(upData.getIdx() + "");
					video.setVurl(upData.getUrl());
					video.setDetail(upData.getInfo());
					video.setVtitle(upData.getTitle());
					
					Intent intent = new Intent(getActivity(),
							PlayVideoActivity.class);
					intent.putExtra("video", video);
					getActivity().startActivity(intent);
				}
			}
		});
	}
	
	/**
	 * 数据改变 （第一次加载）
	 */
	public void dataChange(ArrayList<UploadData> list,int lastid,AsyncImageLoader loader) {
		// Needs onActivityCreated to have run first, since it uses adapter and refresh_list; the
		// caller's list becomes list_service itself.
		this.loader = loader;
		this.list_service = list;
		this.lastid = lastid;
		updateData();
		refresh_list.onRefreshComplete();
	}
	
	/**
	 * 刷新完成
	 */
	public void onRefreshComplete() {
		refresh_list.onRefreshComplete();
	}
	
	/**
	 * 更新数据 
	 */
	private void updateData() {
		// Local rows are queried fresh on each call, so a row deleted from the database drops out
		// on the next rebuild.
		ArrayList<UploadData> list_up_now = UploadDBTools.getObj(getActivity()).queryUnDoneAll();
		// UpdateUI starts on the first rebuild only; the null check keeps it to one repaint
		// thread.
		if(update_ui == null) {
			update_ui = new UpdateUI();
			update_ui.start();
		}
		
		// Local unfinished uploads come first and server rows follow. Coin collection
		// subtracts the local count to find the server index, so this order must hold.
		list_up_now.addAll(list_service);
		
		list = list_up_now;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 开始获取数据
	 */
	private void getData(int mode) {
		// While a fetch thread exists, further refresh requests are ignored; the thread clears the
		// field when it ends.
		if (getdata_thread == null) {
			getdata_thread = new GetDataThread(mode);
			getdata_thread.start();
		}
	}
	
	/**
	 * 点击编辑
	 */
	public void changeEdit() {
		is_edit = !is_edit;
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * 删除视频
	 */
	private void delVideo(int position) {
		UploadData video = list.get(position);
		// The server id sent to delMyVideo is idx, while vid only marks whether the upload has
		// finished.
		final int vid = video.getIdx();
		// A vid of -1 marks an upload that has not finished. Its row lives only in the local
		// database, and the next one-second repaint drops it from the list.
		if(video.getVid() == -1 ) {//未上传完成的
			UploadDBTools.getObj(getActivity()).deleteByPath(video.getPath());
		} else {//已上传完成的
			// The index into list_service is looked up from the clicked row itself, because list
			// holds the same objects as list_service.
			int item = list_service.indexOf(video);
			if (item >= 0)
				list_service.remove(item);
			// The row vanishes at once, before the server answers; a failed delete is only
			// printed.
			updateData();
			new Thread() {
				@Override
				public void run() {
					try {
						new ServerAPI(getActivity()).delMyVideo(vid);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	/**
	 * 领取金币
	 */
	public void getGlod(final int position) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Reads the row on this thread using the position the button was bound to.
					int vid = list.get(position).getIdx();
					String str = new ServerAPI(getActivity())
							.getUploadGlod(vid);
					JSONObject obj = new JSONObject(str);
					if (obj.getInt("result") == 1) {//領取成功
						// Turns the adapter position into a list_service index by subtracting the
						// local row count, queried again at response time; with 2 local rows,
						// position 5 gives index 3.
						int item = position - UploadDBTools.getObj(getActivity()).queryUnDoneAll().size();
						UploadData ud = list_service.get(item);
						// Type 2 (reviewed, unclaimed) becomes 5 and anything else becomes 4; the
						// adapter shows no claim button for either, and UpdateUI's next tick
						// repaints.
						if(ud.getType() == 2) {
							ud.setType(5);
						} else {
							ud.setType(4);
						}
						list_service.set(item, ud);
						
						final int coin = obj.getInt("coin");
						SharePref sp = new SharePref(getActivity());
						// Adds the award to the stored balance, so a stored 10 plus a coin of 5
						// saves 15.
						sp.saveInitialCoins(Integer.valueOf(sp.getInitialCoins()) + coin);
						handler.post(new Runnable() {
							@Override
							public void run() {
								toast.setText("领取成功，获得金币" + coin);
								toast.show();
							}
						});
					} else {
						// A result other than 1 shows the same failure toast as a network or JSON
						// error.
						handler.post(r_getcoin_err);
					}
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.post(r_getcoin_err);
				} catch (IOException e) {
					e.printStackTrace();
					handler.post(r_getcoin_err);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.post(r_getcoin_err);
				}
			}
		}.start();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// UpdateUI exits after its current sleep, and removing callbacks drops any queued
		// updateData or toast.
		isRun = false;
		handler.removeCallbacksAndMessages(null);
	}
	
	@Override
	public void onStop() {
		super.onStop();
		MobclickAgent.onEventEnd(getActivity(), "my_upload_video");
	}

	/**
	 * Mode 1 replaces list_service on this thread; mode 2 appends on the main thread through the
	 * handler.
	 */
	class GetDataThread extends Thread {
		private int mode;
		private ServerAPI api;
		public GetDataThread(int mode) {
			this.mode = mode;
			api = new ServerAPI(getActivity());
		}

		@Override
		public void run() {
			try {
				if (isRun) {
					String data = "";
					switch (mode) {
					case 1:// 下拉刷新
						data = api.getMyVideo("");
						list_service = api.getMyVideoList(data);
						break;
					case 2:// 上拉加载更多
						data = api.getMyVideo(lastid + "");
						final ArrayList<UploadData> more = api.getMyVideoList(data);
						handler.post(new Runnable() {
							@Override
							public void run() {
								list_service.addAll(more);
							}
						});
						break;
					}
					
					// Read from the same raw response in both modes; any other mode leaves data
					// empty, so this throws JSONException and only the spinner stops.
					lastid = new JSONObject(data).getInt("lastid");

					if (isRun)
						handler.post(new Runnable() {
							@Override
							public void run() {
								refresh_list.onRefreshComplete();
								updateData();
							}
						});
					getdata_thread = null;
				}
			} catch (IOException | JSONException e) {
				e.printStackTrace();
				// A failed fetch stops the spinner and leaves the list unchanged.
				handler.post(r_refresh_end);
			} finally {
				// 失败时也允许再次刷新
				getdata_thread = null;
			}
		}
	}

	class MyVideoFavAdapter extends BaseAdapter {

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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Only newly inflated rows get the width set; recycled rows already carry it.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.myvideo_upload_item, null);
				LinearLayout l = (LinearLayout) convertView.findViewById(R.id.myvideo_upload_item_l);
				l.getLayoutParams().width = screen_width;
			}

			ImageView iv_img = (ImageView) convertView.findViewById(R.id.myvideo_upload_item_image);
			TextView tv_name = (TextView) convertView.findViewById(R.id.myvideo_upload_item_name);
			TextView tv_info = (TextView) convertView.findViewById(R.id.myvideo_upload_item_info);
			Button btn_go_upload = (Button)convertView.findViewById(R.id.myvideo_upload_item_gold_btn);
			ImageView iv_shenghe = (ImageView)convertView.findViewById(R.id.myvideo_upload_item_shenghe);
			ImageView iv_caiyong = (ImageView)convertView.findViewById(R.id.myvideo_upload_item_caiyong);
			// Recycled rows keep the badges and button from their last row, so every bind resets
			// them first.
			iv_shenghe.setVisibility(View.INVISIBLE);
			iv_caiyong.setVisibility(View.INVISIBLE);
			
			btn_go_upload.setVisibility(View.GONE);
			
			View v_del = convertView.findViewById(R.id.myvideo_upload_item_del);
			if (is_edit) {// 如果是编辑状态
				v_del.setVisibility(View.VISIBLE);
			} else {
				v_del.setVisibility(View.GONE);
			}
			// Listeners are set again on each bind so a recycled row acts on its current position.
			v_del.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					delVideo(position);
				}
			});
			
			UploadData video = list.get(position);

			String path = video.getImage();
			if (path != null) {
				// The loader stays null until dataChange supplies it, so early rows show the
				// default image.
				Bitmap bm = loader != null ? loader.loadImage(path) : null;
				if (bm != null) {
					iv_img.setImageBitmap(bm);// 图片显示
					// 告诉View，不需要在加载图片
					iv_img.setTag("");
				} else {
					iv_img.setImageResource(R.drawable.default_img_small);// 图片显示
					// The tag holds the path while the real image is not yet shown.
					iv_img.setTag(path);
				}
			} else {
				iv_img.setImageResource(R.drawable.default_img_small);// 图片显示
			}
		
			tv_name.setText(video.getTitle());
			tv_info.setText(video.getInfo());
			switch (video.getType()) {
			case 0://本地未上传
				// isDone picks the local state; the progress text changes as UpdateUI rebuilds
				// every second.
				switch (video.getIsDone()) {
				case 0: //上传中
					tv_info.setText("上传进度" + video.getProgress() + "%");
					iv_shenghe.setVisibility(View.VISIBLE);
					iv_shenghe.setImageResource(R.drawable.myvideo_upload_ing_img);
					break;
				case 1: //上传 完成
					iv_shenghe.setVisibility(View.VISIBLE);
					iv_shenghe.setImageResource(R.drawable.myvideo_shenghe_ing_img);
					tv_info.setText(video.getInfo());
					break;
				case 2: //等待上传中
					tv_info.setText("等待上传");
					break;
				}
				
				break;
			case 1://服务器未审核
				iv_shenghe.setVisibility(View.VISIBLE);
				iv_shenghe.setImageResource(R.drawable.myvideo_shenghe_ing_img);
				tv_info.setText(video.getInfo());
				break;
			case 2://审核领取金币
				// Only types 2 and 3 show the claim button, which calls getGlod.
				btn_go_upload.setVisibility(View.VISIBLE);
				btn_go_upload.setText("领取金币");
				tv_info.setText(video.getInfo());
				break;
			case 3://采用领取金币
				iv_caiyong.setVisibility(View.VISIBLE);
				tv_info.setText(video.getInfo());
				btn_go_upload.setVisibility(View.VISIBLE);
				btn_go_upload.setText("领取金币");
				break;
			case 4://采用金币已领取
				iv_caiyong.setVisibility(View.VISIBLE);
				tv_info.setText(video.getInfo());
				break;
			case 5://审核金币已领取
				tv_info.setText(video.getInfo());
				break;
			}
			
			btn_go_upload.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					getGlod(position);
				}
			});
			
			return convertView;
		}

	}

	/**
	 * Every second, posts updateData to the main thread while isRun holds; an interrupt is only
	 * printed and the loop goes on.
	 */
	class UpdateUI extends Thread {
		
		@Override
		public void run() {
			while(isRun) {
				try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// Checked again after the sleep so nothing is posted once onDestroy has run.
				if(isRun) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							updateData();
						}
					});
				}
			}
		}
		
	}
}
