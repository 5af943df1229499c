/*
 * Runs a two-seat dice match between the local player and one opponent that the server supplies,
 * over rounds counted up to 11. getData loads the opponent and both totals, and the GETDATA_SUSSEC
 * message runs initData to seat the players and close the cup. The player then shakes the device,
 * drags on the cup or presses a button; the open button starts kaijiang. kaijiang's thread posts
 * KAI_JIANG and DIAN_NAO messages to the handler, which reveals each seat's total through
 * setPopView and dianNao. Revealing seat 1 tallies the round, shows the result dialog and starts
 * uploadGame. uploadGame stores the next totals, and the next round starts through getData. isOut,
 * set in onDestroy, makes pending handler messages and worker-thread steps return early.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.annotation.SuppressLint;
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
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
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
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.SDpopupWindow;

/**
 * 神级摇骰子
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class YaoSaiZiGodFragment extends Fragment {

	// Touch-down position on the cup, stored on ACTION_DOWN and read on ACTION_UP or ACTION_CANCEL
	// to measure how far the finger moved.
	private Point p; // 坐标

	/* 判断是否开始游戏 */
	private boolean isPlay;

	private Toast toast;

	// Shake detector; the listener is registered only while the player may shake and unregistered
	// as soon as a roll starts, the cup opens or a dialog covers the screen.
	private ShakeTools shake;

	// True while shakes keep arriving; it is read and written under the fragment's lock together
	// with yaoThread, so that only one shake thread runs at a time.
	private boolean isYao;
	private YaoYiYaoThread yaoThread;
	// Posted 500 ms after each shake and reposted on every new shake, so it only runs once shaking
	// has stopped for 500 ms.
	private YaoYiYaoRunnable yaoRunnable;// 摇一摇结束

	// Seat list: index 0 is the local player, built in getData, and index 1 is the opponent parsed
	// from the server reply; null means a new opponent must be fetched.
	private ArrayList<Gamer> list;

	private ImageView[] img_head;
	private TextView[] tv_dianshu;
	private TextView[] tv_name;
	private View[] v_head_bg, v_head, v_win;

	/**
	 * 胜，负，平次数，总点数
	 */
	private TextView[] tv_win_num, tv_lose_num, tv_ping_num, tv_all_dian;

	/**
	 * 胜，负，平次数，总点数
	 */
	private int win = 0, lose = 0, ping = 0, u1_dian = 0, u2_dian = 0;

	private ImageView iv_game_num;

	private TextView tv_user_gold;

	private ImageButton btn_open;

	private ImageButton btn_yao;

	private boolean isFirst;

	private AsyncImageLoader loader;

	private SDpopupWindow pop;

	private TextView pop_tv_text;

	private ImageView iv_saizhong;

	private boolean an_tishi;

	private TextView tv_user_tishi;

	private Button btn_kouxia;

	/* 声音控制 */
	private SoundPool sound_pool;
	// Maps local sound keys to SoundPool sample ids: key 1 plays when the cup closes, 2 while it
	// shakes, 3 when it opens, 10 on a local win and 12 on a local loss.
	private HashMap<Integer, Integer> soundPoolMap;

	private ImageView[] iv_saizi;

	private FrameLayout ltitle;
	private Button leftbu;

	private Dialog dialog_no_title_1btn, dialog_pop, dialog_no_title_2btn,
			dialog_no_title_2btn_nomal, dialog_tishi, dialog_loading;
	private TextView tv_dialog_pop, tv_no_title_2btn_text,
			tv_no_title_2btn_text_nomal, tv_no_title_2btn_title;
	private TextView tv_d_loading;
	private ImageView iv_no_title_2btn_bg, tv_no_title_2btn_title_img;
	private Button btn_no_title_1btn_btn, btn_no_title_2btn_btn1,
			btn_no_title_2btn_btn2, btn_no_title_2btn_btn1_nomal,
			btn_no_title_2btn_btn2_nomal, btn_ent;

	// Totals for the current round, index 0 local and index 1 opponent, each expected in the 3 to
	// 18 range of three dice.
	private int[] dianshu;// 点数
	// Index of the higher total, or -1 when both totals are equal (see getMaxIndex).
	private int winner;// 赢家下标

	/* 本人seqid所用 */
	private String seqid;

	/* 本地玩了几局 */
	private int game_num = 0;

	/* 服务器返回的时间 */
	private String vkey = "";

	/* 是否上传了数据 */
	private boolean isUploadData = false;

	/* 是否已经扣下骰盅 */
	private boolean isKou = false;

	/* 是否开了一次奖 */
	private boolean isOpen = false;

	/* 是否退出来 */
	private boolean isOut = false;

	// Message codes for handler: load success or failure, reveal a seat, replay the cup for the
	// next seat, and upload success or failure.
	private final int GETDATA_SUSSEC = 0;
	private final int GETDATA_FAIL = 1;
	private final int KAI_JIANG = 2;
	private final int DIAN_NAO = 3;
	/* 上传数据成功了 */
	private final int UPDATE_SUSSES = 4;
	/* 上传数据失败了 */
	private final int UPDATE_FINAL = 5;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated without a parent, so its root layout params are not taken from
		// container.
		View v = inflater.inflate(R.layout.yaosaizi_god, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// The order matters: init looks up the views the later steps use, and diolog_loading and
		// dialog_tishi must create tv_d_loading, tv_tishi and dialog_loading before getData
		// touches them.
		super.onActivityCreated(savedInstanceState);
		init();
		initSound();
		diolog_loading();
		dialog_tishi();
		shake();
		open();
		onTouchEvent();
		getData();
	}

	@Override
	public void onStart() {
		super.onStart();
		MobclickAgent.onEventBegin(getActivity(), "ysz_god_chelun");
	}

	private void initSound() {
		// Up to three streams at once, on the music stream; the loads run asynchronously, so a
		// sound played before its load finishes may not be heard.
		sound_pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1,
				sound_pool.load(getActivity(), R.raw.ysz_close, 1));
		soundPoolMap
				.put(2, sound_pool.load(getActivity(), R.raw.ysz_saizi, 1));
		soundPoolMap.put(3, sound_pool.load(getActivity(), R.raw.ysz_open, 1));
		soundPoolMap.put(10,
				sound_pool.load(getActivity(), R.raw.ysz_huanhu, 1));
		soundPoolMap
				.put(12, sound_pool.load(getActivity(), R.raw.ysz_daocai, 1));
	}

	// Looks up every view and builds the popup and the dialogs; it needs getView(), so it cannot
	// run before onCreateView has returned.
	private void init() {
		isFirst = true;

		// All per-seat arrays have length 2: index 0 is the local player and index 1 the opponent.
		img_head = new ImageView[2];
		tv_dianshu = new TextView[2];
		tv_name = new TextView[2];
		v_head_bg = new View[2];
		v_head = new View[2];
		v_win = new View[2];
		tv_all_dian = new TextView[2];
		tv_win_num = new TextView[2];
		tv_lose_num = new TextView[2];
		tv_ping_num = new TextView[2];

		dianshu = new int[2];

		img_head[0] = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_head1);
		img_head[1] = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_head2);

		tv_dianshu[0] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_dianshu1);
		tv_dianshu[1] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_dianshu2);

		tv_name[0] = (TextView) getView().findViewById(R.id.yaosaizi_god_name1);
		tv_name[1] = (TextView) getView().findViewById(R.id.yaosaizi_god_name2);

		v_head_bg[0] = getView().findViewById(R.id.yaosaizi_god_head_bg1);
		v_head_bg[1] = getView().findViewById(R.id.yaosaizi_god_head_bg2);

		v_head[0] = getView().findViewById(R.id.yaosaizi_god_u1);
		v_head[1] = getView().findViewById(R.id.yaosaizi_god_u2);

		v_win[0] = getView().findViewById(R.id.yaosaizi_god_win1);
		v_win[1] = getView().findViewById(R.id.yaosaizi_god_win2);

		tv_win_num[0] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_win_num1);
		tv_win_num[1] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_win_num2);

		tv_lose_num[0] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_lose_num1);
		tv_lose_num[1] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_lose_num2);

		tv_ping_num[0] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_ping_num1);
		tv_ping_num[1] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_ping_num2);

		tv_all_dian[0] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_all_dian1);
		tv_all_dian[1] = (TextView) getView().findViewById(
				R.id.yaosaizi_god_all_dian2);

		// Starts every counter box at 0; the restart action of the final round repeats the same
		// loop.
		for (int i = 0; i < tv_all_dian.length; i++) {
			tv_win_num[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
			tv_lose_num[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
			tv_ping_num[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
			tv_all_dian[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
		}

		iv_game_num = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_game_num);

		tv_user_gold = (TextView) getView().findViewById(
				R.id.yaosaizi_god_u1_gold);

		for (int i = 0; i < 2; i++) {
			v_head[i].setVisibility(View.INVISIBLE);
			v_win[i].setVisibility(View.INVISIBLE);
		}

		btn_open = (ImageButton) getView().findViewById(
				R.id.yaosaizi_god_open);
		btn_open.setVisibility(View.INVISIBLE);

		btn_yao = (ImageButton) getView().findViewById(R.id.yaosaizi_god_yao);
		btn_yao.setVisibility(View.INVISIBLE);
		// The button path turns off the drag gesture first, so that a later drag cannot start a
		// second roll.
		btn_yao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_saizhong.setOnTouchListener(null);
				yaoyiyao();
			}
		});

		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

		shake = new ShakeTools(getActivity());

		// Image callback: the loaded bitmap is applied only to a view whose tag still equals the
		// loaded path, and nothing happens if the fragment view is gone.
		loader = new AsyncImageLoader(getActivity(), 300, 3,
				new AsyncImageLoader.CallBack() {

					@Override
					public void loaded(String path, Bitmap bitmap) {
						if (getView() == null) {
							return;
						}
						ImageView iv = (ImageView) getView().findViewWithTag(
								path);
						if (iv != null && bitmap != null) {
							iv.setImageBitmap(bitmap);
						}
					}
				});

		pop = new SDpopupWindow(getActivity(), ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		pop.setContentView(R.layout.pop_kaijiang_tishi);
		pop.setAnimationStyle(R.style.Animations_PopDown_centshow);
		pop_tv_text = (TextView) pop
				.findViewById(R.id.pop_kaijiang_tishi_text);

		iv_saizhong = (ImageView) getView().findViewById(R.id.yaosaizi_god_zhong);

		tv_user_tishi = (TextView) getView().findViewById(
				R.id.yaosaizi_god_tishi);
		btn_kouxia = (Button) getView().findViewById(
				R.id.yaosaizi_god_zhaozi);
		iv_saizi = new ImageView[3];
		iv_saizi[0] = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_saizi1);
		iv_saizi[1] = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_saizi2);
		iv_saizi[2] = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_saizi3);

		// Start-of-match dialog: its button begins the first round by enabling shakes and closing
		// the cup; cancelling it closes the activity.
		dialog_no_title_1btn = new Dialog(getActivity(), 1);
		dialog_no_title_1btn.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		dialog_no_title_1btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_1btn.setCanceledOnTouchOutside(false);
		dialog_no_title_1btn.setCancelable(true);
		dialog_no_title_1btn.setContentView(R.layout.dialog_ysz_god_one);

		btn_no_title_1btn_btn = (Button) dialog_no_title_1btn
				.findViewById(R.id.dialog_ysz_god_one_btn);
		btn_no_title_1btn_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shake.registerSensorListener();
				kouXiaSaiZhong();
				dialog_no_title_1btn.dismiss();
			}
		});

		dialog_no_title_1btn.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});

		// Round banner, shown for 2 seconds at the start of each round after the first; it cannot
		// be cancelled.
		dialog_pop = new Dialog(getActivity(), 1);
		dialog_pop.getWindow().setBackgroundDrawableResource(R.color.transparent);
		dialog_pop.getWindow().setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog_pop.setCanceledOnTouchOutside(false);
		dialog_pop.setCancelable(false);
		dialog_pop.setContentView(R.layout.dialog_ysz_god);
		tv_dialog_pop = (TextView) dialog_pop
				.findViewById(R.id.dialog_ysz_god_text);

		// Round result dialog; the two buttons first mean quit and continue, and the final round
		// replaces them with ranking and restart.
		dialog_no_title_2btn = new Dialog(getActivity(), 1);
		dialog_no_title_2btn.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_no_title_2btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_2btn.setCanceledOnTouchOutside(false);
		dialog_no_title_2btn.setCancelable(false);
		dialog_no_title_2btn.setContentView(R.layout.dialog_ysz_tishi);

		iv_no_title_2btn_bg = (ImageView) dialog_no_title_2btn
				.findViewById(R.id.dialog_ysz_tishi_bg);
		tv_no_title_2btn_title_img = (ImageView) dialog_no_title_2btn
				.findViewById(R.id.dialog_ysz_tishi_title_img);
		tv_no_title_2btn_title = (TextView) dialog_no_title_2btn
				.findViewById(R.id.dialog_ysz_tishi_title);
		tv_no_title_2btn_text = (TextView) dialog_no_title_2btn
				.findViewById(R.id.dialog_ysz_tishi_text);
		btn_no_title_2btn_btn1 = (Button) dialog_no_title_2btn
				.findViewById(R.id.dialog_ysz_tishi_btn);
		btn_no_title_2btn_btn2 = (Button) dialog_no_title_2btn
				.findViewById(R.id.dialog_ysz_tishi_btn1);

		btn_no_title_2btn_btn2.setText("继续比赛");
		btn_no_title_2btn_btn2.setOnClickListener(goGameListener);

		btn_no_title_2btn_btn1.setText("不玩了");
		btn_no_title_2btn_btn1.setOnClickListener(finishListener);

		// Warning shown when the player quits between rounds; its buttons reuse the continue and
		// finish listeners.
		dialog_no_title_2btn_nomal = new Dialog(getActivity(), 1);
		dialog_no_title_2btn_nomal.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_no_title_2btn_nomal.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_2btn_nomal.setCanceledOnTouchOutside(false);
		dialog_no_title_2btn_nomal.setCancelable(false);
		dialog_no_title_2btn_nomal.setContentView(R.layout.dialog_tishi);

		tv_no_title_2btn_text_nomal = (TextView) dialog_no_title_2btn_nomal
				.findViewById(R.id.dialog_tishi_text);
		btn_no_title_2btn_btn1_nomal = (Button) dialog_no_title_2btn_nomal
				.findViewById(R.id.dialog_tishi_btn);
		btn_no_title_2btn_btn2_nomal = (Button) dialog_no_title_2btn_nomal
				.findViewById(R.id.dialog_tishi_btn1);

		tv_no_title_2btn_text_nomal.setText("亲爱的摇迷，强行退出会扣除2枚金币。前100名都有奖，再摇一盘？");
		btn_no_title_2btn_btn2_nomal.setText("继续摇");
		btn_no_title_2btn_btn2_nomal.setOnClickListener(goGameListener);

		btn_no_title_2btn_btn1_nomal.setText("晓得了");
		btn_no_title_2btn_btn1_nomal.setOnClickListener(finishListener);

		ltitle = (FrameLayout) getView().findViewById(R.id.yaosaizi_god_title);
		leftbu = (Button) getView().findViewById(R.id.btn_head_saizi_left);
		leftbu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});
		// The yaoRunnable instance is created here, before any shake can post it to handler.
		btn_kouxia.setOnClickListener(kouxiasaizhongListener);
		yaoRunnable = new YaoYiYaoRunnable();
	}

	/** 屏幕触屏事件 */
	@SuppressLint("ClickableViewAccessibility") private void onTouchEvent() {
		// Every touch-down anywhere on the screen toggles the title bar, and returning true
		// consumes the event.
		getView().setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					if (ltitle.getVisibility() == View.GONE) {
						ltitle.setVisibility(View.VISIBLE);
					} else {
						ltitle.setVisibility(View.GONE);
					}
				}
				return true;
			}
		});
	}

	// Clears both total images and highlights seat 0; the open animation runs only on the first
	// call, because isOpen stays true afterwards.
	private void reSetView() {

		for (int i = 0; i < 2; i++) {
			tv_dianshu[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[0].setBackgroundResource(R.drawable.ysz_head_bg_p);

		if (!isOpen) {
			Animation an = AnimationUtils.loadAnimation(getActivity(),
					R.anim.ysz_saizhong1);
			iv_saizhong.startAnimation(an);
		}
		isOpen = true;
		tv_user_tishi.setVisibility(View.INVISIBLE);
	}

	// Every shake event keeps isYao true and pushes yaoRunnable 500 ms further out, so a
	// continuous shake keeps one YaoYiYaoThread looping until the device is still.
	private void shake() {
		shake.setListenerTime(100);
		shake.setVibrator(false);
		shake.setOnShakeListener(new OnShakeListener() {
			@Override
			public void OnShake() {
				if (!isPlay) {
					isPlay = true;
				}

				// Checking and creating yaoThread under the same lock that the thread uses to
				// clear it means a shake can never find a thread that is about to exit and skip
				// starting a new one.
				synchronized (YaoSaiZiGodFragment.this) {
					isYao = true;
					if (yaoThread == null) {
						yaoThread = new YaoYiYaoThread();
						yaoThread.start();
					}
				}

				btn_yao.setVisibility(View.INVISIBLE);
				btn_open.setVisibility(View.INVISIBLE);

				// Removing before reposting keeps a single pending end-of-shake runnable, which is
				// what makes the 500 ms count from the last shake.
				handler.removeCallbacks(yaoRunnable);
				handler.postDelayed(yaoRunnable, 500);
			}
		});
	}

	/** 摇一摇动画完成后提示 点击开奖 */
	private void yaoyiyao() {
		// Single roll started by the button or by a drag: shakes stop, the dice sound and cup
		// animation play, and at the end the open button appears; the stream id is kept so that
		// the sound can be paused then.
		shake.unregisterSensorListener();
		isPlay = true;
		final int stream_id = sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0,
				1);

		Animation an = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ysz_yaoyiyao);
		iv_saizhong.startAnimation(an);

		an.setAnimationListener(new Animation.AnimationListener() {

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
				sound_pool.pause(stream_id);
			}
		});
		btn_yao.setVisibility(View.INVISIBLE);
	}

	private void open() {
		// Opening the cup turns off both input paths, hides the prompt and starts kaijiang while
		// the open animation plays.
		btn_open.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				shake.unregisterSensorListener();
				iv_saizhong.setOnTouchListener(null);
				btn_open.setVisibility(View.INVISIBLE);
				tv_user_tishi.setVisibility(View.INVISIBLE);
				kaijiang();
				sound_pool.play(soundPoolMap.get(3),1,1,0,0,1);
				Animation an = AnimationUtils.loadAnimation(getActivity(),
						R.anim.ysz_saizhong1);
				iv_saizhong.startAnimation(an);
			}
		});
	}
	
	

	/** 摇一摇开奖 */
	private void kaijiang() {
		// Background sequencer for one reveal. For seat 0 it posts KAI_JIANG 0, waits 4 seconds,
		// posts DIAN_NAO 1 and waits 1 second. For seat 1 it posts KAI_JIANG 1 and no DIAN_NAO,
		// because i + 1 reaches 2. isOut is checked around each sleep so that a destroyed fragment
		// stops the sequence.
		new Thread() {

			@Override
			public void run() {
				for (int i = 0; i < 2 && i < list.size(); i++) {
					try {
						if (isOut)
							return;
						
						Message msg = new Message();
						msg.what = KAI_JIANG;
						msg.arg1 = i;
						
						handler.sendMessage(msg);
						sleep(2000);
						
						if (isOut)
							return;
						
						handler.post(new Runnable() {

							@Override
							public void run() {
								
							}
						});
						
						sleep(2000);
						if (isOut)
							return;

						// Only a seat that has a following seat triggers the replay animation for
						// that next seat.
						if (i + 1 >= 2 || i + 1 >= list.size()) {

						} else {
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

	/**
	 * 轮到哪个人点踩了
	 * 
	 * @param item
	 */
	private void dianNao(int item) {
		// Plays the opponent's turn visually: highlight seat item, show its name, then chain
		// close, shake and open animations, each starting from the previous one's end callback.
		for (int i = 0; i < 2; i++) {
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[item].setBackgroundResource(R.drawable.ysz_head_bg_p);

		tv_user_tishi.setVisibility(View.VISIBLE);
		tv_user_tishi.setText(list.get(item).getName());

		Animation an = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ysz_saizhong_close1);
		iv_saizhong.startAnimation(an);
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);

		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation an = AnimationUtils.loadAnimation(getActivity(),
						R.anim.ysz_yaoyiyao);
				iv_saizhong.startAnimation(an);
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);

				an.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Animation an = AnimationUtils.loadAnimation(
								getActivity(), R.anim.ysz_saizhong1);
						iv_saizhong.startAnimation(an);

						sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);

						tv_user_tishi.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
	}

	/**
	 * 弹出popwindow，设置骰子点数
	 * 
	 * @param item
	 */
	private void setPopView(final int item) {
		// Banding of the total: below 10, then 10 to 14, then 15 and above. For example d = 12
		// takes the middle branch.
		int d = dianshu[item];
		if (d < 10) {
			pop_tv_text.setText(d + "点，倒霉到家了！");
			pop_tv_text.append(Utils.getSpannableTextSize(getActivity(), 16,
					"\n" + getResources().getString(R.string.ysz_3d)));
		} else if (d >= 10 && d < 15) {
			pop_tv_text.setText(d + "点，旺财快来啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(getActivity(), 16,
					"\n" + getResources().getString(R.string.ysz_10d)));
		} else {
			pop_tv_text.setText(d + "点， 手气不错啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(getActivity(), 16,
					"\n" + getResources().getString(R.string.ysz_15d)));
		}
		// The popup sits at the bottom, raised by one sixth of the screen height.
		pop.showAtLocation(
				getView(),
				Gravity.BOTTOM,
				0,
				(int) getResources().getDisplayMetrics().heightPixels / 6);
		pop.dismiss(2000);
		setDianShu(tv_dianshu[item], d);

		// Seat 1 is revealed last, so this block closes the round: it adds both totals to the
		// running sums and counts the round.
		if (item == 1) {// 最后一个人开完之后

			isPlay = false;
			game_num++;

			u1_dian += dianshu[0];
			u2_dian += dianshu[1];

			// The result is copied now because uploadGame may parse new totals, and randomNum may
			// reset winner, during the 3 second delay.
			final int roundWinner = winner;
			handler.postDelayed(new Runnable() { // 设置自己是胜还是负

						@Override
						public void run() {

							if (isOut)
								return;

							for (int i = 0; i < 2; i++) {
								v_win[i].setVisibility(View.INVISIBLE);
							}
							// A tie (-1) shows no win marker on either seat.
							if (roundWinner != -1) {
								v_win[roundWinner].setVisibility(View.VISIBLE);
							}

							tv_no_title_2btn_text.setGravity(Gravity.CENTER);

							if (roundWinner == 0) {
								win++;
								sound_pool.play(soundPoolMap.get(10), 1, 1, 0,
										0, 1);
								tv_no_title_2btn_title.setText("胜");
							} else if (roundWinner == -1) {
								ping++;
								tv_no_title_2btn_title.setText("平");
							} else {
								lose++;
								sound_pool.play(soundPoolMap.get(12), 1, 1, 0,
										0, 1);
								tv_no_title_2btn_title.setText("负");
							}

							tv_no_title_2btn_title_img
									.setImageResource(getGameSmallNumResId(game_num));
							// Score line with the counts highlighted; the total shown is the local
							// player's running sum u1_dian.
							String text = "成绩：胜<font color='#F3FC0B'>" + win
									+ "</font>" + "负<font color='#F3FC0B'>"
									+ lose + "</font>" + "平<font color='"
									+ "#F3FC0B'>" + ping + "</font>" + "  总点数"
									+ u1_dian;
							tv_no_title_2btn_text.setText(Html.fromHtml(text));

							tv_win_num[0].setText(Utils.numTextToImg(
									getActivity(), win, 0));
							tv_lose_num[0].setText(Utils.numTextToImg(
									getActivity(), lose, 0));
							tv_ping_num[0].setText(Utils.numTextToImg(
									getActivity(), ping, 0));
							tv_all_dian[0].setText(Utils.numTextToImg(
									getActivity(), u1_dian, 0));

							tv_win_num[1].setText(Utils.numTextToImg(
									getActivity(), lose, 0));
							tv_lose_num[1].setText(Utils.numTextToImg(
									getActivity(), win, 0));
							tv_ping_num[1].setText(Utils.numTextToImg(
									getActivity(), ping, 0));
							tv_all_dian[1].setText(Utils.numTextToImg(
									getActivity(), u2_dian, 0));

							// Round 11 closes the match: the dialog gets the end background, can
							// be cancelled to leave, and its buttons change to ranking and
							// restart.
							if (game_num == 11) {
								iv_no_title_2btn_bg
										.setImageResource(R.drawable.ysz_god_dialog_2btn_endbg);

								dialog_no_title_2btn
										.setCancelable(true);
								dialog_no_title_2btn
										.setOnCancelListener(new OnCancelListener() {

											@Override
											public void onCancel(
													DialogInterface dialog) {
												getActivity().finish();
											}
										});
								// getWinRage turns the local win count into a shown percentage of
								// beaten users.
								tv_no_title_2btn_text.append("\n您打败了"
										+ getWinRage(win) + "的用户");
								btn_no_title_2btn_btn1.setText("查看排名");
								btn_no_title_2btn_btn1
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												Intent i = new Intent(
														getActivity(),
														YSZGodSortActivity.class);
												startActivity(i);
												getActivity().finish();
											}
										});

								btn_no_title_2btn_btn2.setText("重新比赛");
								btn_no_title_2btn_btn2
										.setBackgroundResource(R.drawable.ysz_god_dialog_btn_yellow);
								btn_no_title_2btn_btn2
										.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View v) {
												iv_no_title_2btn_bg
														.setImageResource(R.drawable.ysz_god_dialog_2btn_bg);
												btn_no_title_2btn_btn2
														.setBackgroundResource(R.drawable.ysz_god_dialog_btn_blue);

												dialog_no_title_2btn
														.setCancelable(false);
												dialog_no_title_2btn
														.setOnCancelListener(null);
												dialog_no_title_2btn.dismiss();

												// Restart: zero the round counter and every tally,
												// then continue as goGameListener does, waiting for
												// the upload if it is still running.
												game_num = 0;
												for (int i = 0; i < tv_all_dian.length; i++) {
													tv_win_num[i]
															.setText(Utils
																	.numTextToImg(
																			getActivity(),
																			0, 0));
													tv_lose_num[i]
															.setText(Utils
																	.numTextToImg(
																			getActivity(),
																			0, 0));
													tv_ping_num[i]
															.setText(Utils
																	.numTextToImg(
																			getActivity(),
																			0, 0));
													tv_all_dian[i]
															.setText(Utils
																	.numTextToImg(
																			getActivity(),
																			0, 0));
												}

												win = 0;
												lose = 0;
												ping = 0;
												u1_dian = 0;
												u2_dian = 0;

												if (isUploadData) {
													tv_d_loading.setText("提交数据中...");
													dialog_loading.show();
												} else {
													getData();
												}

												// Puts the normal quit and continue actions back on
												// the dialog buttons for the rounds that follow.
												btn_no_title_2btn_btn1
														.setText("不玩了");
												btn_no_title_2btn_btn2
														.setText("继续比赛");

												btn_no_title_2btn_btn1
														.setOnClickListener(finishListener);
												btn_no_title_2btn_btn2
														.setOnClickListener(goGameListener);
											}
										});
							}
							dialog_no_title_2btn.show();
						}
					}, 3000);

			// Marks an upload as running before the thread starts, so that a continue press in the
			// meantime waits on the loading dialog instead of calling getData.
			isUploadData = true;
			// This local result code (1 win, 2 tie, 0 loss) hides the win counter field inside
			// this block.
			int win;
			if (winner == 0) { // 获胜
				win = 1;
			} else if (winner == -1) {
				win = 2;
			} else {
				win = 0;
			}
			uploadGame(dianshu[0], win, game_num); // 上传数据
		}
	}

	// Continue action: if the round's upload is still running it shows the loading dialog, and the
	// UPDATE_SUSSES message later calls getData only because that dialog is showing.
	private OnClickListener goGameListener = new OnClickListener() {

		@Override
		public void onClick(View v) {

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

	/** 不玩了监听器 */
	private OnClickListener finishListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// From the result dialog between rounds, quitting first shows the warning dialog;
			// after round 11, or from the warning dialog itself, the activity closes.
			if (dialog_no_title_2btn.isShowing()) {
				dialog_no_title_2btn.dismiss();
				if (game_num != 11) {
					dialog_no_title_2btn_nomal.show();
					return;
				}
			}
			getActivity().finish();
		}
	};

	/** 在骰盅上滑动超过30像素时摇一摇 */
	private OnTouchListener saizhongTouchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				p = new Point();
				p.x = (int) event.getX();
				p.y = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// A drag counts when either axis moves more than 30 pixels. For example, down at
				// (100,100) and up at (100,135) moves 35 on y and starts a roll.
				if (Math.abs(p.x - event.getX()) > 30
						|| Math.abs(p.y - event.getY()) > 30) {
					yaoyiyao();
					btn_yao.setVisibility(View.INVISIBLE);
					iv_saizhong.setOnTouchListener(null);
				}
				break;
			}
			return true;
		}
	};

	/**
	 * 向服务器提交胜负相关数据
	 * 
	 * @param dian
	 *            点数
	 * @param win
	 *            1胜，2平，0负
	 * @param game_num
	 *            第几局游戏
	 */
	private void uploadGame(final int dian, final int win, final int game_num) {
		// Sends the round result from a worker thread. On success it stores the next seqid and the
		// next round's totals, waits for the popup to close, clears isUploadData and sends
		// UPDATE_SUSSES. Each caught exception sends UPDATE_FINAL.
		new Thread() {

			@Override
			public void run() {
				try {
					ServerAPI api = new ServerAPI(getActivity());
					// vkey is the server time taken from the opponent load, and the final flag is
					// true only for round 11.
					String data = api.updateGodGame("", seqid, game_num, vkey,
							dian, win, game_num == 11);

					// After the final round the opponent list is dropped so that the next getData
					// fetches a new opponent and seqid.
					if (game_num == 11) {
						list = null;
					} else {
						seqid = new JSONObject(data).getString("seqid");
					}

					// The reply also carries both totals for the next round, so they are fixed
					// before the player rolls.
					dianshu = paserDianShu(data);

					while (pop.isShowing()) {
						try {
							sleep(1000);// 等待弹出框消失，否则获取数据之后该弹出框会被等待数据的弹出框挡住
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					isUploadData = false;
					handler.sendEmptyMessage(UPDATE_SUSSES);
				} catch (ClientProtocolException e) {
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

	/**
	 * 设置骰子摇到的点数
	 * 
	 * @param tv
	 * @param dian
	 */
	private void setDianShu(final TextView tv, final int dian) {
		// Shows the total as digit images: below 10 one digit, otherwise a 1 on the left and dian
		// - 10 on the right. For example, 14 shows 1 and 4.
		if (dian < 10) {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(dian), 0, 0,
					0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(1),
					0, getDianRes(dian - 10), 0);
		}
		Animation an = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ysz_num_ss);
		tv.startAnimation(an);

		// Splits the total into three dice: start each at 1 (sum 3), then raise a random die,
		// stepping to the next die when one is already 6, until the sum matches. For example, 5
		// ends as two dice raised once or one die raised twice.
		final int[] d = new int[3];// 存放三个骰子的点数

		for (int i = 0; i < d.length; i++) {
			d[i] = 1;
		}

		Random random = new Random();
		while (true) {
			int sum = 0;
			for (int i = 0; i < d.length; i++) {
				sum += d[i];
			}

			if (sum == dian) {
				break;
			}

			int b = random.nextInt(3);
			while (d[b] == 6) {
				b++;
				if (b == d.length) {
					b = 0;
				}
			}
			d[b] = d[b] + 1;

		}
		for (int i = 0; i < d.length; i++) {
			setSaizi(iv_saizi[i], d[i]);
		}

	}

	/**
	 * 获取数字资源
	 * 
	 * @param dian
	 * @return
	 */
	private int getDianRes(int dian) {
		// Maps a single digit 0 to 9 to its image; any other value returns 0.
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

	/**
	 * 设置骰子图片
	 * 
	 * @param iv
	 * @param dian
	 */
	private void setSaizi(final ImageView iv, final int dian) {
		// Die faces 1 to 6 set an image; 0 and any other value leave the view as it is.
		switch (dian) {
		case 0:

			break;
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

	// Generic notice dialog with a single button. By default the button dismisses it, reloads and
	// shows the loading dialog; getData replaces that action with closing the activity when the
	// coin checks fail.
	private void dialog_tishi() {
		dialog_tishi = new Dialog(getActivity(), 1);
		dialog_tishi.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_tishi.setCancelable(false);
		dialog_tishi.setCanceledOnTouchOutside(false);
		dialog_tishi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		tv_tishi = (TextView) dialog_tishi.findViewById(R.id.dialog_tishi_text);
		btn_ent = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		dialog_tishi.findViewById(R.id.dialog_tishi_btn1).setVisibility(
				View.GONE);
		btn_ent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog_tishi.dismiss();
				getData();
				dialog_loading.show();
			}
		});
	}

	// Loading dialog shared by data loads and upload waits; cancelling it closes the activity.
	private void diolog_loading() {
		dialog_loading = new Dialog(getActivity(), 1);
		dialog_loading.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_loading.setContentView(R.layout.dialog_submit);
		tv_d_loading = (TextView) dialog_loading
				.findViewById(R.id.dialog_submit_text);
		dialog_loading.setCanceledOnTouchOutside(false);
		dialog_loading.setCancelable(true);
		dialog_loading.setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				getActivity().finish();
			}
		});
	}

	private TextView tv_tishi;

	// Starts a round. With a cached opponent it posts GETDATA_SUSSEC straight away. Otherwise it
	// checks coins, then loads the opponent and both totals on a worker thread.
	private void getData() {
		reSetView();

		if (list == null) {
			// 播放欢迎音
			Utils.playSound(getActivity(), R.raw.mp3_06);

			SharePref share = new SharePref(getActivity());
			// Fewer than 2 coins blocks play: shakes stop and the notice button only closes the
			// activity.
			if (share.getInitialCoins() < 2) {
				shake.unregisterSensorListener();
				tv_tishi.setText(getResources().getString(
						R.string.ysz_god_need_gold));

				btn_ent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						getActivity().finish();
					}
				});
				dialog_tishi.show();
				return;
			}

			dialog_loading.show();
			new Thread() {

				@Override
				public void run() {
					try {
						SharePref share = new SharePref(getActivity());
						String img_path = "";
						int coin = 0;
						String name = "本人";
						String uid = "0";
						String bimg_path = "";

						// A logged-in player is shown with the stored name, picture and uid;
						// otherwise name and uid keep their defaults and only the coin count is
						// read.
						if (share.getLogin()) {
							img_path = share.getUploadPic();
							name = share.getUserName();
							coin = share.getInitialCoins();
							uid = share.getUid();
							bimg_path = img_path;
						} else {
							coin = share.getInitialCoins();
							// A player who is not logged in and has more than 5000 coins is
							// stopped on the UI thread, and no request is sent.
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
												getActivity().finish();
											}
										});
										dialog_tishi.show();
									}
								});
								return;
							}
						}

						list = new ArrayList<Gamer>();
						ServerAPI api = new ServerAPI(getActivity());
						String data = api.getGodGamer("");
						// The server time in nowtime is kept in vkey and sent back with each
						// round's upload.
						vkey = new JSONObject(data).getString("nowtime");
						list.add(api.paserGamer(data));
						dianshu = paserDianShu(data);
						seqid = list.get(0).getSeqid();
						// The coin balance from the reply replaces the stored balance before the
						// round starts.
						share.saveInitialCoins(new JSONObject(data)
								.getInt("ucoin"));
						// The local player is put in front, so the server's opponent moves to
						// index 1; it shares the opponent's seqid and W value.
						list.add(0, new Gamer(img_path, name, coin, Integer
								.valueOf(uid), bimg_path, list.get(0).getSeqid(), list.get(0).getW()));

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
			handler.sendEmptyMessage(GETDATA_SUSSEC);
		}
	}

	// Runs on the UI thread after each successful load; the welcome popup shows on every round.
	private void initData() {

		pop_tv_text.setText(R.string.ysz_wellcome);
		pop.showAtLocation(getView(), Gravity.BOTTOM, 0, (int) getResources()
				.getDisplayMetrics().heightPixels / 6);
		pop.dismiss(1000);

		// The loop only runs while isFirst is true: seats fade in 800 ms apart, and seat 1 also
		// gets a seated popup at the same delay.
		for (int i = 0; i < 2 && isFirst && i < list.size(); i++) {
			v_head[i].setVisibility(View.VISIBLE);
			Animation an = new AlphaAnimation(0, 1);
			an.setDuration(300);
			an.setRepeatCount(0);
			an.setStartOffset(i * 800);
			v_head[i].startAnimation(an);

			if (i > 0) {
				handler.postDelayed(new GamerStartRunnable(i), i * 800);
			}
		}

		// From the second round on: close the cup, show the round banner for game_num + 1, and
		// enable shakes when it closes after 2 seconds.
		if (!isFirst) {
			kouXiaSaiZhong();

			dialog_pop.show();
			tv_dialog_pop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					getGameNumResId(game_num + 1));
			iv_game_num.setImageResource(getGameNumResBg(game_num + 1));
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isOut) {
						return;
					}
					shake.registerSensorListener();
					dialog_pop.dismiss();
				}
			}, 2000);
		}

		// The first round waits for the start dialog, whose button enables shakes and closes the
		// cup; isFirst is still true here because GamerStartRunnable clears it 800 ms later.
		if (isFirst) {
			startTishi();
			shake.unregisterSensorListener();
			dialog_no_title_1btn.show();
		}

		// The winner is taken from the totals that this load supplied.
		winner = getMaxIndex(dianshu);
		Gamer g;

		// Only seat 0's picture is loaded here.
		for (int i = 0; i < 1; i++) {
			g = list.get(i);
			String url = g.getImage();
			Bitmap b = loader.loadImage(url);

			if (b != null) {
				img_head[i].setImageBitmap(b);
				// A bitmap that is already available replaces the URL tag, so the loader callback
				// for that URL no longer finds this view.
				img_head[i].setTag("");
			} else {
				// 头像地址为空时，随机填充一个
				if (url.trim().equals("")) {
					SharePref sp = new SharePref(getActivity());
					int id = getResources().getIdentifier(
							sp.getRandomHeadPic_str(), "drawable",
							"com.galsalia.tv.sntv");
					img_head[i].setImageResource(id);
				} else {
					img_head[i].setImageResource(R.drawable.head);
					// Placeholder picture for now; the URL tag lets the loader callback find this
					// view and set the real picture.
					img_head[i].setTag(url);
				}
			}
		}

		tv_name[0].setText(list.get(0).getName());
		tv_name[1].setText(list.get(1).getName());

		// The stored coin count is drawn with 14dp converted to pixels as the third argument,
		// where the counter boxes pass 0.
		tv_user_gold.setText(Utils.numTextToImg(getActivity(),
				new SharePref(getActivity()).getInitialCoins(),
				(int) TypedValue
						.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
								getResources().getDisplayMetrics())));

		// The cup counts as open until kouXiaSaiZhong runs, so kouxiasaizhongListener can still
		// close it.
		isKou = false;
	}

	/** 提示玩家就坐 */
	class GamerStartRunnable implements Runnable {
		private int i;

		public GamerStartRunnable(int i) {
			this.i = i;
		}

		@Override
		public void run() {
			if (isOut)
				return;
			pop_tv_text.setText("玩家" + list.get(i).getName()
					+ "就坐\n正在等待其他玩家加入...");
			pop.showAtLocation(
					getView(),
					Gravity.BOTTOM,
					0,
					(int) getResources().getDisplayMetrics().heightPixels / 6);

			if (i == 1) {
				pop.dismiss(500);
				isFirst = false;
			}
		}
	}

	// Fallback totals in 3 to 18, matching three dice; it also sets winner as a side effect.
	private int[] randomNum() {
		Random r = new Random();
		int[] dianshu = new int[2];
		for (int i = 0; i < 2; i++) {
			dianshu[i] = r.nextInt(16) + 3;// 3-18
		}
		winner = getMaxIndex(dianshu);
		return dianshu;
	}

	/** 游戏提示 */
	private void startTishi() {

	}

	/** 数组中查找最大值的下标，如果最大值有重，则返回-1 */
	private int getMaxIndex(int[] arr) {
		// The first pass keeps the last index holding the largest value, and the second pass
		// returns -1 if any other index has the same value. For example, [12,12] gives -1 and
		// [9,14] gives 1.
		int max = 0;
		for (int i = 0; i < arr.length; i++) {
			max = (arr[max] <= arr[i]) ? i : max;
		}
		for (int i = 0; i < arr.length; i++) {
			if (i != max && arr[max] == arr[i]) {
				max = -1;
				break;
			}
		}
		return max;
	}

	/** 摇晃结束 */
	class YaoYiYaoRunnable implements Runnable {
		@Override
		public void run() {
			isYao = false;
			SDLog.i("info", "摇 结束");
		}
	}

	// Shake loop: every 500 ms it plays the dice sound and restarts the cup animation on the UI
	// thread, and it exits once yaoRunnable has cleared isYao.
	class YaoYiYaoThread extends Thread {
		@Override
		public void run() {
			sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
			SDLog.i("info", "摇 开始");
			while (true) {
				// Cleared on exit, under the same lock as the shake check, so the next shake
				// starts a fresh thread.
				synchronized (YaoSaiZiGodFragment.this) {
					if (!isYao) {
						yaoThread = null;
						break;
					}
				}
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
				handler.post(new Runnable() {

					@Override
					public void run() {
						Animation an = AnimationUtils.loadAnimation(
								getActivity(), R.anim.ysz_yaoyiyao);
						iv_saizhong.startAnimation(an);

						an.setAnimationListener(new Animation.AnimationListener() {

							@Override
							public void onAnimationStart(Animation animation) {
							}

							@Override
							public void onAnimationRepeat(Animation animation) {
							}

							@Override
							public void onAnimationEnd(Animation animation) {
								// Every finished shake animation shows the open button and the
								// local player's name.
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
		}
	}

	// Closes the cup; only when the animation ends does the roll button appear and the drag
	// gesture become active, so a roll cannot start mid-animation.
	private void kouXiaSaiZhong() {
		Animation an = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ysz_saizhong_close1);
		iv_saizhong.startAnimation(an);
		an.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				btn_yao.setVisibility(View.VISIBLE);
				iv_saizhong.setOnTouchListener(saizhongTouchListener);
			}
		});
		isKou = true;
		an_tishi = false;
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
	}

	/** 切换标题栏显示，并扣下骰盅 */
	private OnClickListener kouxiasaizhongListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (ltitle.getVisibility() == View.GONE) {
				ltitle.setVisibility(View.VISIBLE);
			} else {
				ltitle.setVisibility(View.GONE);
			}

			// Toggles the title bar on every press but closes the cup only when it is not already
			// closed.
			if (!isKou) {
				kouXiaSaiZhong();
			}
		}
	};

	// Runs on the main thread, which the fragment is created on, and discards every message once
	// the fragment is destroyed.
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			if (isOut)
				return;

			switch (msg.what) {
			case GETDATA_SUSSEC:
				dialog_loading.dismiss();
				initData();
				break;
			case GETDATA_FAIL:
				dialog_loading.dismiss();
				// No opponent was loaded; the hint button's default action loads again.
				list = null;
				tv_tishi.setText("网络连接失败，请重试");
				dialog_tishi.show();
				break;

			case KAI_JIANG:
				setPopView(msg.arg1);
				break;

			case DIAN_NAO:
				dianNao(msg.arg1);
				break;

			// Continues to the next round only when a continue press is waiting on the loading
			// dialog; otherwise the continue press itself calls getData later.
			case UPDATE_SUSSES:
				if (dialog_loading.isShowing()) {
					dialog_loading.dismiss();
					getData();
				}
				break;
			case UPDATE_FINAL:

				// A failed upload shows the loading dialog with no retry, and cancelling it closes
				// the activity.
				dialog_loading.show();
				break;
			}
		}
	};

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The flag stops pending handler work and the reveal thread; after release the sound pool
		// cannot play again.
		isOut = true;
		an_tishi = false;
		shake.unregisterSensorListener();
		sound_pool.release();
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * 获取当前是否是第几局游戏
	 * 
	 * @param game_num
	 * @return 返回游戏局数的字样
	 */
	private int getGameNumResId(int game_num) {
		// Large round label for rounds 1 to 11; any other value, including 0, falls back to round
		// 1.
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

	/**
	 * 获取当前是第几局游戏
	 * 
	 * @param game_num
	 * @return
	 */
	private int getGameSmallNumResId(int game_num) {
		// Small round label in the result dialog, with the same 1 to 11 range and fallback.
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

	/**
	 * 获取当前局数背景图
	 * 
	 * @param game_num
	 * @return
	 */
	private int getGameNumResBg(int game_num) {
		// Round background image, with the same 1 to 11 range and fallback.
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

	/**
	 * 解析摇到的点数
	 * 
	 * @param data
	 *            json
	 * @return 点数
	 */
	private int[] paserDianShu(String data) {
		int[] dianshu = new int[2];
		try {
			JSONObject obj = new JSONObject(data);
			// Both keys must be present and not blank. Otherwise, or when the JSON fails to parse,
			// random totals are used.
			if (obj.has("a") && obj.has("b")
					&& !obj.getString("a").trim().equals("")
					&& !obj.getString("b").trim().equals("")) {
				int a = obj.getInt("a");
				int b = obj.getInt("b");
				dianshu[0] = a;
				dianshu[1] = b;
			} else {
				dianshu = randomNum();
			}
		} catch (JSONException e) {
			e.printStackTrace();
			dianshu = randomNum();
		}
		return dianshu;
	}

	/**
	 * 获取游戏获胜率
	 * 
	 * @param winnum
	 * @return
	 */
	private String getWinRage(int winnum) {
		// The shown rate grows with the number of wins. For example, 8 wins gives 75 plus 0 to 14,
		// so 75% to 89%; 11 wins gives 99% and 0 wins 5%. Any other count stays at 100%.
		Random r = new Random();
		int winrate = 100;

		if (winnum == 11) {
			winrate = 99;
		} else if (winnum == 10) {
			winrate = 95 + r.nextInt(4);
		} else if (winnum == 9) {
			winrate = 90 + r.nextInt(5);
		} else if (winnum == 8) {
			winrate = 75 + r.nextInt(15);
		} else if (winnum == 7) {
			winrate = 65 + r.nextInt(15);
		} else if (winnum == 6) {
			winrate = 55 + r.nextInt(15);
		} else if (winnum == 5) {
			winrate = 45 + r.nextInt(15);
		} else if (winnum == 4) {
			winrate = 35 + r.nextInt(15);
		} else if (winnum == 3) {
			winrate = 25 + r.nextInt(15);
		} else if (winnum == 2) {
			winrate = 15 + r.nextInt(15);
		} else if (winnum == 1) {
			winrate = 5 + r.nextInt(15);
		} else if (winnum == 0) {
			winrate = 5;
		}
		String srate = winrate + "%";
		return srate;
	}

	@Override
	public void onStop() {
		super.onStop();
		// Closes the analytics event that onStart opened.
		MobclickAgent.onEventEnd(getActivity(), "ysz_god_chelun");
	}
}
