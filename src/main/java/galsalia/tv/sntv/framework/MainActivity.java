/*
 * Runs the app's home screen, the entry point that ties together the feature tiles, the coin
 * count, the scrolling notices and the app-update flow. On creation it wires the tiles to one
 * click handler, shows the first-run registration prompt, starts a background update check, and
 * starts AnimThread, which scrolls the top notice text. On each resume, after a one-second delay,
 * GetIndexThread fetches the index JSON and writes the notice text, coin count and badge flags
 * into shared fields, then posts UPDATA_UI with the news list. The UI-thread handler applies those
 * fields and restarts ThreadCross, which every four seconds asks the handler to animate the next
 * news item into the bottom frame. Update messages go through a second handler that shows the
 * update dialog, drives the download notification and opens the downloaded file.
 */
package galsalia.tv.sntv.framework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AbsoluteLayout;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.MainRollNews;
import galsalia.tv.sntv.beans.VideoList;
import galsalia.tv.sntv.module.moresetting.MoreSettingActivity;
import galsalia.tv.sntv.module.news.NewsDetailInfoActivity;
import galsalia.tv.sntv.module.news.PlayNewsVideoActivity;
import galsalia.tv.sntv.module.newsdisclose.NewsDiscloseActivity;
import galsalia.tv.sntv.module.yaoqianshu.JudgeActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AppUpdate;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.BackendHelper;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.view.LoginDialog;
import galsalia.tv.sntv.view.RegisterDialog;
import galsalia.tv.sntv.view.SDpopupWindow;

@SuppressLint("HandlerLeak")
public class MainActivity extends BasicActivity implements OnClickListener {
	/**
	 * Starts as an empty string so AnimThread's equals check works before any fetch; a non-empty
	 * value is what makes the top notice scroll. It is replaced by the server's "info" field.
	 */
	private String mainInfo = "";
	private TextView tvTopNoti;
	private ArrayList<MainRollNews> newsNews;
	private FrameLayout tvBottomLeastNews;
	private TranslateAnimation an;
	/**
	 * Index of the next bottom-ticker item. It is kept across ticker restarts, so a restarted
	 * ticker resumes near where the last one stopped instead of at the first item.
	 */
	private int n = 0; // 消息下标
	private Animation anIn;
	private Animation anOut;
	private ThreadCross cross;
	private AnimThread anim_thread;

	private View v_yaojinbi; // 摇金币
	private View v_game; // 摇时赚币
	private View v_prize; // 欢聚派
	private View v_video; // 看出品
	private View v_activity;
	private View v_ggk; // 刮出出
	private View v_msg; // 消息
	private View v_more;
	private RelativeLayout scorllNewsTop;  //顶部滚动新闻
	private View v_hot;
	private View v_life;
	private View v_sjbl;
	private View v_unique; // 独一无二
	private View v_ggk_hot;
	private View v_kcd;
	private TextView tv_gold; // 金币数量
	/**
	 * Seeded from SharePref on create and on resume; GetIndexThread overwrites it with the
	 * server's "usercoin" value when the user is logged in.
	 */
	private int glod_count = 0; // 默认金币数量
	private LinearLayout l_bg;// 线性布局
	private SharePref pref;
	/**
	 * Set by GetIndexThread from "activityflag" and "guamsg" respectively; any nonzero value turns
	 * the badge on.
	 */
	private boolean isHot = false, isGgkHot = false; // 不显示右上角"Hot"图标
	/**
	 * Unread system message count from "sysmsg", forced to 0 when logged out; it controls the
	 * message badge and is passed to MoreSettingActivity.
	 */
	private int msg_new_cout = 0;// 默认没有新的消息

	private Button btn_d_b1, btn_d_b2;
	
	private Dialog dialog_title, update;
	private LoginDialog login_dialog;
	private RegisterDialog register_dialog; // 注册的对话框
	private SDpopupWindow pop_tishi;

	/**
	 * What-codes for handler; the update flow uses the separate APP_* codes on mHandler.
	 */
	private final int UPDATA_UI = 1000;
	private final int POP_WINDOWS_DISMISS = 1001;
	private final int HAS_PRIZE = 1002;
	private final int SCORLL_LEAST_NEWS = 1003;
	
	private AsyncImageLoader loader;

	private TextView tv_msg;// 版本更新对话框的信息本文
	private AppUpdate appUpdate;

	/**
	 * Non-null only while a fetch thread is running; GetIndexThread clears it in its finally
	 * block.
	 */
	private GetIndexThread getindex = null;

	/**
	 * Built on the main thread, so every case here runs on the UI thread and may touch views.
	 * Worker threads reach the UI only by posting to it.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case UPDATA_UI:
				// The other fields read in this case were written by GetIndexThread before it
				// posted this message, so they belong to the same response as this list.
				newsNews = (ArrayList<MainRollNews>) msg.obj;
				tv_gold.setText("我的金币:" + glod_count);
				if (isHot) {
					v_hot.setVisibility(View.VISIBLE);
				} else {
					v_hot.setVisibility(View.INVISIBLE);
				}

				if (msg_new_cout > 0) {
					v_msg.setVisibility(View.VISIBLE);
				} else {
					v_msg.setVisibility(View.INVISIBLE);
				}

				if (isGgkHot) {
					v_ggk_hot.setVisibility(View.VISIBLE);
				} else {
					v_ggk_hot.setVisibility(View.INVISIBLE);
				}
				if (newsNews != null && newsNews.size() > 0) {
					// Stops any running ticker first, so that only one thread ever posts
					// SCORLL_LEAST_NEWS and the items do not overlap.
					if (cross != null) {
						anIn.cancel();
						anOut.cancel();
						cross.stopCross();
						cross = null;
					}
					cross = new ThreadCross();
					cross.startCross();
					cross.start();
				}
				if (mainInfo != null) {
					tvTopNoti.setText(mainInfo);
				}
				// Reapplied here because the fetch thread has just saved fresh backend data, which
				// setBackGround reads.
				setBackGround();


				break;

			// Posted 3500 ms after the coin label is tapped.
			case POP_WINDOWS_DISMISS:
				pop_tishi.dismiss(); // pop弹窗
				break;
				
			case HAS_PRIZE:
				String name=(String)msg.obj;
				register_dialog.showDialog(name);
				break;

			case SCORLL_LEAST_NEWS:
				// The index was taken on the ticker thread and the list may have been replaced by
				// a shorter one before this runs. For example, arg1 = 5 against a new list of 3 is
				// dropped, not read out of range.
				if (msg.arg1 < newsNews.size()) {
					startAnim(msg.arg1);
				}
				break;
			}
		};
	};

	private Notification mNotification = null;
	private NotificationManager mNotificationManager = null;

	/**
	 * Prepares the update dialog and the download notification in advance, then checks for a new
	 * version off the UI thread. A positive check posts APP_UPDATE, and mHandler shows the dialog.
	 */
	private void checkAppUpdate() {
		update = new Dialog(this, 1);// 更新对话框
		update.setContentView(R.layout.app_update_dialog);
		update.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		tv_msg = (TextView) update.findViewById(R.id.app_update_dialog_msg);
		tv_msg.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Tapping the notification reopens this activity; with SINGLE_TOP an instance already on
		// top is reused instead of a second one being stacked.
		Intent notifictionIntent = new Intent(this, getClass());
		notifictionIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notifictionIntent, 0);
		mNotification = new Notification(R.drawable.icon_launcher, getResources().getString(
				R.string.down_app_prompt), System.currentTimeMillis());
		// With FLAG_AUTO_CANCEL the notification is removed once the user taps it.
		mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.down_app_notification);
		// The bar has a maximum of 100, so APP_DOWNING's arg1 is read as a percentage, e.g. arg1 =
		// 42 shows the bar 42% full with the text "42%".
		contentView.setProgressBar(
				R.id.down_app_notification_title_progressBar, 100, 0, false);
		contentView.setTextViewText(R.id.down_app_notification_progress, "0%");
		mNotification.contentView = contentView;
		mNotification.contentIntent = contentIntent;
		mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		appUpdate = new AppUpdate();// 创建更新对象,进行检查更新
		// checkAppEdtion runs on its own thread and the result goes through mHandler, because the
		// dialog may only be shown on the UI thread.
		new Thread() {// 检查是否需要更新
			public void run() {
				if (appUpdate.checkAppEdtion(MainActivity.this)) {
					Message msg = mHandler.obtainMessage(APP_UPDATE);
					mHandler.sendMessage(msg);
				}
			};
		}.start();
		Button update_now = (Button) update
				.findViewById(R.id.app_update_dialog_enter);
		Button update_esc = (Button) update
				.findViewById(R.id.app_update_dialog_esc);
		update_now.setOnClickListener(new View.OnClickListener() {// 立刻更新

					@Override
					public void onClick(View v) {
						update.dismiss();// 关闭更新对话框
						new Thread() {// 开始下载
							public void run() {
								// downLoadFile is given mHandler, whose APP_DOWNING and
								// APP_DOWNLOAD_FAILED cases update the notification. Whatever file
								// it returns is then handed to APP_SETUP.
								File file = appUpdate.downLoadFile(mHandler);
								Message msg = mHandler.obtainMessage(APP_SETUP,
										file);
								mHandler.sendMessage(msg);
							};
						}.start();
					}
				});
		update_esc.setOnClickListener(new View.OnClickListener() {// 取消更新

					@Override
					public void onClick(View v) {
						update.dismiss();// 关闭更新对话框
					}
				});
	}

	/**
	 * The order matters: init creates the views and dialogs that btnListener, firstLoading and
	 * checkAppUpdate use, so it has to run first.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_layout_sntv);		
		init();
		btnListener();
		firstLoading();// 检测第一次进入应用程序了么
		checkAppUpdate();// 检查版本更新	
		// AnimThread keeps running until onDestroy calls stopSelf.
		anim_thread = new AnimThread();
		anim_thread.start();
	}

	private void init() {
		tvTopNoti = (TextView) findViewById(R.id.main_page_top_noti);
		tvTopNoti.requestFocus();
		tvBottomLeastNews = (FrameLayout) findViewById(R.id.main_page_bottom_least_news);
		newsNews = new ArrayList<MainRollNews>();
		anIn = AnimationUtils.loadAnimation(this, R.anim.out_in_some_anim);
		anOut = AnimationUtils.loadAnimation(this, R.anim.in_out_some_anim);
		l_bg = (LinearLayout) findViewById(R.id.main_layout_bg);
		v_yaojinbi = findViewById(R.id.main_layout_yaojinbi);
		v_game = findViewById(R.id.main_layout_game);
		v_prize = findViewById(R.id.main_layout_price); // 欢聚派
		v_video = findViewById(R.id.main_layout_video);
		v_activity = findViewById(R.id.main_layout_activity);
		v_more = findViewById(R.id.main_layout_more);
		v_hot = findViewById(R.id.main_layout_hot);
		v_msg = findViewById(R.id.main_layout_msg);
		v_ggk = findViewById(R.id.main_layout_ggk);
		v_life = findViewById(R.id.main_layout_life);
		v_sjbl = findViewById(R.id.main_btn_shou_ji_bl_ib);
		v_kcd = findViewById(R.id.main_layout_kcd);
		v_unique = findViewById(R.id.main_layout_unique);
		v_ggk_hot = findViewById(R.id.main_layout_ggk_hot);
		scorllNewsTop=(RelativeLayout) findViewById(R.id.main_top_scorll_news);
		scorllNewsTop.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(MainActivity.this, "tvyyl_main_top_news");
				
			}
		});
		tv_gold = (TextView) findViewById(R.id.main_layout_glod_count);
		// Shows the locally stored coin count right away; the server value replaces it after the
		// first fetch.
		int tmp = new SharePref(this).getInitialCoins();
		glod_count = tmp;
		tv_gold.setText("我的金币:" + glod_count);
		pref = new SharePref(this);
		pop_tishi = new SDpopupWindow(this, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, true);
		pop_tishi.setContentView(R.layout.player_coin_tishi_pop);
		pop_tishi.setAnimationStyle(R.style.Animations_PopDown_ScaleShowbottom);
		tv_gold.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Rect r = new Rect();
				// Places the hint popup 30 px below the top of the coin label's on-screen
				// rectangle; the handler dismisses it after a delay.
				tv_gold.getGlobalVisibleRect(r);
				pop_tishi.showAtLocation(tv_gold, Gravity.TOP, r.left, r.top
						+ 30);
				handler.sendEmptyMessageDelayed(POP_WINDOWS_DISMISS, 3500);
			}
		});

		register_dialog = new RegisterDialog(MainActivity.this);
		login_dialog = new LoginDialog(MainActivity.this);
		dialog_title = new Dialog(this, 1);
		dialog_title.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_title.setContentView(R.layout.dialog_tishi_title);
		// These two fields are declared further down, next to dialog(), which fills them in.
		tv_d_title = (TextView) dialog_title
				.findViewById(R.id.dialog_tishi_title_title);
		tv_d_text = (TextView) dialog_title
				.findViewById(R.id.dialog_tishi_title_text);
		btn_d_b1 = (Button) dialog_title
				.findViewById(R.id.dialog_tishi_title_btn);
		btn_d_b2 = (Button) dialog_title
				.findViewById(R.id.dialog_tishi_title_btn1);
	}

	/**
	 * Chooses the day background for hours 7 through 17 and the night one otherwise. For example,
	 * 06:59 gives hour 6 and night, 17:59 gives 17 and day, and 18:00 gives night.
	 */
	private void setBackGround() {
		Calendar ca = Calendar.getInstance();
		int hour = ca.get(Calendar.HOUR_OF_DAY);

		ShareData sd = new ShareData(this);
		BackendHelper bh = new BackendHelper(this);
		String data = sd.getBackend();
		String url = null;
		try {
			if (hour > 6 && hour < 18) {
				url = bh.getDay(data);
			} else {
				url = bh.getNight(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (url == null) {
			return;
		}
		// The one-element array lets the callback stop the loader that it belongs to, even if a
		// later call has already replaced the loader field with a new instance.
		final AsyncImageLoader[] current = new AsyncImageLoader[1];
		loader = current[0] = new AsyncImageLoader(this,600,1,new AsyncImageLoader.CallBack() {
			
			@Override
			public void loaded(String path, Bitmap bitmap) {
				if(bitmap!=null){l_bg.setBackgroundDrawable(new BitmapDrawable(bitmap));}
				current[0].stopThread();
			}
		});
		// A bitmap returned at once is applied and its loader stopped. Otherwise the default
		// drawable is shown, and the callback can replace it if it later delivers a bitmap.
		Bitmap bm = loader.loadImage(url);
		if(bm!=null){
		l_bg.setBackgroundDrawable(new BitmapDrawable(bm));loader.stopThread();}else{l_bg.setBackgroundResource(R.drawable.main_bg);}
	}

	/**
	 * Every tile routes to onClick(View), which switches on the view id.
	 */
	private void btnListener() {
		v_yaojinbi.setOnClickListener(this);
		v_game.setOnClickListener(this);
		v_prize.setOnClickListener(this);
		v_video.setOnClickListener(this);
		v_activity.setOnClickListener(this);
		v_more.setOnClickListener(this);
		v_ggk.setOnClickListener(this);
		v_life.setOnClickListener(this);
		v_sjbl.setOnClickListener(this);
		v_kcd.setOnClickListener(this);
		v_unique.setOnClickListener(this);
	}

	private void firstLoading() {
		ShareData sd = new ShareData(this);
		// saveFirst() is called by GetIndexThread once the index request (isfirst=1) has gone out,
		// so this runs only until the first launch has reached the server.
		if (sd.getFirst()) {
			// Shown only while the first-launch flag is still set; see the note above.
			register_dialog
					.showDialog("注册账号可保留个人金币记录，实物奖品兑换。可参与摇神争霸等更多精彩金币竞技奖励。抢先注册即有机会获得大礼！");
			Intent i = new Intent(this, JudgeActivity.class);
			i.putExtra("firstLoading", true);
			startActivity(i);
		}
	}

	/**
	 * Each case logs an analytics event and then opens ADactivity with an ACTION_KEY code, or
	 * another activity. The life, unique and shou_ji_bl tiles require a login and show the login
	 * dialog instead when the user is logged out.
	 */
	@Override
	public void onClick(View v) {
		// Login state is read fresh on each click, so logging in elsewhere takes effect without
		// restarting this screen.
		SharePref sp = new SharePref(this);
		switch (v.getId()) {
		case R.id.main_layout_yaojinbi:
			MobclickAgent.onEvent(MainActivity.this,
					"tvyyl_yjb");
			Intent i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1002);
			startActivity(i);
			break;
		case R.id.main_layout_game:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_yszb");
			i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1003);
			startActivity(i);
			break;
		case R.id.main_layout_price:
			MobclickAgent
					.onEvent(MainActivity.this, "tvyyl_hjp");
			i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1004);
			startActivity(i);
			break;
		case R.id.main_layout_video:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_ksp");
			i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1005);
			startActivity(i);
			break;
		case R.id.main_layout_activity:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_yjx");
			i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1006);
			startActivity(i);
			break;
		case R.id.main_layout_ggk:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_gqc");
			i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1007);
			startActivity(i);
			break;
		case R.id.main_layout_life:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_bao");
			if (sp.getLogin()) {
				i = new Intent(this, ADactivity.class);
				i.putExtra("ACTION_KEY", 1012);
				startActivity(i);
			} else {
				login_dialog.showDialog("请登录后再参与“爆料”，爆料有惊喜");
			}
			break;
		case R.id.main_layout_more:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_zcdj");
			i = new Intent(this, MoreSettingActivity.class);
			// Passes on the unread count from the latest fetch; it is 0 if no fetch has succeeded
			// yet.
			i.putExtra("msgNewCout", msg_new_cout);
			SDLog.i("info", "msgNewCout++++++:"+msg_new_cout);
			startActivity(i);
			break;
		case R.id.main_layout_kcd:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_kcd");
			i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1009);
			startActivity(i);
			break;
		case R.id.main_layout_unique:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_dywe");
			if(sp.getLogin())
			{
			i = new Intent(this, ADactivity.class);
			i.putExtra("ACTION_KEY", 1010);
			startActivity(i);
			}else{
				login_dialog.showDialog("请登录后再参与“独一无二”猜数字赢金币大奖活动");
			}
			break;
		case R.id.main_btn_shou_ji_bl_ib:
			MobclickAgent.onEvent(MainActivity.this, "tvyyl_sjbl");
			SharePref sp_f = new SharePref(this);
			if (sp_f.getLogin()) {
				i = new Intent(MainActivity.this, NewsDiscloseActivity.class);
				startActivity(i);
			} else {
				login_dialog.showDialog("您未登录，请登录后参与");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called from onResume's delayed runnable; overlapping calls are ignored while a fetch is in
	 * flight.
	 */
	private void getIndex() {
		// A non-null getindex means a fetch thread has been started and has not finished
		// yet, so no second one is started.
		if (getindex != null) {
			return;
		}
		getindex = new GetIndexThread();
		getindex.start();
	}

	protected void onResume() {
		// Stops the ticker and clears its views, then starts it on the current list. UPDATA_UI
		// restarts it once the delayed fetch below completes.
		if (cross != null) {
			anIn.cancel();
			anOut.cancel();
			cross.stopCross();
			cross = null;
		}
		tvBottomLeastNews.removeAllViews();
		if (newsNews != null && newsNews.size() > 0 && cross == null) {
			cross = new ThreadCross();
			cross.start();
		}
		super.onResume();
		// Reloads the coin count from preferences, which other screens may have changed, then
		// starts a fetch after one second.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				glod_count = new SharePref(MainActivity.this).getInitialCoins();
				tv_gold.setText("我的金币:" + glod_count);
				getIndex();
			}
		}, 1000);

		// Reapplied on every resume so that the day or night background tracks the current hour
		// when the user returns.
		setBackGround();
		MobclickAgent.onResume(this);
	}

	/**
	 * Stops the ticker, cancels its animations and clears the frame, like onPause, when cross is
	 * still set.
	 */
	protected void onStop() {
		super.onStop();
		if (cross != null) {
			anIn.cancel();
			anOut.cancel();
			cross.stopCross();
			cross = null;
			tvBottomLeastNews.removeAllViews();
		}
	}

	protected void onDestroy() {
		super.onDestroy();
		if (cross != null) {
			cross.stopCross();
			anIn.cancel();
			anOut.cancel();
			cross = null;
			tvBottomLeastNews.removeAllViews();
		}
		// Clears AnimThread's flag; its loop sees it within about one 33 ms cycle and stops
		// posting to handler.
		anim_thread.stopSelf();
	}

	private TextView tv_d_title, tv_d_text;

	/**
	 * Exit confirmation. Its listeners are reassigned on every call, and confirming finishes the
	 * activity.
	 */
	protected void dialog() {
		tv_d_title.setText("提示");
		tv_d_text.setText("确定要退出吗?");
		btn_d_b1.setText("确认");
		btn_d_b2.setText("取消");
		btn_d_b1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_title.dismiss();
				finish();

			}
		});
		btn_d_b2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_title.dismiss();
			}
		});
		dialog_title.show();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		// The back key is consumed so that it opens the confirmation instead of leaving at once.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			dialog();
			b = true;
		}
		return b;
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(MainActivity.this);
		if (cross != null) {
			anIn.cancel();
			anOut.cancel();
			cross.stopCross();
			cross = null;
			tvBottomLeastNews.removeAllViews();
		}
	}

	/**
	 * Adds a TextView for item i to the bottom frame and plays anIn on it. The frame's click
	 * listener is replaced so that it opens item i: type "0" opens the detail page with the name
	 * and URL, type "1" plays the URL as a video, and any other type does nothing.
	 */
	private void startAnim(final int i) {
		final TextView tv = new TextView(this);
		FrameLayout.LayoutParams lineP = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		lineP.setMargins(4, 0, 4, 0);
		lineP.gravity = Gravity.CENTER;
		tv.setLayoutParams(lineP);
		tv.setGravity(Gravity.CENTER);
		tv.setText(newsNews.get(i).getName());
		tv.setTextSize(16);
		// Alternates colors by index, e.g. items 0 and 2 are white and item 1 is gold.
		if (i % 2 == 0) {
			tv.setTextColor(0xffffffff);
		} else {
			tv.setTextColor(0xfff6be14);
		}
		tv.setSingleLine(true);
		tv.setEllipsize(TextUtils.TruncateAt.END);
		tv.setShadowLayer(1, 0, 1, Color.WHITE);
		tvBottomLeastNews.addView(tv);
		tv.startAnimation(anIn);
		tvBottomLeastNews.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (newsNews.get(i).getType().equals("0")) {
					MobclickAgent.onEvent(MainActivity.this, "tvyyl_main_bottom_news");
					Intent intent = new Intent(MainActivity.this,
							NewsDetailInfoActivity.class);
					intent.putExtra("name", newsNews.get(i).getName());
					intent.putExtra("url", newsNews.get(i).getUrl());
					startActivity(intent);
				}

				if (newsNews.get(i).getType().equals("1")) {
					MobclickAgent.onEvent(MainActivity.this, "tvyyl_main_bottom_news");
					VideoList video = new VideoList();
					video.setVurl(newsNews.get(i).getUrl());
					Intent intent = new Intent(MainActivity.this,
							PlayNewsVideoActivity.class);
					intent.putExtra("video", video);
					startActivity(intent);
				}
			}
		});
		// anIn is one shared Animation object, so each call replaces the previous listener; the
		// listener removes the view created by this call.
		anIn.setAnimationListener(new AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Once anIn finishes, the item stays for 500 ms before anOut is started and the
				// view is taken out of the frame.
				handler.postDelayed(new Runnable() {
					public void run() {
						tv.startAnimation(anOut);
						tvBottomLeastNews.removeView(tv);
					}
				}, 500);

			}
		});

	}

	/**
	 * Ticker loop. It posts the current index, sleeps 4000 ms and advances. With three items it
	 * posts 0, 1, 2, 0, and so on, one every four seconds.
	 */
	class ThreadCross extends Thread {
		/**
		 * Written by the UI thread through stopCross and startCross, and read by this thread
		 * between sleeps.
		 */
		private boolean isRun = true;

		public void run() {
			while (isRun) {
				// The list can be replaced by the handler between iterations, so the index is
				// wrapped before sending as well as after advancing.
				if (n >= newsNews.size()) {
					n = 0;
				}
				Message msg = new Message();
				msg.what = SCORLL_LEAST_NEWS;
				msg.arg1 = n;
				handler.sendMessage(msg);
				try {
					sleep(4000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				// A ticker stopped during its sleep exits without advancing n, so the next ticker
				// shows the same item again.
				if (!isRun) {
					break;
				}
				n++;
				if (n >= newsNews.size()) {
					n = 0;
				}
			}
		}

		public void stopCross() {
			isRun = false;
		}

		public void startCross() {
			isRun = true;
		}
	}

	public final static int APP_UPDATE_NOTIFICATION = 0x00;
	/**
	 * Message codes handled by mHandler during the update check, download and install.
	 */
	public final static int APP_UPDATE = 0x02;
	public final static int APP_SETUP = 0x03;
	public final static int APP_DOWNING = 0x04;
	public final static int APP_DOWNLOAD_FAILED = 0x05;

	/**
	 * UI-thread handler for the update flow. The check thread and the download thread post to it.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case APP_UPDATE:
				if (update != null) {
					update.show();
					tv_msg.setText(appUpdate.getMsg());
				}
				break;
			case APP_SETUP:

				File file = (File) msg.obj;
				appUpdate.openFile(file, MainActivity.this);
				break;
			case APP_DOWNING:
				mNotification.contentView.setProgressBar(
						R.id.down_app_notification_title_progressBar, 100,
						msg.arg1, false);
				mNotification.contentView
						.setTextViewText(R.id.down_app_notification_progress,
								new StringBuilder(String.valueOf(msg.arg1))
										.append("%").toString());
				// Notifying with id 0 each time updates the single download notification in place,
				// not a new one per progress step.
				mNotificationManager.notify(0, mNotification);
				break;
			case APP_DOWNLOAD_FAILED:
				// On failure the same notification is updated with a failure ticker, the current
				// time, a bar reset to 0 and failure text.
				mNotification.tickerText = "下载失败！";
				mNotification.when = System.currentTimeMillis();
				mNotification.contentView.setProgressBar(
						R.id.down_app_notification_title_progressBar, 100, 0,
						false);
				mNotification.contentView.setTextViewText(
						R.id.down_app_notification_progress, "下载失败!");
				mNotificationManager.notify(0, mNotification);
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Fetches and parses the index response off the UI thread. JSONObject.getString and getInt
	 * throw when a key is missing, so one news entry without name, id, type or url aborts the
	 * whole refresh. In that case UPDATA_UI is not posted, and the fields written before the
	 * failure keep their new values.
	 */
	class GetIndexThread extends Thread {
		public void run() {
			try {
				ServerAPI api = new ServerAPI(MainActivity.this);
				String str = api.getIndex();
				// Saved right after the request returns and before parsing, so a malformed
				// response still ends the first-launch prompt.
				new ShareData(MainActivity.this).saveFirst();
				JSONObject obj = new JSONObject(str);
				JSONArray arrStr = obj.getJSONArray("news");
				ArrayList<MainRollNews> list = new ArrayList<MainRollNews>();
				for (int i = 0; i < arrStr.length(); i++) {
					JSONObject object = arrStr.getJSONObject(i);
					MainRollNews news = new MainRollNews();
					news.setName(object.getString("name"));
					news.setId(object.getString("id"));
					news.setType(object.getString("type"));
					news.setUrl(object.getString("url"));
					// Each fetch builds a new list; UPDATA_UI swaps it in on the UI thread.
					list.add(news);
				}
				mainInfo = obj.getString("info");
				// Stored for setBackGround, which picks the day or night URL out of it.
				new ShareData(MainActivity.this).saveBackend(api.getBackend());
				SharePref sp = new SharePref(MainActivity.this); 
				// Logged in: the server's coin total wins and is persisted locally. Logged out:
				// the stored count is kept and the unread count is zeroed.
				if(sp.getLogin()){
					glod_count = obj.getInt("usercoin");
					sp.saveInitialCoins(glod_count);
					msg_new_cout = obj.getInt("sysmsg");
				}else{
					glod_count = sp.getInitialCoins();
					msg_new_cout = 0;
				}

				int ret = obj.getInt("activityflag");
				if (ret == 0) {
					isHot = false;
				} else {
					isHot = true;
				}
				int ridx = obj.getInt("guamsg");
				if (ridx == 0) {
					isGgkHot = false;
				} else {
					isGgkHot = true;
				}
				// The new list travels as the message object, so newsNews is replaced only on the
				// UI thread.
				handler.obtainMessage(UPDATA_UI, list).sendToTarget();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			} finally {
				// Cleared whether the fetch succeeds or fails, so getIndex() can start another
				// fetch.
				getindex = null;
			}
		}
	}

	/**
	 * Scrolls the top notice. About every 33 ms it posts a step that moves the view 3 px left,
	 * roughly 90 px per second. Once the right edge passes the left side of the screen, x is reset
	 * to the screen width and the text is refreshed. For example, width 300 at x = -301 gives x +
	 * width = -1 < 0, so x is reset.
	 */
	class AnimThread extends Thread {
		private boolean isRun = true;

		public void stopSelf() {
			isRun = false;
		}

		@Override
		public void run() {
			while (isRun) {
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The cast requires the notice's parent to be an AbsoluteLayout; any other
						// layout would throw ClassCastException here.
						AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams)tvTopNoti.getLayoutParams();
						// While mainInfo is empty the view holds still, so nothing scrolls before
						// the first successful fetch.
						if(!mainInfo.equals("")){lp.x-=3;}
						if(lp.x+tvTopNoti.getWidth()<0){
							lp.x = MainActivity.this.getResources().getDisplayMetrics().widthPixels;
							SDLog.i("info", mainInfo);
							tvTopNoti.setText(mainInfo);							
						}
						tvTopNoti.setLayoutParams(lp);
					}
				 });
				try {
					Thread.sleep(33);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
		
	}
}
