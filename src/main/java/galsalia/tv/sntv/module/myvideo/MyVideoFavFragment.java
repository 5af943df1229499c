/*
 * Shows the user's favourite videos in a pull-to-refresh list, with a per-row delete button in
 * edit mode and a tap that opens PlayVideoActivity. The first rows arrive from MyVideoFragment
 * through dataChange; later pulls fetch pages on a GetDataThread, where mode 1 replaces the list
 * and mode 2 appends the page after lastid. Background threads reach the views only through
 * handler.post, so the adapter's list is swapped or extended on the UI thread. changeEdit flips
 * isEdit, which getView reads to show or hide the delete buttons.
 */
package galsalia.tv.sntv.module.myvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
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

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.MyVideo;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.mainpage.video.PlayVideoActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.refreshlistview.PullToRefreshBase;
import galsalia.tv.sntv.refreshlistview.PullToRefreshListView;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.Utils;

@SuppressLint("ValidFragment")
public class MyVideoFavFragment extends Fragment {
	private PullToRefreshListView refresh_list;
	private ListView lv;// 我喜欢
	private MyVideoFavAdapter adapter;
	private boolean isEdit = false;
	private boolean isRun = true;// 判断线程是否可以运行
	/**
	 * Rows the adapter reads; dataChange and a mode 1 refresh replace the reference, so a list
	 * held by the caller stops matching after either.
	 */
	private ArrayList<MyVideo> list = new ArrayList<MyVideo>();
	/**
	 * Page parsed by the latest GetDataThread, read later on the UI thread.
	 */
	private ArrayList<MyVideo> list_more = new ArrayList<MyVideo>();
	private int screen_width;
	/**
	 * Paging cursor taken from the response's "lastid" field; a mode 2 refresh sends it to fetch
	 * the next page.
	 */
	private int lastid;
	private AsyncImageLoader loader;
	private Handler handler = new Handler();
	/**
	 * Non-null while a fetch runs, which makes getData ignore further pulls until it finishes.
	 */
	private GetDataThread getdata_thread;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// init must come first, since listview uses lv and refresh_list.
		init();
		listview();
	}

	@Override
	public void onStart() {
		super.onStart();
		MobclickAgent.onEventBegin(getActivity(), "my_play_video_fav_tv");// 友盟统计，
																			// my_play_video_fav_tv代表我的视频中的我喜欢板块
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.myvideo_fav, null);
		return view;
	}

	private void init() {
		refresh_list = (PullToRefreshListView) getView().findViewById(R.id.myvideo_fav_list);
		lv = refresh_list.getAdapterView();
		// Used in getView to size each row's inner layout to the full screen width.
		screen_width = getActivity().getWindowManager().getDefaultDisplay().getWidth();
	}

	private void listview() {
		adapter = new MyVideoFavAdapter();
		lv.setAdapter(adapter);
		// The indicator stays up until dataChange or onRefreshComplete, both called by
		// MyVideoFragment, ends it.
		refresh_list.setRefreshing(true);
		refresh_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener() {

			public void onRefresh(int refresh_mode) {
				// A pull leaves edit mode, so the refreshed rows bind without delete buttons.
				isEdit = false;
				getData(refresh_mode);
			}
		});

		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyVideo myVideo = list.get(position);
				// The row's fields are copied into a VideoList, which travels to PlayVideoActivity
				// as the "video" extra.
				VideoList video_b=new VideoList();
				video_b.setVid(myVideo.getIdx() + "");
				video_b.setVurl(myVideo.getUrl());
				video_b.setDetail(myVideo.getDescmsg());
				video_b.setVtitle(myVideo.getName());
				Intent intent = new Intent(getActivity(), PlayVideoActivity.class);
				intent.putExtra("video", video_b);
				getActivity().startActivity(intent);
			}
		});
	}

	/**
	 * MyVideoFragment passes its own list, so both hold the same object until a refresh replaces
	 * it. The loader is set here. Until this call it may be null, and getView then shows the
	 * default image.
	 */
	public void dataChange(ArrayList<MyVideo> list, int lastid, AsyncImageLoader loader) {
		this.loader = loader;
		this.list = list;
		this.lastid = lastid;
		adapter.notifyDataSetChanged();
		refresh_list.onRefreshComplete();
	}

	public void onRefreshComplete() {
		refresh_list.onRefreshComplete();
	}

	private void getData(int mode) {
		// If a fetch is already running this pull starts nothing; the running thread's result ends
		// the indicator.
		if (getdata_thread == null) {
			getdata_thread = new GetDataThread(mode);
			getdata_thread.start();
		}
	}

	public void changeEdit() {
		isEdit = !isEdit;
		adapter.notifyDataSetChanged();
	}

	/**
	 * The row is removed locally first so the list updates at once; the server call runs on its
	 * own thread, and only a true result leads to Utils.checkedHasCollect on the UI thread.
	 */
	private void delVideo(int position) {
		MyVideo video = list.get(position);
		// The id is read before removal because position no longer points at this video
		// afterwards.
		final int vid = video.getIdx();
		list.remove(position);
		adapter.notifyDataSetChanged();
		new Thread() {
			public void run() {
				try {
					final boolean bre = new ServerAPI(getActivity()).delMyFavVideo(vid);
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (bre) {
								try {
									Utils.checkedHasCollect(getActivity(), vid + "");

								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						}
					});
				} catch (ClientProtocolException e) {

					e.printStackTrace();
				} catch (JSONException e) {

					e.printStackTrace();
				} catch (IOException e) {

					e.printStackTrace();
				}
			};
		}.start();
	}
 

	@Override
	public void onDestroy() {
		super.onDestroy();
		// loader is null if dataChange never ran, so stopThread is called only when a loader was
		// handed in.
		if (loader != null)
			loader.stopThread();
	}

	/**
	 * Fetches one page of favourites and applies it on the UI thread; mode 1 asks with an empty
	 * cursor, mode 2 with lastid.
	 */
	class GetDataThread extends Thread {
		private int mode;
		private ServerAPI api;

		public GetDataThread(int mode) {
			this.mode = mode;
			// Built in the constructor, which runs on the UI thread from getData.
			api = new ServerAPI(getActivity());
		}

		public void run() {
			try {
				// 1=刷新，2=加载更多
				if (isRun) {
					String data = "";
					switch (mode) {
					case 1:
						data = api.getMyFavVideo("");
						list_more = api.getMyFavVideoList(data);
						break;
					case 2:
						data = api.getMyFavVideo(lastid + "");// [传空值为初始化，lastId
																// 为翻页]
						list_more = api.getMyFavVideoList(data);
						break;
					}
					// For example a response with lastid "57" makes the next mode 2 request call
					// getMyFavVideo("57").
					lastid = Integer.parseInt(new JSONObject(data).getString("lastid"));
					SDLog.i("info", "最后的lastid" + lastid);
					if (isRun) {
						handler.post(new Runnable() {
							public void run() {
								refresh_list.onRefreshComplete();
								switch (mode) {
								case 1:
									// Replacing the reference drops the list shared with
									// MyVideoFragment.
									list = list_more;
									adapter.notifyDataSetChanged();
									break;
								case 2:
									// Appending keeps earlier rows; 10 shown rows plus a page of
									// 10 gives 20.
									list.addAll(list_more);
									adapter.notifyDataSetChanged();
									break;
								}
							}
						});
					}
					getdata_thread = null;
				}
			} catch (IOException | JSONException e) {
				e.printStackTrace();
				// 失败时也结束刷新提示
				handler.post(new Runnable() {
					public void run() {
						refresh_list.onRefreshComplete();
					}
				});
			} finally {
				// 失败时也允许再次刷新
				getdata_thread = null;
			}
		}
	}

	/**
	 * Binds rows straight from the outer list field, so any swap of that field shows after
	 * notifyDataSetChanged.
	 */
	class MyVideoFavAdapter extends BaseAdapter {

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Width is set only on inflation because a recycled view keeps its layout params.
			if (convertView == null) {
				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.myvideo_fav_item, null);
				LinearLayout l = (LinearLayout) convertView.findViewById(R.id.myvideo_fav_item_l);
				l.getLayoutParams().width = screen_width;
			}
			Button btn_del = (Button) convertView.findViewById(R.id.myvideo_fav_item_del);
			ImageView iv_img = (ImageView) convertView.findViewById(R.id.myvideo_fav_item_image);
			TextView tv_play = (TextView) convertView.findViewById(R.id.myvideo_fav_item_play_count);
			TextView tv_good = (TextView) convertView.findViewById(R.id.myvideo_fav_item_good_count);
			TextView tv_bad = (TextView) convertView.findViewById(R.id.myvideo_fav_item_bad_count);
			TextView tv_name = (TextView) convertView.findViewById(R.id.myvideo_fav_item_name);
			TextView tv_info = (TextView) convertView.findViewById(R.id.myvideo_fav_item_info);

			if (isEdit) {
				btn_del.setVisibility(View.VISIBLE);
			} else {
				btn_del.setVisibility(View.GONE);
			}
			// The listener is set on every bind so it captures this row's position, not the one
			// the recycled view last showed.
			btn_del.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					delVideo(position);
				}
			});

			MyVideo video = list.get(position);
			String path = video.getImage();
			Bitmap bm = loader != null ? loader.loadImage(path) : null;
			if (bm != null) {
				iv_img.setImageBitmap(bm);
				iv_img.setTag("");
			} else {
				iv_img.setImageResource(R.drawable.default_img_small);
				// Tagging with the path lets MyVideoFragment's loader callback find this ImageView
				// through findViewWithTag once the bitmap arrives.
				iv_img.setTag(path);
			}

			tv_play.setText(video.getWatch() + "");
			tv_good.setText(video.getGood() + "");
			// The bad count text is cleared on every bind, so a recycled view never keeps an
			// earlier value.
			tv_bad.setText("");
			tv_name.setText(video.getName());
			tv_info.setText(video.getDescmsg());
			return convertView;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// This ends the event begun in onStart.
		MobclickAgent.onEventEnd(getActivity(), "my_play_video_fav_tv");
	}
}
