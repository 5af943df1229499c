/*
 * Builds the "my video" screen: a header with back and edit buttons, and a radio group switching
 * between an upload tab and a favourites tab stacked in one frame. onActivityCreated creates the
 * header, the shared image loader and both child fragments, then getListData fetches both lists in
 * one request on a background thread. The handler then passes the lists, paging cursors and loader
 * to both children on UPDATA_MY_VIDEO, or ends their refresh indicators on GETDATA_FAIL.
 * viewChangeListener runs before getListData so both children exist when the handler calls them.
 */
package galsalia.tv.sntv.module.myvideo;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.MyVideo;
import galsalia.tv.sntv.UploadData;
import galsalia.tv.sntv.module.uploadservice.UploadDBTools;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.HeadView;

// 我的视频
@SuppressLint({"CutPasteId", "HandlerLeak" })
public class MyVideoFragment extends Fragment {
	private HeadView hv;
	private RadioGroup rg;
	private MyVideoFavFragment fav_fragment;
	private MyVideoUploadFragment upload_fragment;
	private int favcount = 0;
	private int mycount = 0;
	// Starting cursors parsed from the response and handed to the children as their first lastid.
	private int favlast = 0;
	private int mylast = 0;
	// Replaced by the fetch thread and passed by reference to the children in initData.
	private ArrayList<MyVideo> list_fav = new ArrayList<MyVideo>();
	private ArrayList<UploadData> list_my = new ArrayList<UploadData>();
	private final int UPDATA_MY_VIDEO = 0;
	private final int GETDATA_FAIL = 1;
	private AsyncImageLoader loader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.myvideo, null);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
		headview();
		viewChangeListener();
		getListData();
	}

	@Override
	public void onStart() {
		super.onStart();
		MobclickAgent.onEventBegin(getActivity(), "my_play_video_tv");// 此处为友盟统计
	}

	private void init() {
		hv = new HeadView((ViewGroup) getView().findViewById(R.id.myvideo_hv));// hv视图
		// The callback finds the ImageView whose tag equals the loaded path, as set by the child
		// adapters on a cache miss, and returns early once this fragment's view is gone; both
		// children share this loader.
		loader = new AsyncImageLoader(getActivity(), 128, 3, new AsyncImageLoader.CallBack() {
			public void loaded(String path, Bitmap bitmap) {
				if (getView() == null) {
					return;
				}
				ImageView iv = (ImageView) getView().findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});
		rg = (RadioGroup) getView().findViewById(R.id.myvideo_rg);// rg的索引
		
		// deleteAllDone is called on every creation of this screen, before any list is fetched.
		UploadDBTools.getObj(getActivity()).deleteAllDone();
	}

	private void headview() {
		hv.setTitle("我的视频");
		hv.setLeftButtonListener(new HeadView.OnEvent() {
			public void onClick(View v) {
				getActivity().finish();// 关闭activity
			}
		});
		hv.setRightButtonBackgroundResource(R.drawable.right_button_for_two_words);//右键点击的背景
		hv.setRightButtonVisibility(View.VISIBLE);//右键点击的可见性
		hv.setRightButtonText("编辑");
		hv.setRightButtonListener(new HeadView.OnEvent() {

			public void onClick(View v) {
				// Edit mode is toggled only on the visible child, since the other is hidden.
				if (!upload_fragment.isHidden()) {
					upload_fragment.changeEdit();
				}
				if (!fav_fragment.isHidden()) {
					fav_fragment.changeEdit();
				}
			}
		});
	}

	@SuppressLint("HandlerLeak") private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATA_MY_VIDEO:
				initData();
				break;
			case GETDATA_FAIL:
				fav_fragment.onRefreshComplete();
				upload_fragment.onRefreshComplete();
				break;
			}
		};
	};

	private void initData() {
		upload_fragment.dataChange(list_my, mylast, loader);
		fav_fragment.dataChange(list_fav, favlast, loader);
	}

	private void getListData() {
		new Thread() {
			@Override
			public void run() {
				// ServerAPI and SharePref are built on the worker thread from getActivity().
				ServerAPI api = new ServerAPI(getActivity());
				SharePref sp = new SharePref(getActivity());
				try {
					// One response for the user id carries both lists plus the favcount, mycount,
					// favlast and mylast fields.
					String str = api.getMyVideoInfo(sp.getUid());
					list_fav = api.getMyFavVideoList(str);
					list_my = api.getMyVideoList(str);

					JSONObject obj = new JSONObject(str);
					favcount = obj.getInt("favcount");
					mycount = obj.getInt("mycount");
					favlast = obj.getInt("favlast");
					mylast = obj.getInt("mylast");
					// Sent only after every field is parsed; any of the three caught exceptions
					// sends GETDATA_FAIL instead.
					handler.sendEmptyMessage(UPDATA_MY_VIDEO);
				} catch (ClientProtocolException e) {

					handler.sendEmptyMessage(GETDATA_FAIL);
					e.printStackTrace();
				} catch (IOException e) {

					handler.sendEmptyMessage(GETDATA_FAIL);
					e.printStackTrace();
				} catch (JSONException e) {
					handler.sendEmptyMessage(GETDATA_FAIL);
					e.printStackTrace();
				}
			};

		}.start();
	}

	private void viewChangeListener() {
		FragmentTransaction ft = getFragmentManager().beginTransaction(); // 开启事务
		// Children restored after a recreation are dropped; the fresh pair below replaces them.
		for (String tag : new String[] { "fav", "upload" }) {
			// Tags let children restored by the FragmentManager be found and removed before the
			// new pair is added.
			Fragment old = getFragmentManager().findFragmentByTag(tag);
			if (old != null)
				ft.remove(old);
		}
		fav_fragment = new MyVideoFavFragment();
		upload_fragment = new MyVideoUploadFragment();
		// Both children share one frame and are toggled by show and hide; the upload tab is shown
		// first.
		ft.add(R.id.myvideo_frame, fav_fragment, "fav");
		ft.add(R.id.myvideo_frame, upload_fragment, "upload");
		ft.show(upload_fragment);
		ft.hide(fav_fragment);
		ft.commit();
		rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Each check change builds a fresh transaction, since a committed one cannot be
				// reused.
				FragmentTransaction ft = getFragmentManager().beginTransaction(); // 开启事务
				switch (checkedId) {
				case R.id.myvideo_rb_myvideo:
					rg.setBackgroundResource(R.drawable.video_play_divider_select_bg_a);
					ft.show(upload_fragment);
					ft.hide(fav_fragment);
					ft.commit();
					break;
				case R.id.myvideo_rb_fav:
					rg.setBackgroundResource(R.drawable.video_play_divider_select_bg_b);
					ft.show(fav_fragment);
					ft.hide(upload_fragment);
					ft.commit();
					break;
				}
			}
		});
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
	}

	@Override
	public void onStop() {
		super.onStop();
		// This ends the event begun in onStart.
		MobclickAgent.onEventEnd(getActivity(), "my_play_video_tv");// 友盟
	}
}
