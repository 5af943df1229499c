/*
 * Shows the video home page: a picture gallery of ads with a row of position dots above a list fed
 * by MainFaceAdapter. Once the activity exists, setupView binds the views to adapters over empty
 * lists and starts two worker threads that fetch and parse the same endpoint. Each thread replaces
 * its list field and posts a message, and the handler passes the new list to its adapter on the
 * handler's thread. The field aid holds the current gallery position. The selection listener, the
 * timed-advance message and the dot highlighting all share it, and onStop resets it to 0.
 */
package galsalia.tv.sntv.module.mainpage.video;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;

import galsalia.tv.sntv.beans.VideoAdlist;
import galsalia.tv.sntv.beans.VideoProlist;
import galsalia.tv.sntv.module.mainpage.hot.CopyOfSportImageInfo;
import galsalia.tv.sntv.module.uploadservice.UploadActivity;
import galsalia.tv.sntv.view.LoginDialog;

public class MainpageVideoFragment extends Fragment {

	private View mView;//返回到Activity的view视图
	private MyGalleryVideo topPicGallery;//上方Gallery组建显示的图片
	private ListView listView;//主页显示的ListView
	private LinearLayout llChangePoint;//动态添加小点的布局文件

	private ArrayList<VideoAdlist> adlists;//显示的轮拨图片集合
	private ArrayList<VideoProlist> prolists;//显示的上传奖励名单集合
	
	private VideoJasonParser parse;
	
	private MainFaceAdapter mainFaceAdapter;
	private TopPicAdapter topPicAdapter;
	private LoginDialog register_dialog;
	
	
	private ArrayList<ImageView> imageViews;

	private Timer timer;
	
	/**
	 * Stays within 0 to adlists.size() - 1 once each timed step has finished, as traced in the
	 * handler.
	 */
	private int aid=0;
	private int touch_x;
	
	/**
	 * Message codes for the handler. The first two signal that a worker thread has replaced
	 * adlists or prolists, and the third steps the gallery forward.
	 */
	private final static int GET_ADLISTS = 0;
	private final static int GET_AWARDLISTS = 1;
	private final static int TIME_CHANGE_TOP_PIC = 2;
	
	//定时换图片处理函数
		private Handler handler = new Handler(){
			@SuppressWarnings("deprecation")
			public void handleMessage(Message msg) {
				// The handler comes from the no-argument constructor, so it is bound to the looper
				// of the thread that builds the fragment. These cases run there rather than on the
				// loader threads.
				switch (msg.what) {
				case GET_ADLISTS:
					//将从加载的数据更新到控件上
					topPicAdapter.update(adlists);
					break;
				case GET_AWARDLISTS:
					//将从加载的数据更新到控件上
					mainFaceAdapter.update(prolists);
					break;
				case TIME_CHANGE_TOP_PIC:
					// Steps one picture and wraps. With three ads, aid goes from 0 to 1 and from 1
					// to 2, while 2 goes to 3; that equals the size, so the second check resets it
					// to 0 and selects the first picture. With an empty list, aid 0 already equals
					// the size, so it stays 0.
					if(aid<adlists.size())
					{
						aid++;
						topPicGallery.setSelection(aid);
						changedPoint();
					}
					if(aid==adlists.size())
					{
						aid=0;
						topPicGallery.setSelection(aid);
						changedPoint();
					}
					break;
				}
			}
		};
		
		/**
		 * 
		 * @Title: 动态添加点
		 *
		 * @param length 点的数量
		 *
		 * @return void    返回类型
		 */
		 private void addPoint(int length)
		 {
			 // Builds a new dot list on each call and appends its views to llChangePoint. Every
			 // dot starts with the drawable that changedPoint uses for the selected one.
			 imageViews = new ArrayList<ImageView>();
			 for (int i = 0; i < length; i++) {
					ImageView ivPoint = new ImageView(getActivity());
					LinearLayout.LayoutParams lineOneLP = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Margins are in pixels: 2 on each side between neighbouring dots and 24
					// below.
					lineOneLP.setMargins(2, 0, 2, 24);
					ivPoint.setLayoutParams(lineOneLP);
					ivPoint.setImageResource(R.drawable.video_play_gallery_point);
					llChangePoint.addView(ivPoint);
					imageViews.add(ivPoint);
				}
		 }
		
		 /**
		  * 
		  * @Title: changedPoint
		  *
		  * @Description: 更改点状态
		  *
		  * @return void    返回类型
		  */
		 private void changedPoint()
		 {
			 // Does nothing until addPoint has run, because imageViews is null before then.
			 // Otherwise the dot whose index equals aid gets video_play_gallery_point and each
			 // other dot gets video_play_gallery_point_a, so with aid 1 of three dots only the
			 // middle one differs.
			 if (imageViews != null&&imageViews.size()>0) {
					for (int i = 0; i < imageViews.size(); i++) {
						if (aid == i) {
							((ImageView) imageViews.get(i))
							.setImageResource(R.drawable.video_play_gallery_point);
						} else
							((ImageView) imageViews.get(i))
							.setImageResource(R.drawable.video_play_gallery_point_a);
				 }
			 }
		 }
	
	/** 
	 * 
	 * @Title: setupView
	 *
	 * @Description:   初始化控件
	 *
	 * @return void    返回类型
	 */
	private void setupView(){

		// The gallery starts hidden, and nothing in this class sets it visible.
		topPicGallery = (MyGalleryVideo)mView.findViewById(R.id.video_change_picture);
		topPicGallery.setVisibility(View.GONE);
		listView = (ListView)mView.findViewById(R.id.video_upload_list);

		// 初始化动态添加小点的
		llChangePoint = (LinearLayout) mView.findViewById(R.id.ll_add_image_change_point);
		
		//初始化解析类
		parse = new VideoJasonParser();
		// Both lists start empty and are handed to the adapters, so the views show nothing until
		// the loaders post their messages. The adapters receive the fetched lists through update,
		// not through these objects.
		adlists = new ArrayList<VideoAdlist>();
		prolists = new ArrayList<VideoProlist>();
		topPicAdapter = new TopPicAdapter(getActivity(), adlists, topPicGallery);
		topPicGallery.setAdapter(topPicAdapter);
		
		mainFaceAdapter = new MainFaceAdapter(getActivity(), prolists, listView);
		listView.setAdapter(mainFaceAdapter);
		
		register_dialog = new LoginDialog(getActivity());
		
		headview();
		
		//进入界面后获得数据
		getAdlist();
		// Both loaders request the same URL on separate threads, each into its own entity, and
		// parse it into their own list.
		getAwsrddlist();
		
		popWindow();
	}
	
	private void headview(){
	}
	
	
	/**
	 * 
	 * @Title: upVideo
	 *
	 * @Description: 点击上传视频操作
	 *
	 * @return void    返回类型
	 */
	private void upVideo(){
		Intent intent = new Intent(getActivity(),UploadActivity.class);
		startActivity(intent);
	}
	
	private void popWindow(){
		
	}
	
	/**
	 * 
	 * @Title: addListener
	 *
	 * @Description: 添加监听事件
	 *
	 * @return void    返回类型
	 */
	private void addListener(){
		//监听滑动图片
		topPicGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Keeps aid in step with manual swipes, so the next timed step continues from the
				// picture the user chose.
				aid = position;
			}

			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		//监听点击图片
		topPicGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Type "0" does nothing, "1" opens CopyOfSportImageInfo with the ad's url and name, and
				// "2" shows a toast. A null type throws here.
				String type = adlists.get(position).getType();
				if(type.equals("0")){
					
				}
				if(type.equals("1")){
					Intent intent = new Intent(getActivity(),CopyOfSportImageInfo.class);
					intent.putExtra("url", adlists.get(position).getUrl());
					intent.putExtra("name", adlists.get(position).getName());
					getActivity().startActivity(intent);
				}
				if(type.equals("2")){
					Toast.makeText(getActivity(), "加载列表", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
	}
	
	
	
	/**
	 * 
	 * @Title: SetAutoPlay
	 *
	 * @Description: 设置自动播放
	 *
	 * @return void    返回类型
	 */
	@SuppressWarnings("unused")
	private void SetAutoPlay(){
		// Runs the task on the timer's own thread, first after 2000 ms and then every 3000 ms.
		// onDestroy cancels the timer if it exists.
		timer = new Timer();
		TimerTask task = new TimerTask() {

			public void run() {
				
			}
		};
		
		timer.schedule(task, 2000, 3000);
	}
	
	/** 
	 * 
	 * @Title: getAdlist
	 *
	 * @Description: 获取轮拨图片的内容
	 *
	 * @return void    返回类型
	 */
	private void getAdlist(){
		new Thread(){
			public void run() {
				try {
					// If fetching or parsing throws, the error is printed and no message is sent,
					// so the gallery keeps the list it already had.
					HttpEntity entity = parse.getEntity("http://video-api.example/capi/video/getindex.php");
					adlists = parse.parseAdlist(entity);
					handler.sendEmptyMessage(GET_ADLISTS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 
	 * @Title: getAwsrddlist
	 *
	 * @Description:获取奖励名单内容
	 *
	 * @return void    返回类型
	 */
	private void getAwsrddlist(){
		new Thread(){
			public void run() {
				try {
					HttpEntity entity = parse.getEntity("http://video-api.example/capi/video/getindex.php");
					prolists = parse.parseProlist(entity);
					handler.sendEmptyMessage(GET_AWARDLISTS);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	/**
	 * 
	 * @Title: onCreateView
	 *
	 * @Description:
	 * 视频首页加载
	 */
	 public  View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		 // Inflates without a parent, so no layout parameters from container are applied.
		 // onActivityCreated later looks views up through mView, so mView must be set here first.
		 mView = inflater.inflate(R.layout.video_main_page, null);
		 return mView;
	 }

		public void onActivityCreated(Bundle bundle) {
			super.onActivityCreated(bundle);
			// setupView must come before addListener, because addListener attaches listeners to
			// the gallery that setupView looks up.
			setupView();
			addListener();
		}

		@Override
		public void onStart() {
			super.onStart();
			// Begins a timed Umeng event that onStop ends with the same id, so each start and stop
			// pair measures one visible period.
			MobclickAgent.onEventBegin(getActivity(), "video_play_tv");
		}
	
	public void onResume() {
		super.onResume();
		
	}
	
		public void onStop(){
			super.onStop();
			
			// Restarts the position count from the first picture for the next visible period.
			aid = 0;
			MobclickAgent.onEventEnd(getActivity(), "video_play_tv");
		};
		
		public void onDestroy() {
			super.onDestroy();
			// Only SetAutoPlay creates timer, so it can still be null here.
			if (timer != null) {
				timer.cancel();
			}
		}

		@Override
		public void onHiddenChanged(boolean hidden) {
			super.onHiddenChanged(hidden);
		}
}
