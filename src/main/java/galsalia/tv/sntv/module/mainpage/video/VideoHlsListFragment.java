/*
 * Lists live videos from the server and opens a player for the tapped entry. The fragment needs
 * its view before setup, so onActivityCreated runs init, then listview, then getData. getData
 * fetches and parses the list on a worker thread and hands the result to the main thread through
 * handler, where the adapter redraws. A tap raises the row's play count locally, reports the click
 * on another thread, and starts PlayNewsVideoActivity. Row images come from AsyncImageLoader,
 * whose callback finds the target row by a path tag that getView sets.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.VideoHls;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.news.PlayNewsVideoActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;

public class VideoHlsListFragment extends Fragment
{

	private ListView	lv;
	private VideoHlsAdapter	adapter;
	/**
	 * Starts empty, so the list shows no rows until the fetch succeeds.
	 */
	private ArrayList<VideoHls>	list = new ArrayList<VideoHls>();
	private AsyncImageLoader	loader;
	/**
	 * Created once and reused for fetch failures, so repeated failures update one toast instead of
	 * stacking new ones.
	 */
	private Toast toast;

	/**
	 * The order matters: init needs getView(), which is only non-null after onCreateView; listview
	 * needs lv from init; and getData's result calls notifyDataSetChanged on the adapter that
	 * listview creates.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		init();
		listview();
		getData();
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.video_hls_list, null);
		return view;
	}
	
	private void init()
	{
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_LONG);
		lv = (ListView) getView().findViewById(R.id.video_hls_list_lv);
		// The callback looks up the row by path tag. A row recycled for another item has been
		// retagged, so a late bitmap for the old path finds no view and is dropped rather than
		// shown on the wrong row.
		loader = new AsyncImageLoader(getActivity(), 300, 3, new AsyncImageLoader.CallBack()
		{
			@Override
			public void loaded(String path, Bitmap bitmap)
			{
				ImageView iv = (ImageView) lv.findViewWithTag(path);
				if (iv != null && bitmap != null)
					iv.setImageBitmap(bitmap);
			}
		});
	}

	private void listview()
	{
		adapter = new VideoHlsAdapter();
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3)
			{
				VideoHls vh = list.get(arg2);
				String video = vh.getVideo();
				// The count is raised before the server is told, so "12" shows as "13" at once.
				// people must hold a decimal integer string for Integer.valueOf.
				int num = Integer.valueOf(vh.getPeople()) + 1;
				vh.setPeople(num + "");
				list.set(arg2, vh);
				adapter.notifyDataSetChanged();
				
				// Runs in the background, and the local increment stays even if this request
				// fails.
				click(vh.getId());

				// The player is opened only for a non-empty address, which is passed as a
				// VideoList under the "video" extra.
				if (!TextUtils.isEmpty(video))
				{
					VideoList v = new VideoList();
					v.setVurl(video);
					Intent intent = new Intent(getActivity(), PlayNewsVideoActivity.class);
					intent.putExtra("video", v);
					startActivity(intent);
				}
				else
				{
					Toast.makeText(getActivity(), "链接错误!", 500).show();
				}
			}
		});
	}
	
	/**
	 * Network errors are only printed; nothing is retried or shown to the user.
	 */
	private void click(final String vid)
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					new ServerAPI(getActivity());
					new ServerAPI(getActivity()).clickLiveVideo(vid);
				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
			}
		}.start();
	}

	/**
	 * On success, the parsed list reaches the UI through handler.post. Each of the three caught
	 * failures sends GET_DATA_FINAL, which shows the failure toast.
	 */
	private void getData()
	{
		new Thread()
		{
			public void run()
			{
				try
				{
					ServerAPI api = new ServerAPI(getActivity());
					String data = new ServerAPI(getActivity()).getVideoHlsList();
					// The whole list is replaced, not appended. The adapter reads this field, so
					// it is swapped on the main thread just before notifyDataSetChanged.
					final ArrayList<VideoHls> result = api.paserVideoHls(data);
					handler.post(new Runnable()
					{
						@Override
						public void run()
						{
							list = result;
							adapter.notifyDataSetChanged();
						}
					});

				}
				catch (ClientProtocolException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FINAL);
				}
				catch (IOException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FINAL);
				}
				catch (JSONException e)
				{
					e.printStackTrace();
					handler.sendEmptyMessage(GET_DATA_FINAL);
				}
			}
		}.start();
	}

	private final int GET_DATA_FINAL = 10021;
	@SuppressLint("HandlerLeak") 
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
				case GET_DATA_FINAL:
					toast.setText("加载数据失败");
					toast.show();
					break;
				default:
					break;
			}
		}
	};

	/**
	 * Reads the outer list field on every call, so after a swap the row count and contents follow
	 * the new list.
	 */
	public class VideoHlsAdapter extends BaseAdapter
	{

		@Override
		public int getCount()
		{
			return list.size();
		}
		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}
		@Override
		public long getItemId(int position)
		{
			return position;
		}
		@SuppressLint("ViewHolder") 
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			// Recycled rows are reused, but their child views are looked up again on every call
			// instead of being kept in a holder.
			if (convertView == null)
			{
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.video_hls_item, null);
			}
			ImageView iv = (ImageView) convertView.findViewById(R.id.video_hls_item_img);
			TextView tv_name = (TextView) convertView.findViewById(R.id.video_hls_item_name);
			TextView tv_num = (TextView) convertView.findViewById(R.id.video_hls_item_num);

			VideoHls vh = list.get(position);

			// loadImage returns a bitmap only when one is already available. Otherwise the row
			// shows the placeholder and is tagged with the path so the callback can fill it later.
			// Clearing the tag on a hit stops a callback for an earlier item's path from
			// overwriting this image.
			Bitmap bm = loader.loadImage(vh.getImg());
			if (bm != null)
			{
				iv.setTag(null);
				iv.setImageBitmap(bm);
			}
			else
			{
				iv.setImageResource(R.drawable.default_img_small);
				iv.setTag(vh.getImg());
			}
			tv_name.setText(vh.getContent());
			tv_num.setText("播放数:" + vh.getPeople());
			return convertView;
		}

	}
}
