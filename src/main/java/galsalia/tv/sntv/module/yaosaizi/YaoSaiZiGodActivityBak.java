/*
 * Runs an eleven-round dice match between the local player (seat 0) and one opponent fetched from
 * the server (seat 1). onCreate builds the views, dialogs and sounds, then shows the rules dialog,
 * whose start button calls getData; the fetched gamer and both dice totals come back through the
 * handler, which calls initData. The player closes the cup, shakes (sensor, swipe or button) and
 * opens it; kaijiang then paces the reveal of both seats through the handler, and setPopView
 * scores the round and starts uploadGame. The upload reply carries the next round's totals, and
 * its success message leads back to getData. Worker threads and delayed runnables share list,
 * dianshu, winner and the counters, and each checks isOut so nothing touches views after
 * onDestroy.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.Gamer;
import galsalia.tv.sntv.framework.ShakeTools;
import galsalia.tv.sntv.framework.ShakeTools.OnShakeListener;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.AsyncImageLoader.CallBack;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.SDpopupWindow;

/**
 * 摇骰子
 * 
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class YaoSaiZiGodActivityBak extends Activity {
	// Every two-element view array below is indexed by seat: 0 is the local player and 1 is the
	// opponent, matching the order of list after getData.
	private ImageView[] img_head;
	private TextView[] tv_dianshu, tv_name;
	private View[] v_head_bg;
	private View[] v_head;
	private View[] v_win;	// 胜利标识
	private TextView[] tv_win_num, tv_lose_num,tv_ping_num, tv_all_dian;
	private TextView tv_user_gold;
	private ImageButton btn_open, btn_yao;
	private Button btn_kouxia, leftbu;
	private AsyncImageLoader loader;
	// Dialogs are built once in onCreate and then only shown, dismissed or relabelled, so their
	// listeners persist from round to round unless code replaces them.
	private Dialog dialog_loading, dialog_no_title_1btn, dialog_pop,
			dialog_tishi, dialog_no_title_2btn,dialog_no_title_2btn_nomal,dialg_guize;
	private TextView tv_d_loading, tv_dialog_pop, tv_user_tishi, pop_tv_text, 	// TextView
			tv_no_title_2btn_title, tv_no_title_2btn_text ,
			tv_no_title_2btn_text_nomal,tv_tishi;
	private ImageView tv_no_title_2btn_title_img,iv_no_title_2btn_bg;
	// btn1 is the left or quit action and btn2 is the continue action in both two-button dialogs;
	// the final round rebinds the btn1/btn2 pair of the result dialog, and restarting binds them
	// back.
	private Button btn_no_title_2btn_btn1, btn_no_title_2btn_btn2, btn_no_title_2btn_btn1_nomal, btn_no_title_2btn_btn2_nomal, 	// Button1   / Button2
	btn_ent, btn_no_title_1btn_btn;
	private FrameLayout ltitle;

	// Shared bottom popup for welcome, player-joined and result messages; each use shows it and
	// then schedules its own dismiss delay.
	private SDpopupWindow pop;
	private SoundPool sound_pool;
	// Sound ids keyed by the small numbers used in play calls: 1 cup close, 2 shake, 3 cup open,
	// 10 cheer, 12 boo, as labelled at the call sites.
	private HashMap<Integer, Integer> soundPoolMap;
	// win, lose and ping count rounds from seat 0's side; u1_dian and u2_dian add up each seat's
	// totals; game_num counts finished rounds; winner holds the getMaxIndex result, where -1 means
	// a tie.
	private int win = 0, lose = 0,ping=0, u1_dian = 0, u2_dian = 0, game_num = 0,  winner;
	// vkey comes from the "nowtime" field of the first fetch; seqid is replaced by every
	// successful upload and sent with the next one.
	private String vkey = "", seqid;
	private Toast toast;
	private boolean isPlay = false,  an_tishi;
	private boolean isFirst;
	// isUploadData stays true from the end of a round until its upload succeeds, so continuing
	// waits for it. isKou marks the cup as closed for the current round and is cleared by
	// initData. isOpen lets reSetView play the opening animation only once.
	private boolean isUploadData = false,isKou=false,isOpen=false;
	private ImageView iv_game_num;
	private ImageView iv_saizhong;
	private ShakeTools shake;
	private YaoYiYaoThread yaoThread;
	private YaoYiYaoRunnable yaoRunnable;
	// Touch-down position saved by the cup swipe listener and compared on release.
	private Point p;
	private boolean isOut = false;	// 记录页面是否关闭。
	private ArrayList<Gamer> list;	// 存储比赛玩家数组
	// The two seat totals for the current round; getData and uploadGame replace this array from
	// worker threads before the round that uses it.
	private int[] dianshu;
	private ImageView[] iv_saizi;
	// Message codes handled by handler; the worker threads of getData, kaijiang and uploadGame
	// send them.
	private final int GETDATA_SUSSEC = 0,GETDATA_FAIL=1,KAI_JIANG = 2, DIAN_NAO = 3,UPDATE_SUSSES=4,UPDATE_FINAL=5;
	
	/** Handler*/
	private Handler handler = new Handler(){
		// Runs on the main thread that built the activity, so worker threads route every view
		// change through here. All messages are dropped once onDestroy has set isOut.
		// UPDATE_SUSSES fetches the next round only when the loading dialog is showing, which
		// means the player already asked to continue while the upload was pending; otherwise the
		// continue button calls getData itself, because isUploadData is false by then.
		public void handleMessage(android.os.Message msg) {
			if (!isOut)
				switch (msg.what) {
				case GETDATA_SUSSEC:	// 成功获得数据
					dialog_loading.dismiss();
					initData();
					break;
				case GETDATA_FAIL:	// 获得数据失败
					dialog_loading.dismiss();
					list = null;
					tv_tishi.setText("网络连接失败，请重试");
					dialog_tishi.show();
					break;
				case KAI_JIANG:	// 开奖
					setPopView(msg.arg1);
					break;
				case DIAN_NAO:	// 电脑
					dianNao(msg.arg1);
					break;
				case UPDATE_SUSSES:	// 成功上传数据
					if (dialog_loading.isShowing()) {
						dialog_loading.dismiss();
						getData();
					}
					break;
				// No retry is scheduled; the loading dialog stays up until the user cancels it,
				// and cancelling finishes the activity.
				case UPDATE_FINAL:	// 上传数据失败，显示加载框
					dialog_loading.show();
					break;
				}
		};
	};
	
	/** 继续比赛*/
	private OnClickListener goGameListener = new OnClickListener() {
		// Shared by the result dialog and the quit warning, so it closes both. While the last
		// round's upload is still pending it only shows the loading dialog, and UPDATE_SUSSES
		// calls getData once the upload finishes.
		@Override
		public void onClick(View arg0) {
			if (isUploadData) {
				tv_d_loading.setText("提交数据中...");
				dialog_loading.show();
			} else {
				getData();
			}
			dialog_no_title_2btn_nomal.dismiss();
			dialog_no_title_2btn.dismiss();
		}
	};
	
	// Turns a drag on the cup into a shake. A release more than 30 px from the touch-down point on
	// either axis counts: for example, down at (100,100) and up at (100,135) gives 35 > 30. The
	// listener then removes itself, so there is one swipe shake per round. p is set by the
	// ACTION_DOWN that must precede the release.
	private OnTouchListener saizhongTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			int action = e.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				p = new Point();
				p.x = (int) e.getX();
				p.y = (int) e.getY();
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (Math.abs(p.x - e.getX()) > 30 || Math.abs(p.y - e.getY()) > 30) {
					yaoyiyao();
					btn_yao.setVisibility(View.INVISIBLE);
					iv_saizhong.setOnTouchListener(null);
				}
				break;
			}
			return true;
		}
	};

	// Shared by the round-result dialog and the quit warning. Quitting from the result dialog
	// before round 11 swaps in the warning that leaving costs coins. Pressing again in that
	// warning finishes the activity, because the result dialog is no longer showing by then.
	private OnClickListener finishListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (dialog_no_title_2btn.isShowing()) {
				dialog_no_title_2btn.dismiss();
				if (game_num != 11) {
					dialog_no_title_2btn_nomal.show();
					return;
				}
			}
			finish();
		}
	};

	// Besides toggling the title bar, it closes the cup at most once per round, since
	// kouXiaSaiZhong sets isKou until initData clears it.
	private OnClickListener kouxiasaizhongListener = new OnClickListener() {
		@Override
		public void onClick(View arg0) {
			if (ltitle.getVisibility() == View.GONE) {
				ltitle.setVisibility(View.VISIBLE);
			} else {
				ltitle.setVisibility(View.GONE);
			}
			if (!isKou) {
				kouXiaSaiZhong();
			}
		}
	};

	// Plays the close animation and sound. Only when the animation ends do the shake button and
	// the swipe listener become active, so the player cannot shake a cup that is still closing.
	// isKou is set at once, before the animation finishes, so repeated taps do not replay it.
	private void kouXiaSaiZhong() {
		Animation an = AnimationUtils.loadAnimation(this, R.anim.ysz_saizhong_close1);
		iv_saizhong.startAnimation(an);
		an.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				btn_yao.setVisibility(View.VISIBLE);
				iv_saizhong.setOnTouchListener(saizhongTouchListener);
			}
		});
		isKou = true;
		an_tishi = false;
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);//关盖
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init must run first because the dialog builders and listeners below use its views. The
		// rules dialog appears at once, but getData can only run from its button, after
		// diolog_loading and dialog_tishi have created the dialogs that getData shows.
		setContentView(R.layout.yaosaizi_god);		
		init();
		initDialgGuize();
		initSound();
		diolog_loading();
		dialog_tishi();
		shake();
		open();
	}
	
	/** 初始化*/
	private void initSound(){
		// At most three sounds play at once; each load call returns the sample id stored under its
		// key.
		sound_pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, sound_pool.load(this, R.raw.ysz_close, 1));
		soundPoolMap.put(2, sound_pool.load(this, R.raw.ysz_saizi, 1));
		soundPoolMap.put(3, sound_pool.load(this, R.raw.ysz_open, 1));
		soundPoolMap.put(10, sound_pool.load(this, R.raw.ysz_huanhu, 1));
		soundPoolMap.put(12, sound_pool.load(this, R.raw.ysz_daocai, 1));
	}
	
	/** 初始化*/
	private void initDialgGuize() {
		// The match starts only from this dialog's start button; cancelling it or pressing its
		// close button finishes the activity.
		dialg_guize = new Dialog(this, 1);
		dialg_guize.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialg_guize.setCancelable(true);
		dialg_guize.setCanceledOnTouchOutside(false);
		dialg_guize.setContentView(R.layout.dialog_ysz_god_guize);	
		dialg_guize.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});
		dialg_guize.findViewById(R.id.dialog_ysz_god_guize_esc).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialg_guize.dismiss();
				finish();
			}
		});
		dialg_guize.findViewById(R.id.dialog_ysz_god_guize_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				dialg_guize.dismiss();
				getData();
			}
		});
		dialg_guize.show();
	}
	
	/*** 初始化控件,在这里存储不需要改变的数据*/
	private void init() {
		// isFirst stays true until GamerStartRunnable announces the opponent, and initData
		// branches on it to choose the first-round setup over the later-round setup.
		isFirst = true;
		img_head = new ImageView[2];
		tv_dianshu = new TextView[2];
		tv_name = new TextView[2];
		v_head_bg = new View[2];
		v_head = new View[2];		
		v_win = new View[2];
		tv_all_dian = new TextView[2];
		tv_win_num = new TextView[2];
		tv_lose_num = new TextView[2];
		tv_ping_num=new TextView[2];
		dianshu = new int[2];
		img_head[0] = (ImageView) findViewById(R.id.yaosaizi_god_head1);
		img_head[1] = (ImageView) findViewById(R.id.yaosaizi_god_head2);
		tv_dianshu[0] = (TextView) findViewById(R.id.yaosaizi_god_dianshu1);
		tv_dianshu[1] = (TextView) findViewById(R.id.yaosaizi_god_dianshu2);
		tv_name[0] = (TextView) findViewById(R.id.yaosaizi_god_name1);
		tv_name[1] = (TextView) findViewById(R.id.yaosaizi_god_name2);
		v_head_bg[0] = findViewById(R.id.yaosaizi_god_head_bg1);
		v_head_bg[1] = findViewById(R.id.yaosaizi_god_head_bg2);
		v_head[0] = findViewById(R.id.yaosaizi_god_u1);
		v_head[1] = findViewById(R.id.yaosaizi_god_u2);		
		v_win[0] = findViewById(R.id.yaosaizi_god_win1);
		v_win[1] = findViewById(R.id.yaosaizi_god_win2);
		tv_win_num[0] = (TextView) findViewById(R.id.yaosaizi_god_win_num1);
		tv_win_num[1] = (TextView) findViewById(R.id.yaosaizi_god_win_num2);
		tv_lose_num[0] = (TextView) findViewById(R.id.yaosaizi_god_lose_num1);
		tv_lose_num[1] = (TextView) findViewById(R.id.yaosaizi_god_lose_num2);
		
		tv_ping_num[0]=(TextView) findViewById(R.id.yaosaizi_god_ping_num1);
		tv_ping_num[1]=(TextView) findViewById(R.id.yaosaizi_god_ping_num2);
		
		tv_all_dian[0] = (TextView) findViewById(R.id.yaosaizi_god_all_dian1);
		tv_all_dian[1] = (TextView) findViewById(R.id.yaosaizi_god_all_dian2);
		// All counters start by drawing zero through Utils.numTextToImg.
		for (int i = 0; i < tv_all_dian.length; i++) {
			tv_win_num[i].setText(Utils.numTextToImg(this, 0, 0));
			tv_lose_num[i].setText(Utils.numTextToImg(this, 0, 0));
			tv_ping_num[i].setText(Utils.numTextToImg(this, 0, 0));
			tv_all_dian[i].setText(Utils.numTextToImg(this, 0, 0));
		}
		iv_game_num = (ImageView) findViewById(R.id.yaosaizi_god_game_num);
		tv_user_gold = (TextView) findViewById(R.id.yaosaizi_god_u1_gold);
		for (int i = 0; i < 2; i++) {
			v_head[i].setVisibility(View.INVISIBLE);
			v_win[i].setVisibility(View.INVISIBLE);
		}
		btn_open = (ImageButton) findViewById(R.id.yaosaizi_god_open);
		btn_open.setVisibility(View.INVISIBLE);
		btn_yao = (ImageButton) findViewById(R.id.yaosaizi_god_yao);
		btn_yao.setVisibility(View.INVISIBLE);
		btn_yao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_saizhong.setOnTouchListener(null);
				yaoyiyao();
			}
		});
		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		shake = new ShakeTools(this);
		// The load callback finds its target by tag equal to the image path. initData tags the
		// head view with the path only when it falls back to the default image, and clears the tag
		// when a cached bitmap is shown, so a late callback cannot overwrite it.
		loader = new AsyncImageLoader(this, 300, 3, new CallBack() {			
			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) YaoSaiZiGodActivityBak.this.getWindow().getDecorView()
						.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});		
		pop = new SDpopupWindow(this, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		pop.setContentView(R.layout.pop_kaijiang_tishi);
		pop.setAnimationStyle(R.style.Animations_PopDown_centshow);
		pop_tv_text = (TextView) pop.findViewById(R.id.pop_kaijiang_tishi_text);
		iv_saizhong = (ImageView) findViewById(R.id.yaosaizi_god_zhong);
		tv_user_tishi = (TextView) findViewById(R.id.yaosaizi_god_tishi);
		btn_kouxia = (Button) findViewById(R.id.yaosaizi_god_zhaozi);
		iv_saizi = new ImageView[3];
		iv_saizi[0] = (ImageView) findViewById(R.id.yaosaizi_god_saizi1);
		iv_saizi[1] = (ImageView) findViewById(R.id.yaosaizi_god_saizi2);
		iv_saizi[2] = (ImageView) findViewById(R.id.yaosaizi_god_saizi3);
		// Shown before the first round only. Its button turns on the shake sensor and closes the
		// cup; cancelling it finishes the activity.
		dialog_no_title_1btn = new Dialog(this, 1);
		dialog_no_title_1btn.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog_no_title_1btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_1btn.setCanceledOnTouchOutside(false);
		dialog_no_title_1btn.setCancelable(true);
		dialog_no_title_1btn.setContentView(R.layout.dialog_ysz_god_one);
		btn_no_title_1btn_btn = (Button) dialog_no_title_1btn.findViewById(R.id.dialog_ysz_god_one_btn);
		btn_no_title_1btn_btn.setOnClickListener(new OnClickListener() {		
			@Override
			public void onClick(View arg0) {			
				shake.registerSensorListener();
				kouXiaSaiZhong();
				dialog_no_title_1btn.dismiss();
			}
		});
		dialog_no_title_1btn.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				finish();
			}
		});	
		// Round-number banner shown for 2 s at the start of each later round; it cannot be
		// cancelled.
		dialog_pop = new Dialog(this, 1);
		dialog_pop.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog_pop.getWindow().setLayout(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		dialog_pop.setCanceledOnTouchOutside(false);
		dialog_pop.setCancelable(false);
		dialog_pop.setContentView(R.layout.dialog_ysz_god);
		tv_dialog_pop = (TextView) dialog_pop.findViewById(R.id.dialog_ysz_god_text);
		// Round-result dialog filled by setPopView; the final round rebinds it.
		dialog_no_title_2btn = new Dialog(this, 1);
		dialog_no_title_2btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_no_title_2btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_2btn.setCanceledOnTouchOutside(false);
		dialog_no_title_2btn.setCancelable(false);
		dialog_no_title_2btn.setContentView(R.layout.dialog_ysz_tishi);
		iv_no_title_2btn_bg = (ImageView) dialog_no_title_2btn.findViewById(R.id.dialog_ysz_tishi_bg);
		tv_no_title_2btn_title_img = (ImageView) dialog_no_title_2btn.findViewById(R.id.dialog_ysz_tishi_title_img);
		tv_no_title_2btn_title = (TextView) dialog_no_title_2btn.findViewById(R.id.dialog_ysz_tishi_title);
		tv_no_title_2btn_text = (TextView) dialog_no_title_2btn.findViewById(R.id.dialog_ysz_tishi_text);
		btn_no_title_2btn_btn1 = (Button) dialog_no_title_2btn.findViewById(R.id.dialog_ysz_tishi_btn);
		btn_no_title_2btn_btn2 = (Button) dialog_no_title_2btn.findViewById(R.id.dialog_ysz_tishi_btn1);
		btn_no_title_2btn_btn2.setText("继续比赛");
		btn_no_title_2btn_btn2.setOnClickListener(goGameListener);
		btn_no_title_2btn_btn1.setText("不玩了");
		btn_no_title_2btn_btn1.setOnClickListener(finishListener);
		
		// Warning shown when the player quits from the result dialog before the last round.
		dialog_no_title_2btn_nomal = new Dialog(this, 1);
		dialog_no_title_2btn_nomal.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_no_title_2btn_nomal.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_2btn_nomal.setCanceledOnTouchOutside(false);
		dialog_no_title_2btn_nomal.setCancelable(false);
		dialog_no_title_2btn_nomal.setContentView(R.layout.dialog_tishi);
		tv_no_title_2btn_text_nomal = (TextView) dialog_no_title_2btn_nomal.findViewById(R.id.dialog_tishi_text);
		btn_no_title_2btn_btn1_nomal = (Button) dialog_no_title_2btn_nomal.findViewById(R.id.dialog_tishi_btn);
		btn_no_title_2btn_btn2_nomal = (Button) dialog_no_title_2btn_nomal.findViewById(R.id.dialog_tishi_btn1);
		tv_no_title_2btn_text_nomal.setText("亲爱的摇迷，强行退出会扣除2枚金币。前100名都有奖，再摇一盘？");
		btn_no_title_2btn_btn2_nomal.setText("继续摇");
		btn_no_title_2btn_btn2_nomal.setOnClickListener(goGameListener);
		btn_no_title_2btn_btn1_nomal.setText("晓得了");
		btn_no_title_2btn_btn1_nomal.setOnClickListener(finishListener);
		ltitle = (FrameLayout) findViewById(R.id.yaosaizi_god_title);
	    leftbu=(Button) findViewById(R.id.btn_head_saizi_left);
	    leftbu.setOnClickListener(new OnClickListener() {			
			@Override
			public void onClick(View arg0) {
				finish();				
			}
		});
		btn_kouxia.setOnClickListener(kouxiasaizhongListener);
		yaoRunnable = new YaoYiYaoRunnable();
	}


	// Any touch the child views do not take toggles the title bar, like the cup button does.
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			if (ltitle.getVisibility() == View.GONE) {
				ltitle.setVisibility(View.VISIBLE);
			} else {
				ltitle.setVisibility(View.GONE);
			}
		}
		return super.onTouchEvent(event);
	}

	// Clears both seats' digit drawables and highlights seat 0 as the active seat. getData calls
	// it at the start of every round. The open-cup animation plays only on the first call, and
	// isOpen blocks it afterwards.
	private void reSetView() {
		for (int i = 0; i < 2; i++) {
			 tv_dianshu[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			 v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[0].setBackgroundResource(R.drawable.ysz_head_bg_p);
		if (!isOpen) {
			Animation an = AnimationUtils.loadAnimation(this, R.anim.ysz_saizhong1);
			iv_saizhong.startAnimation(an);
		}
		isOpen=true;
		tv_user_tishi.setVisibility(View.INVISIBLE);
	}

	/**摇一摇*/
	private void shake() {
		// Each sensor shake marks shaking as active and starts one YaoYiYaoThread, unless one is
		// already running; the check and the start share the activity lock that the thread uses
		// when it clears yaoThread. Reposting yaoRunnable 500 ms later keeps shaking active while
		// shakes continue: shakes at 0, 300 and 600 ms end the shaking at 1100 ms.
		shake.setListenerTime(100);
		shake.setVibrator(false);
		shake.setOnShakeListener(new OnShakeListener() {
			@Override
			public void OnShake() {
				if (!isPlay) {
					isPlay = true;
				}
				synchronized (YaoSaiZiGodActivityBak.this) {
					isYao = true;
					if (yaoThread == null) {
						yaoThread = new YaoYiYaoThread();
						yaoThread.start();
					}
				}
				btn_yao.setVisibility(View.INVISIBLE);
				btn_open.setVisibility(View.INVISIBLE);
				handler.removeCallbacks(yaoRunnable);
				handler.postDelayed(yaoRunnable, 500);
			}
		});
	}
	
	// A single shake from the button or from a swipe. The sensor is turned off first so sensor
	// shakes cannot overlap it. The shake sound is paused when the animation ends, and only then
	// are the open button and the player's name shown.
	private void yaoyiyao() {
		shake.unregisterSensorListener();
		isPlay = true;
		final int stream_id = sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);		
		Animation an = AnimationUtils.loadAnimation(this, R.anim.ysz_yaoyiyao);
		iv_saizhong.startAnimation(an);
		an.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				btn_open.setVisibility(View.VISIBLE);
				tv_user_tishi.setVisibility(View.VISIBLE);
				// list index 0 is always the local player, inserted by getData.
				tv_user_tishi.setText(list.get(0).getName());
				sound_pool.pause(stream_id);
			}
		});
		btn_yao.setVisibility(View.INVISIBLE);
	}

	/** 开奖提示*/
	private void open() {
		// Opening blocks every other shake input for the round and then starts the paced reveal in
		// kaijiang.
		btn_open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				shake.unregisterSensorListener();
				iv_saizhong.setOnTouchListener(null);
				btn_open.setVisibility(View.INVISIBLE);
				tv_user_tishi.setVisibility(View.INVISIBLE);
				kaijiang();
				sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);//开盖
				Animation an = AnimationUtils.loadAnimation(YaoSaiZiGodActivityBak.this, R.anim.ysz_saizhong1);
				iv_saizhong.startAnimation(an);
			}
		});
	}

	// The worker paces the reveal in real time. Seat 0's result is sent at once; 4 s later
	// DIAN_NAO animates the opponent; 1 s after that the loop reveals seat 1, about 5 s after the
	// start. It reveals at most as many seats as list holds, and isOut ends it early after
	// onDestroy.
	private void kaijiang() {
		new Thread() {
			@Override
			public void run() {
				for (int i = 0; i < 2 && i < list.size(); i++) {
					if (isOut)
						break;
					try {
						Message msg = new Message();
						msg.what = KAI_JIANG;
						msg.arg1 = i;
						handler.sendMessage(msg);
						// Sleeping here lets the result popup and the digit animation finish
						// before the next step.
						sleep(2000);
						if (isOut)
							break;
						handler.post(new Runnable() {
							@Override
							public void run() {
							}
						});
						sleep(2000);
						if (isOut)
							break;
						// Only seat 0's turn is followed by an opponent animation; the loop never
						// sends DIAN_NAO after the last seat.
						if (i + 1 < 2 && i + 1 < list.size()) {
							Message msg1 = new Message();
							msg1.what = DIAN_NAO;
							msg1.arg1 = i + 1;
							handler.sendMessage(msg1);
						}
						sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}.start();
	}

	// Purely visual: it highlights the given seat and chains close, shake and open animations with
	// their sounds. The seat's total is already in dianshu and is shown later by KAI_JIANG.
	private void dianNao(int item) {
		for (int i = 0; i < 2; i++) {
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[item].setBackgroundResource(R.drawable.ysz_head_bg_p);
		tv_user_tishi.setVisibility(View.VISIBLE);
		tv_user_tishi.setText(list.get(item).getName());
		Animation an = AnimationUtils.loadAnimation(this, R.anim.ysz_saizhong_close1);
		iv_saizhong.startAnimation(an);
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);//关盖
		an.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation arg0) {}
			@Override
			public void onAnimationRepeat(Animation arg0) {}
			@Override
			public void onAnimationEnd(Animation arg0) {
				Animation an = AnimationUtils.loadAnimation(YaoSaiZiGodActivityBak.this, R.anim.ysz_yaoyiyao);
				iv_saizhong.startAnimation(an);
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);//摇晃
				an.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {}
					@Override
					public void onAnimationRepeat(Animation animation) {}
					@Override
					public void onAnimationEnd(Animation animation) {
						Animation an = AnimationUtils.loadAnimation(YaoSaiZiGodActivityBak.this, R.anim.ysz_saizhong1);
						iv_saizhong.startAnimation(an);
						sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);//开盖
						tv_user_tishi.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
	}

	// Shows a comment chosen by the seat's total: below 10, from 10 to 14, or 15 and above (12
	// gets the middle text). It then draws the total and the dice. The call for seat 1 ends the
	// round: it scores it, schedules the result dialog and starts the upload.
	private void setPopView(int item) {
		int d = dianshu[item];
		if (d < 10) {			
			pop_tv_text.setText(d + "点，倒霉到家了！");
			pop_tv_text.append(Utils.getSpannableTextSize(this, 16,
					"\n" + getResources().getString(R.string.ysz_3d)));
		} else if (d >= 10 && d < 15) {			
			pop_tv_text.setText(d + "点，旺财快来啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(this, 16,
					"\n" + getResources().getString(R.string.ysz_10d)));
		} else  {
			pop_tv_text.setText(d + "点， 手气不错啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(this, 16,
					"\n" + getResources().getString(R.string.ysz_15d)));
		}
		// The popup sits above the bottom edge by one sixth of the display height.
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, getWindowManager()
				.getDefaultDisplay().getHeight() * 1 / 6);
		pop.dismiss(2000);
		setDianShu(tv_dianshu[item], d);
		// Seat 1 is revealed last by kaijiang, so this branch runs once per round.
		if (item == 1) {
			isPlay = false;
			game_num++;
			u1_dian += dianshu[0];
			u2_dian += dianshu[1];
			// winner is captured now because a later upload reply can overwrite the field
			// (randomNum sets it) before the delayed runnable below runs.
			final int roundWinner = winner;
			// The 3 s delay lets the second result popup and its digit animation finish before the
			// result dialog appears.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isOut)
						return;
					for (int i = 0; i < 2; i++) {
						v_win[i].setVisibility(View.INVISIBLE);
					}
					// On a tie, no win marker is shown.
					if(roundWinner!=-1){
						v_win[roundWinner].setVisibility(View.VISIBLE);
					}					
					tv_no_title_2btn_text.setGravity(Gravity.CENTER);
					if (roundWinner == 0) {
						win++;						
						sound_pool.play(soundPoolMap.get(10), 1, 1, 0, 0, 1);//欢呼，玩家赢了
						tv_no_title_2btn_title.setText("胜");
					} else if(roundWinner==-1){
						ping++;
						tv_no_title_2btn_title.setText("平");
					}else{
						lose++;
						sound_pool.play(soundPoolMap.get(12), 1, 1, 0, 0, 1);//倒彩，电脑赢了
						tv_no_title_2btn_title.setText("负");
					}

					tv_no_title_2btn_title_img.setImageResource(getGameSmallNumResId(game_num));
					// Html.fromHtml renders the font tags, so the three counts appear in yellow.
					String text = "成绩：胜<font color='#F3FC0B'>" + win + "</font>" + "负<font color='#F3FC0B'>" + lose + "</font>" +"平<font color='#F3FC0B'>" + ping + "</font>" 
							+ "  总点数" + u1_dian;
					tv_no_title_2btn_text.setText(Html.fromHtml(text));
					tv_win_num[0].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, win, 0));
					tv_lose_num[0].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, lose, 0));
					tv_ping_num[0].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, ping, 0));
					tv_all_dian[0].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, u1_dian, 0));
					// Seat 1's counters are seat 0's mirrored: its wins are seat 0's losses and
					// the reverse, and ties are shared.
					tv_win_num[1].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, lose, 0));
					tv_lose_num[1].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, win, 0));
					tv_ping_num[1].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, ping, 0));
					tv_all_dian[1].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, u2_dian, 0));
					// After round 11 the dialog can be cancelled, which finishes the activity. It
					// adds a percentile line and offers ranking or a restart in place of quit and
					// continue.
					if (game_num == 11) {
						iv_no_title_2btn_bg.setImageResource(R.drawable.ysz_god_dialog_2btn_endbg);
						dialog_no_title_2btn.setCancelable(true);
						dialog_no_title_2btn.setOnCancelListener(new OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								finish();
							}
						});
						
						tv_no_title_2btn_text.append("\n您打败了" + getWinRage(win) + "的用户");
						btn_no_title_2btn_btn1.setText("查看排名");
						btn_no_title_2btn_btn1.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent i = new Intent(YaoSaiZiGodActivityBak.this,YSZGodSortActivity.class);
								startActivity(i);
								finish();
							}
						});
						btn_no_title_2btn_btn2.setText("重新比赛");
						btn_no_title_2btn_btn2.setBackgroundResource(R.drawable.ysz_god_dialog_btn_yellow);
						// Restart puts back the normal background, the button colour,
						// non-cancellability and the shared listeners. It zeroes every counter and
						// then continues exactly as goGameListener does.
						btn_no_title_2btn_btn2.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								iv_no_title_2btn_bg.setImageResource(R.drawable.ysz_god_dialog_2btn_bg);
								btn_no_title_2btn_btn2.setBackgroundResource(R.drawable.ysz_god_dialog_btn_blue);
								dialog_no_title_2btn.setCancelable(false);
								dialog_no_title_2btn.setOnCancelListener(null);
								dialog_no_title_2btn.dismiss();
								game_num = 0;
								for (int i = 0; i < tv_all_dian.length; i++) {
									tv_win_num[i].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, 0, 0));
									tv_lose_num[i].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, 0, 0));
									tv_ping_num[i].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, 0, 0));
									tv_all_dian[i].setText(Utils.numTextToImg(YaoSaiZiGodActivityBak.this, 0, 0));
								}
								win = 0;
								lose = 0;
								ping=0;
								u1_dian = 0;
								u2_dian = 0;								
								if (isUploadData) {
									tv_d_loading.setText("提交数据中...");
									dialog_loading.show();
								} else {
									getData();
								}
								btn_no_title_2btn_btn1.setText("不玩了");
								btn_no_title_2btn_btn2.setText("继续比赛");	
								btn_no_title_2btn_btn1.setOnClickListener(finishListener);
								btn_no_title_2btn_btn2.setOnClickListener(goGameListener);
							}
						});
					}
					dialog_no_title_2btn.show();
				}
			}, 3000);
			// Set before the upload thread starts so that a quick press of continue waits for the
			// reply, which carries the next round's totals.
			isUploadData = true;
			// This local result code shadows the field counter: it is 1 when seat 0 wins, 2 on a
			// tie and 0 on a loss; winner -1, for example, gives 2.
			int win = winner == 0 ? 1 : winner == -1 ? 2 : 0;
			uploadGame(dianshu[0],win);
		}
	}
	
	private void uploadGame(final int dian,final int win) {
		new Thread() {
			@Override
			public void run() {
				try {
					// Sends seat 0's total and the result code; the last argument is true only for
					// round 11.
					String data = new ServerAPI(YaoSaiZiGodActivityBak.this).updateGodGame("",seqid, game_num, vkey, dian,win,game_num == 11);					
					seqid = new JSONObject(data).getString("seqid");
					int ucoin = new JSONObject(data).getInt("ucoin");
					// The reply supplies the totals for the next round, which initData reads
					// later.
					dianshu = paserDianShu(data);
					SharePref share = new SharePref(YaoSaiZiGodActivityBak.this);
					share.saveInitialCoins(ucoin);
					// Success is not reported while the result popup is still showing; the thread
					// checks again once a second.
					while (pop.isShowing()) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Cleared only on success.
					isUploadData = false;
					handler.sendEmptyMessage(UPDATE_SUSSES);
					return;
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					// isUploadData stays true on any failure, so continuing keeps waiting on the
					// loading dialog.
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
	
	// Draws the total as digit images: a single digit on the left below 10, or "1" on the left and
	// the units digit on the right from 10 up (14 gives d1 and d4). Then it picks three dice faces
	// that add up to the total.
	private void setDianShu(TextView tv, int dian) {
		if (dian < 10) {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(dian), 0, 0, 0);
		} else {
			// Two digits are enough only up to 19; totals from randomNum run from 3 to 18.
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(1), 0, getDianRes(dian - 10), 0);
		}
		tv.startAnimation(AnimationUtils.loadAnimation(this, R.anim.ysz_num_ss));
		int[] d = new int[3];
		for (int i = 0; i < d.length; i++) {
			d[i] = 1;
		}
		Random random = new Random();
		// 三颗骰子从1点起随机加点，直到总和等于点数
		while (true) {
			// Starting from 1,1,1 (sum 3), one random die below 6 gains a pip per pass until the
			// sum matches. Total 5 takes two passes, for example 2,1,2. The loop ends only for
			// totals from 3 to 18.
			int sum = 0;
			for (int i = 0; i < d.length; i++) {
				sum += d[i];
			}
			if (sum == dian) {
				for (int i = 0; i < d.length; i++) {
					setSaizi(iv_saizi[i], d[i]);
				}
				return;
			} else {
				int i = random.nextInt(3);
				// A die already at 6 passes the pip to the next die, wrapping from the last to the
				// first.
				while (d[i] == 6) {
					i++;
					if (i == d.length) {
						i = 0;
					}
				}
				d[i]++;
			}
		}
	}
	
	// Maps one digit 0–9 to its drawable; any other value returns 0, which
	// setCompoundDrawablesWithIntrinsicBounds treats as no drawable.
	private int getDianRes(int dian) {
		int res = 0;
		switch (dian) {
		case 0:
			res = R.drawable.d0;
			break;
		case 1:
			res = R.drawable.d1;
			break;
		case 2:
			res = R.drawable.d2;
			break;
		case 3:
			res = R.drawable.d3;
			break;
		case 4:
			res = R.drawable.d4;
			break;
		case 5:
			res = R.drawable.d5;
			break;
		case 6:
			res = R.drawable.d6;
			break;
		case 7:
			res = R.drawable.d7;
			break;
		case 8:
			res = R.drawable.d8;
			break;
		case 9:
			res = R.drawable.d9;
			break;
		}
		return res;
	}
	
	// Maps a face 1–6 to its die image; other values leave the view unchanged.
	private void setSaizi(ImageView iv, int dian) {
		switch (dian) {
		case 1:
			iv.setImageResource(R.drawable.ysz_s1);
			break;
		case 2:
			iv.setImageResource(R.drawable.ysz_s2);
			break;
		case 3:
			iv.setImageResource(R.drawable.ysz_s3);
			break;
		case 4:
			iv.setImageResource(R.drawable.ysz_s4);
			break;
		case 5:
			iv.setImageResource(R.drawable.ysz_s5);
			break;
		case 6:
			iv.setImageResource(R.drawable.ysz_s6);
			break;
		}
	}
	
	/** 初始化*/
	private void dialog_tishi() {
		// One-button notice whose default action retries the first fetch; the coin checks in
		// getData swap that action for finish.
		dialog_tishi = new Dialog(this, 1);
		dialog_tishi.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_tishi.setCancelable(false);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		tv_tishi = (TextView) dialog_tishi.findViewById(R.id.dialog_tishi_text);
		btn_ent = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		dialog_tishi.findViewById(R.id.dialog_tishi_btn1).setVisibility(View.GONE);
		btn_ent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_tishi.dismiss();
				getData();
				dialog_loading.show();
			}
		});
	}
	
	/** 初始化*/
	private void diolog_loading() {
		// Cancelling the loading dialog (for example with back) finishes the activity instead of
		// leaving a half-started round.
		dialog_loading = new Dialog(this, 1);
		dialog_loading.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_loading.setContentView(R.layout.dialog_submit);
		tv_d_loading = (TextView) dialog_loading.findViewById(R.id.dialog_submit_text);
		dialog_loading.setCanceledOnTouchOutside(false);
		dialog_loading.setCancelable(true);
		dialog_loading.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				YaoSaiZiGodActivityBak.this.finish();
			}
		});
	}
	
	/** 初始化数据*/
	private void getData() {
		// Starts every round. When list is null (the first round or a failed fetch), a worker
		// thread fetches the opponent and the totals. Otherwise it reuses list and the totals
		// already set by uploadGame, and requires at least 2 coins before continuing through
		// GETDATA_SUSSEC.
		reSetView();
		if (list == null) {
			Utils.playSound(this, R.raw.mp3_06);
			dialog_loading.show();
			new Thread() {
				@Override
				public void run() {
					try {
						SharePref share = new SharePref(YaoSaiZiGodActivityBak.this);
						String img_path, name, bimg_path;
						int coin;
						String uid;
						// A logged-in user plays as themselves; a guest plays under a placeholder
						// name with uid "0" and no picture.
						if (share.getLogin()) {
							img_path = share.getUploadPic();
							name = share.getUserName();
							coin = share.getInitialCoins();
							uid = share.getUid();
							bimg_path = img_path;
						} else {
							img_path = "";
							name = "本人";
							coin = share.getInitialCoins();
							uid = "0";
							bimg_path = "";
							// A guest holding more than 5000 coins gets a notice whose button
							// finishes the activity, and no fetch is made.
							if (coin > 5000) {
								handler.post(new Runnable() {
									@Override
									public void run() {
										dialog_loading.dismiss();
										shake.unregisterSensorListener();
										tv_tishi.setText(R.string.coin_5000_tishi);
										btn_ent.setOnClickListener(new OnClickListener() {
											@Override
											public void onClick(View v) {
												finish();
											}
										});
										dialog_tishi.show();
									}
								});
								return;
							}
						}
						// list is rebuilt here and set back to null by GETDATA_FAIL, so a retry
						// fetches again.
						list = new ArrayList<Gamer>();
						ServerAPI api = new ServerAPI(YaoSaiZiGodActivityBak.this);
						String data = api.getGodGamer("");
						vkey = new JSONObject(data).getString("nowtime");
						list.add(api.paserGamer(data));
						// Reads the round totals from fields "a" and "b", or draws random ones
						// when they are missing.
						dianshu = paserDianShu(data);
						seqid = list.get(0).getSeqid();
						// The local player goes in at index 0 and takes the opponent's seqid and
						// getW value, moving the opponent to index 1.
						list.add(0, new Gamer(img_path, name, coin, Integer.valueOf(uid), bimg_path, list.get(0).getSeqid(),list.get(0).getW()));
						handler.sendEmptyMessage(GETDATA_SUSSEC);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					}
				}
			}.start();
		} else {
			SharePref share = new SharePref(this);
			// Fewer than 2 coins ends the match: the notice's button finishes the activity.
			if (share.getInitialCoins() < 2) {
				shake.unregisterSensorListener();
				tv_tishi.setText(getResources().getString(R.string.ysz_god_need_gold));
				btn_ent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
				dialog_tishi.show();
			} else {
				handler.sendEmptyMessage(GETDATA_SUSSEC);
			}
		}
	}
	
	/** 初始化数据*/
	private void initData() {
		// Shows a 1 s welcome popup, then sets up the round. The first time, both heads fade in
		// one after another and the first-round prompt is shown; later rounds close the cup
		// automatically and show the round banner. Both paths recompute winner from dianshu, load
		// seat 0's head image and show the coin balance.
		pop_tv_text.setText(R.string.ysz_wellcome);
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, getWindowManager()
				.getDefaultDisplay().getHeight() * 1 / 6);
		pop.dismiss(1000);
		// The heads start 800 ms apart; the opponent's join message is posted with the same delay.
		for (int i = 0; i < 2 && isFirst && i < list.size(); i++) {
			v_head[i].setVisibility(View.VISIBLE);
			AlphaAnimation an = new AlphaAnimation(0, 1);
			an.setDuration(300);
			an.setRepeatCount(0);
			an.setStartOffset(i * 800);
			v_head[i].startAnimation(an);
			// GamerStartRunnable clears isFirst only after its delay, so on the first call the
			// isFirst branch below still runs and the later-round branch does not.
			if (i > 0) {
				handler.postDelayed(new GamerStartRunnable(i), i * 800);
			}
		}
		// game_num + 1 is the round about to start, from 1 to 11; the sensor is switched back on
		// only once the banner closes 2 s later.
		if(!isFirst){
			kouXiaSaiZhong();
			dialog_pop.show();
			tv_dialog_pop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, getGameNumResId(game_num + 1));
			iv_game_num.setImageResource(getGameNumResBg(game_num + 1));
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isOut)
						return;
					shake.registerSensorListener();
					dialog_pop.dismiss();
				}
			}, 2000);
		} 
		// The sensor stays off until the first-round prompt's button turns it on.
		if(isFirst){
			startTishi();
			shake.unregisterSensorListener();
			dialog_no_title_1btn.show();
		}
		winner = getMaxIndex(dianshu);
		int i = 0;
		Gamer g = list.get(i);
		String path = g.getImage();
		// A cached bitmap is used directly. An empty path gets a random built-in head chosen by
		// drawable name. Any other path shows the default head and is tagged so the async loader
		// can fill it in.
		Bitmap b = loader.loadImage(path);
		if (b != null) {
			img_head[i].setImageBitmap(b);
			img_head[i].setTag("");
		} else if(path.trim().equals("")){		
			  SharePref sp=new SharePref(this);
			  int id=this.getResources().getIdentifier(sp.getRandomHeadPic_str(), "drawable", "com.galsalia.tv.sntv");
			  img_head[i].setImageResource(id);
		}else {
			img_head[i].setImageResource(R.drawable.head);
			img_head[i].setTag(path);
		}
		tv_name[i].setText(g.getName());
		tv_name[1].setText(list.get(1).getName());
		tv_user_gold.setText(Utils.numTextToImg(this, new SharePref(this).getInitialCoins()
				, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics())));
		// Clearing isKou lets the cup be closed again in the new round.
		isKou = false;
	}
	
	// Fallback totals: each seat gets a value from 3 to 18, since nextInt(16) gives 0–15. As a
	// side effect it also sets the winner field.
	private int[] randomNum() {
		Random random = new Random();
		int[] dianshu = new int[2];
		for (int i = 0; i < 2; i++) {
			dianshu[i] = random.nextInt(16) + 3;
		}
		winner = getMaxIndex(dianshu);
		return dianshu;
	}
	
	private void startTishi() {
	}
	
	/** 返回最大值的下标，有并列最大时返回-1*/
	private int getMaxIndex(int[] arr) {
		// The first pass keeps the last index holding the maximum, because of <=; the second
		// returns -1 if any other index ties it. {12,7} gives 0, {7,12} gives 1 and {9,9} gives
		// -1.
		int max = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[max] <= arr[i]) {
				max = i;
			}
		}
		for (int i = 0; i < arr.length; i++) {
			if (i != max && arr[max] == arr[i]) {
				max=-1;
				break;
			}
		}
		return max;
	}

	/** onDestroy*/
	protected void onDestroy() {
		// isOut stops the reveal thread, the handler and the delayed runnables before the sound
		// pool is released.
		super.onDestroy();
		isOut = true;
		an_tishi = false;
		shake.unregisterSensorListener();
		sound_pool.release();
	} 

	  // Session start and pause are reported to the MobclickAgent analytics agent.
	  @Override 
	  protected void onResume() {
	  super.onResume();
	  MobclickAgent.onResume(this);
	  }
	  
	  @Override 
	  protected void onPause() {
	  super.onPause();
	  MobclickAgent.onPause(this);
	  }


	// Posted 500 ms after the latest sensor shake; clearing isYao ends YaoYiYaoThread on its next
	// pass.
	class YaoYiYaoRunnable implements Runnable {
		@Override
		public void run() {
			isYao = false;
			SDLog.i("info", "摇 结束");
		}
	};

	// Read and written inside the activity's lock by the shake listener and YaoYiYaoThread.
	private boolean isYao = false;
	// Loops while shaking lasts: every 500 ms it plays the shake sound and posts a shake
	// animation, and the end of that animation shows the open button and the player's name. When
	// isYao drops it clears yaoThread and exits.
	class YaoYiYaoThread extends Thread {
		public void run() {
			sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
			SDLog.i("info", "摇 开始");
			while (true) {
				// Clearing the field under the same lock as the shake check lets the next shake
				// start a new thread.
				synchronized (YaoSaiZiGodActivityBak.this) {
					if (!isYao) {
						yaoThread = null;
						break;
					}
				}
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
				handler.post(new Runnable() {
					@Override
					public void run() {
						Animation an = AnimationUtils.loadAnimation(YaoSaiZiGodActivityBak.this, R.anim.ysz_yaoyiyao);
						iv_saizhong.startAnimation(an);
						an.setAnimationListener(new AnimationListener() {
							@Override
							public void onAnimationStart(Animation animation) {
							}
							@Override
							public void onAnimationRepeat(Animation animation) {
							}
							@Override
							public void onAnimationEnd(Animation animation) {
								btn_open.setVisibility(View.VISIBLE);
								tv_user_tishi.setVisibility(View.VISIBLE);
								tv_user_tishi.setText(list.get(0).getName());
							}
						});

					}
				});
				try {
					sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		};
	};

	/** 玩家加入的提示*/
	class GamerStartRunnable implements Runnable {
		/**
		 * Seat index to announce. For seat 1 the popup is dismissed after 500 ms and isFirst is
		 * cleared, so later initData calls take the later-round path.
		 */
		private int i;

		public GamerStartRunnable(int i) {
			this.i = i;
		}

		@Override
		public void run() {
			if (!isOut) {
				pop_tv_text.setText("玩家" + list.get(i).getName() + "就坐\n正在等待其他玩家加入...");
				pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, getWindowManager()
						.getDefaultDisplay().getHeight() * 1 / 6);
				if (i == 1) {
					pop.dismiss(500);
					isFirst = false;
				}
			}
		}
	}
	
	// Round number 1–11 to the large banner image; any other value falls back to round 1.
	private int getGameNumResId(int game_num) {
		int res_id = 0;
		switch (game_num) {
		case 1:
			res_id = R.drawable.ysz_god_game1;
			break;
		case 2:
			res_id = R.drawable.ysz_god_game2;
			break;
		case 3:
			res_id = R.drawable.ysz_god_game3;
			break;
		case 4:
			res_id = R.drawable.ysz_god_game4;
			break;
		case 5:
			res_id = R.drawable.ysz_god_game5;
			break;
		case 6:
			res_id = R.drawable.ysz_god_game6;
			break;
		case 7:
			res_id = R.drawable.ysz_god_game7;
			break;
		case 8:
			res_id = R.drawable.ysz_god_game8;
			break;
		case 9:
			res_id = R.drawable.ysz_god_game9;
			break;
		case 10:
			res_id = R.drawable.ysz_god_game10;
			break;
		case 11:
			res_id = R.drawable.ysz_god_game11;
			break;
		default:
			res_id = R.drawable.ysz_god_game1;
			break;
		}
		return res_id;
	}

	// Round number 1–11 to the small image in the result dialog; any other value falls back to
	// round 1.
	private int getGameSmallNumResId(int game_num) {
		int res_id = 0;
		switch (game_num) {
		case 1:
			res_id = R.drawable.ysz_god_small_game1;
			break;
		case 2:
			res_id = R.drawable.ysz_god_small_game2;
			break;
		case 3:
			res_id = R.drawable.ysz_god_small_game3;
			break;
		case 4:
			res_id = R.drawable.ysz_god_small_game4;
			break;
		case 5:
			res_id = R.drawable.ysz_god_small_game5;
			break;
		case 6:
			res_id = R.drawable.ysz_god_small_game6;
			break;
		case 7:
			res_id = R.drawable.ysz_god_small_game7;
			break;
		case 8:
			res_id = R.drawable.ysz_god_small_game8;
			break;
		case 9:
			res_id = R.drawable.ysz_god_small_game9;
			break;
		case 10:
			res_id = R.drawable.ysz_god_small_game10;
			break;
		case 11:
			res_id = R.drawable.ysz_god_small_game11;
			break;
		default:
			res_id = R.drawable.ysz_god_small_game1;
			break;
		}
		return res_id;
	}
	
	// Round number 1–11 to the round indicator background; any other value falls back to round 1.
	private int getGameNumResBg(int game_num) {
		int res_id = 0;
		switch (game_num) {
		case 1:
			res_id = R.drawable.ysz_god_img_game1;
			break;
		case 2:
			res_id = R.drawable.ysz_god_img_game2;
			break;
		case 3:
			res_id = R.drawable.ysz_god_img_game3;
			break;
		case 4:
			res_id = R.drawable.ysz_god_img_game4;
			break;
		case 5:
			res_id = R.drawable.ysz_god_img_game5;
			break;
		case 6:
			res_id = R.drawable.ysz_god_img_game6;
			break;
		case 7:
			res_id = R.drawable.ysz_god_img_game7;
			break;
		case 8:
			res_id = R.drawable.ysz_god_img_game8;
			break;
		case 9:
			res_id = R.drawable.ysz_god_img_game9;
			break;
		case 10:
			res_id = R.drawable.ysz_god_img_game10;
			break;
		case 11:
			res_id = R.drawable.ysz_god_img_game11;
			break;
		default:
			res_id = R.drawable.ysz_god_img_game1;
			break;
		}
		return res_id;
	}

	// Uses integer fields "a" and "b" as seat 0's and seat 1's totals when both are present and
	// not blank. A missing or blank field, or a parse error, falls through to random totals from
	// randomNum.
	private int[] paserDianShu(String data) {
		int[] dianshu = new int[2];
		try {
			JSONObject obj = new JSONObject(data);
			if (obj.has("a") && obj.has("b") && !obj.getString("a").trim().equals("")
					&& !obj.getString("b").trim().equals("")) {
				int a = obj.getInt("a");
				int b = obj.getInt("b");
				dianshu[0] = a;
				dianshu[1] = b;
				return dianshu;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// This result is dropped; the call after the try block draws the totals that are
			// returned.
			randomNum();
		}
		dianshu = randomNum();
		return dianshu;
	}
	
	private String getWinRage(int winnum){
		Random random=new Random();
		int winrate = 100;
		// Wins become a shown percentage: 11 gives 99, 10 gives 95–98, 9 gives 90–94, 8 down to 1
		// give 15-wide random ranges (7 gives 65–79), 0 gives 5, and any other count gives 100.
		if (winnum == 11) {
			winrate = 99;
		}  else if (winnum == 10) {
			winrate = random.nextInt(4) + 95;
		} else if (winnum == 9) {
			winrate = random.nextInt(5) + 90;
		} else if (winnum == 8) {
			winrate = random.nextInt(15) + 75;
		} else if (winnum == 7) {
			winrate = random.nextInt(15) + 65;
		} else if (winnum == 6) {
			winrate = random.nextInt(15) + 55;
		} else if (winnum == 5) {
			winrate = random.nextInt(15) + 45;
		} else if (winnum == 4) {
			winrate = random.nextInt(15) + 35;
		} else if (winnum == 3) {
			winrate = random.nextInt(15) + 25;
		} else if (winnum == 2) {
			winrate = random.nextInt(15) + 15;
		} else if(winnum==1){
			winrate = random.nextInt(15) + 5;
		}else if(winnum==0){
			winrate = 5;
		}
		
		String srate=winrate+"%";
		
		return srate;
	}
}
