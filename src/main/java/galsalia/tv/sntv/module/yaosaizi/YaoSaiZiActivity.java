/*
 * Runs a dice-cup betting round for 2, 4 or 6 seats, where the computer players fetched from the
 * server come first and the code treats index player_count - 1 as the local user. Point totals for
 * every seat are drawn up front in randomNum and steered by the length of the server string w. The
 * computer seats then roll one by one from a worker thread that posts DIAN_NAO and KAI_JIANG
 * messages to handler. The user's own roll, by shake, drag or button, only animates before the
 * open button reveals the preset total. setPopView on the last seat settles coins, shows the
 * result dialog and starts uploadGame, whose reply supplies the next seqid and w before getData
 * starts the next round with the same list. In the 2-seat mode the user may instead surrender for
 * half the bet through uploadGameSurrender.
 */
package galsalia.tv.sntv.module.yaosaizi;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.DuzhuDialog;
import galsalia.tv.sntv.view.SDpopupWindow;

/**
 * 摇色子 2人/4人/6人
 */
@SuppressLint({ "HandlerLeak", "ShowToast" })
public class YaoSaiZiActivity extends Activity{
	// Read from the intent in onCreate, and any value other than 2, 4 or 6 becomes 4. Every seat
	// array is sized by it, and the code treats index player_count - 1 as the local user.
	private int player_count = 0; // 玩家数量

	// Stake per seat. It starts at 10 and is replaced by the number entered in the bet dialog;
	// each loser pays it and the winner collects it from every other seat.
	private int bet = 10; // 下注额
	// Set by kaijiang and yaoyiyao, and cleared when the user's total is revealed in setPopView or
	// on a surrender. While true, onDestroy deducts the bet from the stored coins; while false,
	// each shake event does.
	private boolean isPlay = false; // 是否开始开奖
	// Set when a settlement upload starts and cleared only after the server replies; the replay
	// button checks it so the next round waits for the new seqid.
	private boolean isUploadData = false;// 是否正在提交数据
	// Set once the cup is closed for the user's roll and reset in initData, so the title-bar
	// button closes the cup at most once per round.
	private boolean isKou = false; // 是否是摇后扣子
	// Payout multiplier for a user win in the 2-seat mode, set by boyiba and reset to 1 by
	// getData. A value of 0.5 marks a surrender, and the UPDATE_FINAL retry uses it to choose
	// uploadGameSurrender.
	private float rate = 1; // 胜利倍数
	// Guards the one-time cup-opening animation in reSetView; nothing sets it back to false.
	private boolean isOpen = false; // 是否开启色盅
	// Set in onDestroy; handler, the round thread and the delayed runnables check it so they stop
	// touching views once the activity is gone.
	private boolean isOut = false; // 是否退出了该界面

	// Seats in display order: the gamers returned by getGamers, followed by the local user. It is
	// fetched once and reused across rounds, with coins updated in place.
	private ArrayList<Gamer> list; // 用户item列表数据
	// Index of the highest total as picked by getMaxIndex; ties go to the later index, so a tie
	// with the user goes to the user.
	private int winner; // 赢家位置
	// Preset totals per seat, each from 3 to 18, drawn in initData before any roll animation runs.
	private int[] dianshu;// 点数
	// randomNum reads only the length of w; seqid identifies the round to the server and is
	// replaced by each settlement reply.
	private String w, seqid; // w 决定赢家

	private ImageButton btn_open, btn_yao; // 开 摇
	private ImageView[] img_head;
	private View[] v_head_bg, v_head, v_win;
	private TextView[] tv_dianshu, tv_gold, tv_name;
	private FrameLayout ltitle;
	private Button leftbu;
	private SDpopupWindow pop;
	private TextView pop_tv_text, tv_user_tishi, tv_win_lsit;
	private Button btn_kouxia;
	private ImageView[] iv_saizi;
	private ImageView iv_saizhong;

	private galsalia.tv.sntv.view.DuzhuDialog bet_dialog;

	private Dialog dialog_no_title_1btn, dialog_no_title_2btn, dialog_loading,
			dialog_tishi;
	private Button btn_ent, btn_no_title_1btn_btn;
	private TextView tv_tishi, tv_no_title_1btn_text,
			tv_no_title_2btn_text, tv_d_loading;
	// 摇骰子2人
	private Dialog dialog_ysz2_bo, dialog_ysz2_guize;
	private TextView tv_bo_msg;
	private CheckBox cb_ysz2_gz;

	// Touch-down position that saizhongTouchListener uses to measure drag distance.
	private Point p;
	// Shake sensor helper; it is registered in kouXiaSaiZhong and unregistered by yaoyiyao, the
	// open button, the network and coin-limit notices, and onDestroy.
	private ShakeTools shake;

	// The loader's callback finds a head ImageView by its tag, so a late bitmap only reaches a
	// view still tagged with that path.
	private AsyncImageLoader loader;

	private Toast toast;

	private SoundPool sound_pool;
	// Keys used by callers: 1 is the cup closing, 2 the dice rattle, 3 the cup opening, 4 to 8 the
	// point tiers in setPopView, 9 and 10 a user win, and 11 and 12 a loss.
	private HashMap<Integer, Integer> soundPoolMap;

	// True until the first initData finishes. It selects the seat fade-in and the rules dialog,
	// and it lets the first round skip goldCheck.
	private boolean isFirst = false;

	// 常量
	private final int GETDATA_SUSSEC = 0, GETDATA_FAIL = 1, KAI_JIANG = 2,
			DIAN_NAO = 3, UPDATE_SUSSES = 4, UPDATE_FINAL = 5,
			UPDATE_START_SUSSES = 6, UPDATE_START_FINAL = 7;

	// Main-thread dispatcher for worker-thread results, and it ignores every message once isOut is
	// set. Each FINAL message runs the matching upload again, so a failing request is retried
	// after every failure.
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!isOut) {
				switch (msg.what) {
				case GETDATA_SUSSEC:
					dialog_loading.dismiss();
					ShareData sp = new ShareData(YaoSaiZiActivity.this);
					boolean show = sp.getYSZ2GuizeShow();
					// The rules dialog appears only in the 2-seat mode, on the first load, and
					// while the stored preference still asks for it; both its button and a cancel
					// lead to initData.
					if (player_count == 2 && isFirst && show) {
						dialog_ysz2_guize.show();
					} else {
						initData();
					}
					break;
				case GETDATA_FAIL:
					dialog_loading.dismiss();
					tv_tishi.setText("网络连接失败");
					dialog_tishi.show();
					break;
				case KAI_JIANG:
					setPopView(msg.arg1);
					break;
				case DIAN_NAO:
					dianNao(msg.arg1);
					break;
				case UPDATE_SUSSES:
					// The loading dialog is showing here only when the replay button was pressed
					// during the upload, so the next round starts now that seqid is updated.
					// Otherwise the result dialog's buttons start it later.
					if (dialog_loading.isShowing()) {
						dialog_loading.dismiss();
						getData();
					}
					break;
				case UPDATE_FINAL:
					dialog_loading.show();
					// A rate of 0.5 means the failed request was a surrender, so the surrender is
					// sent again instead of a normal result.
					if (rate == 0.5f) {
						uploadGameSurrender();
					} else {
						uploadGame();
					}
					break;
				case UPDATE_START_SUSSES:
					break;
				case UPDATE_START_FINAL:
					// The round-start report is sent again until it succeeds.
					uploadGameForStart();
					break;
				}
			}
		};
	};

	// Title-bar button: it toggles the title and, once per round, closes the cup for the user's
	// roll.
	private OnClickListener kouxiasaizhongListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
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

	// Drag-to-roll: a drag longer than 30 px on either axis between touch-down and release starts
	// the roll, and then the listener detaches itself so it fires once. Example: down at (100,
	// 100) and up at (120, 140) moves 40 px vertically, which rolls.
	private OnTouchListener saizhongTouchListener = new OnTouchListener() {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			int action = event.getAction();
			switch (action) {
			case MotionEvent.ACTION_DOWN:
				p = new Point();
				p.x = (int) event.getX();
				p.y = (int) event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				if (Math.abs(p.x - event.getX()) > 30 || Math.abs(p.y - event.getY()) > 30) {
					yaoyiyao();
					btn_yao.setVisibility(View.INVISIBLE);
					iv_saizhong.setOnTouchListener(null);
				}
				break;
			}
			return true;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Unsupported seat counts fall back to the 4-seat layout, and player_count is forced to 4
		// so the arrays built in init match that layout.
		player_count = getIntent().getIntExtra("player_count", 4);
		if (player_count == 2) {
			setContentView(R.layout.yaosaizi2);
		} else if (player_count == 4) {
			setContentView(R.layout.yaosaizi);
		} else if (player_count == 6) {
			setContentView(R.layout.yaosaizi6);
		} else {
			setContentView(R.layout.yaosaizi);
			player_count = 4;
		}

		// init must run first, because the later setup calls use the views, shake helper and popup
		// it creates; diolog_loading must run before getData, which shows the loading dialog.
		init();
		initSound();
		diolog_loading();
		dialog_tishi();
		shake();
		open();
		betInit();
		getData();
	}

	private void initSound() {
		// At most three sounds play at once; a result plays its win or loss pair together.
		sound_pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0); // 加入音频流
		soundPoolMap = new HashMap<Integer, Integer>();
		soundPoolMap.put(1, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.ysz_close, 1)); // 加入音频ID
		soundPoolMap.put(2, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.ysz_saizi, 1)); // 加入音频ID
		soundPoolMap.put(3, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.ysz_open, 1)); // 加入音频ID
		soundPoolMap.put(4, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.mp3_07, 1)); // 加入音频ID
		soundPoolMap.put(5, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.mp3_08, 1)); // 加入音频ID
		soundPoolMap.put(6, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.mp3_09, 1)); // 加入音频ID
		soundPoolMap.put(7, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.mp3_10, 1)); // 加入音频ID
		soundPoolMap.put(8, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.mp3_11, 1)); // 加入音频ID
		soundPoolMap.put(9, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.mp3_12, 1)); // 加入音频ID
		soundPoolMap.put(10, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.ysz_huanhu, 1)); // 加入音频ID
		soundPoolMap.put(11, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.mp3_13, 1)); // 加入音频ID
		soundPoolMap.put(12, sound_pool.load(YaoSaiZiActivity.this,
				R.raw.ysz_daocai, 1)); // 加入音频ID
	}

	// Entering a number in the bet dialog sets bet and starts the computer rolls only if every
	// seat can pay it; cancelling the dialog leaves the activity.
	private void betInit() {
		bet_dialog = new DuzhuDialog(this);
		bet_dialog
				.setOnNumEnterListener(new galsalia.tv.sntv.view.DuzhuDialog.OnNumEnterListener() {
					@Override
					public void OnNumEnter(int num) {
						bet = num;
						if (goldCheck()) {
							kaijiang();
						}
					}
				});
		bet_dialog.setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				bet_dialog.setOnNumEnterListener(null);
				finish();
			}
		});
	}

	private void init() {
		isFirst = true;
		img_head = new ImageView[player_count];
		tv_dianshu = new TextView[player_count];
		tv_gold = new TextView[player_count];
		tv_name = new TextView[player_count];
		v_head_bg = new View[player_count];
		v_head = new View[player_count];
		v_win = new View[player_count];

		// The 2-seat mode also builds the surrender-or-gamble dialog, the rules dialog and a
		// win/loss history strip.
		if (player_count == 2) {
			dialog_ysz2_bo = new Dialog(this, 1);
			dialog_ysz2_bo.getWindow().setBackgroundDrawableResource(
					R.color.dialog_bg_color);
			dialog_ysz2_bo.setCancelable(false);
			dialog_ysz2_bo.setCanceledOnTouchOutside(false);
			dialog_ysz2_bo.setContentView(R.layout.dialog_tishi);
			tv_bo_msg = (TextView) dialog_ysz2_bo
					.findViewById(R.id.dialog_tishi_text);
			Button btn_1 = (Button) dialog_ysz2_bo
					.findViewById(R.id.dialog_tishi_btn);
			Button btn_2 = (Button) dialog_ysz2_bo
					.findViewById(R.id.dialog_tishi_btn1);
			btn_1.setText("投降输一半");
			btn_2.setText("搏一把");
			// Surrender: appends a loss icon to the history, shows half the bet rounded up as
			// lost, plays the loss sounds and settles through uploadGameSurrender, which moves the
			// same amount.
			btn_1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_ysz2_bo.dismiss();
					ImageSpan img_span = new ImageSpan(YaoSaiZiActivity.this,
							R.drawable.ysz_2_icon_lose);
					SpannableString str = new SpannableString("负");
					str.setSpan(img_span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_win_lsit.append(str);
					int cut_coin = (int) ((bet + 1) * 0.5f);
					tv_no_title_2btn_text.setText("摇迷，" + cut_coin
							+ "个金币打水漂了。");
					tv_no_title_2btn_text.append(Utils.getSpannableTextSize(
							YaoSaiZiActivity.this, 16,
							"\n" + getResources().getString(R.string.ysz_lose)));
					sound_pool.play(soundPoolMap.get(11), 1, 1, 0, 0, 1);
					sound_pool.play(soundPoolMap.get(12), 1, 1, 0, 0, 1);
					dialog_no_title_2btn.show();
					uploadGameSurrender();
				}
			});
			// Gamble: closes the cup so the user rolls for the multiplied payout that boyiba
			// offered.
			btn_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog_ysz2_bo.dismiss();
					kouXiaSaiZhong();
				}
			});

			// 摇2
			dialog_ysz2_guize = new Dialog(this, 1);
			dialog_ysz2_guize.getWindow().setBackgroundDrawableResource(
					R.color.dialog_bg_color);
			dialog_ysz2_guize.setCanceledOnTouchOutside(false);
			// Cancelling the rules dialog still starts the round, but the checkbox choice is not
			// saved.
			dialog_ysz2_guize.setOnCancelListener(new OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					initData();
				}
			});
			dialog_ysz2_guize.setContentView(R.layout.dialog_ysz2_guize);
			cb_ysz2_gz = (CheckBox) dialog_ysz2_guize
					.findViewById(R.id.dialog_ysz2_guize_check);
			Button btn = (Button) dialog_ysz2_guize
					.findViewById(R.id.dialog_ysz2_guize_btn);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					ShareData sp = new ShareData(YaoSaiZiActivity.this);
					// A checked box stores false, so the rules stop appearing on later first
					// loads.
					if (cb_ysz2_gz.isChecked()) {
						sp.saveYSZ2GuizeShow(false);
					} else {
						sp.saveYSZ2GuizeShow(true);
					}
					dialog_ysz2_guize.dismiss();
					initData();
				}
			});

			tv_win_lsit = (TextView) this
					.findViewById(R.id.yaosaizi2_win_list);

			// -----------用户布局-----------
			img_head[0] = (ImageView) this.findViewById(R.id.yaosaizi_head1);
			img_head[1] = (ImageView) this.findViewById(R.id.yaosaizi_head2);

			tv_dianshu[0] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu1);
			tv_dianshu[1] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu2);

			tv_gold[0] = (TextView) this.findViewById(R.id.yaosaizi_u1_gold);
			tv_gold[1] = (TextView) this.findViewById(R.id.yaosaizi_u2_gold);

			tv_name[0] = (TextView) this.findViewById(R.id.yaosaizi_name1);
			tv_name[1] = (TextView) this.findViewById(R.id.yaosaizi_name2);

			v_head_bg[0] = this.findViewById(R.id.yaosaizi_head_bg1);
			v_head_bg[1] = this.findViewById(R.id.yaosaizi_head_bg2);

			v_head[0] = this.findViewById(R.id.yaosizi_u1);
			v_head[1] = this.findViewById(R.id.yaosizi_u2);

			v_win[0] = this.findViewById(R.id.yaosaizi_win1);
			v_win[1] = this.findViewById(R.id.yaosaizi_win2);
		} else if (player_count == 4) {
			// -----------用户布局-----------
			img_head[0] = (ImageView) this.findViewById(R.id.yaosaizi_head4);
			img_head[1] = (ImageView) this.findViewById(R.id.yaosaizi_head1);
			img_head[2] = (ImageView) this.findViewById(R.id.yaosaizi_head2);
			img_head[3] = (ImageView) this.findViewById(R.id.yaosaizi_head3);

			tv_dianshu[0] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu4);
			tv_dianshu[1] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu1);
			tv_dianshu[2] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu2);
			tv_dianshu[3] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu3);

			tv_gold[0] = (TextView) this.findViewById(R.id.yaosaizi_u4_gold);
			tv_gold[1] = (TextView) this.findViewById(R.id.yaosaizi_u1_gold);
			tv_gold[2] = (TextView) this.findViewById(R.id.yaosaizi_u2_gold);
			tv_gold[3] = (TextView) this.findViewById(R.id.yaosaizi_u3_gold);

			tv_name[0] = (TextView) this.findViewById(R.id.yaosaizi_name4);
			tv_name[1] = (TextView) this.findViewById(R.id.yaosaizi_name1);
			tv_name[2] = (TextView) this.findViewById(R.id.yaosaizi_name2);
			tv_name[3] = (TextView) this.findViewById(R.id.yaosaizi_name3);

			v_head_bg[0] = this.findViewById(R.id.yaosaizi_head_bg4);
			v_head_bg[1] = this.findViewById(R.id.yaosaizi_head_bg1);
			v_head_bg[2] = this.findViewById(R.id.yaosaizi_head_bg2);
			v_head_bg[3] = this.findViewById(R.id.yaosaizi_head_bg3);

			v_head[0] = this.findViewById(R.id.yaosizi_u4);
			v_head[1] = this.findViewById(R.id.yaosizi_u1);
			v_head[2] = this.findViewById(R.id.yaosizi_u2);
			v_head[3] = this.findViewById(R.id.yaosizi_u3);

			v_win[0] = this.findViewById(R.id.yaosaizi_win4);
			v_win[1] = this.findViewById(R.id.yaosaizi_win1);
			v_win[2] = this.findViewById(R.id.yaosaizi_win2);
			v_win[3] = this.findViewById(R.id.yaosaizi_win3);
		} else {
			// -----------用户布局-----------
			img_head[0] = (ImageView) this.findViewById(R.id.yaosaizi_head4);
			img_head[1] = (ImageView) this.findViewById(R.id.yaosaizi_head6);
			img_head[2] = (ImageView) this.findViewById(R.id.yaosaizi_head1);
			img_head[3] = (ImageView) this.findViewById(R.id.yaosaizi_head2);
			img_head[4] = (ImageView) this.findViewById(R.id.yaosaizi_head5);
			img_head[5] = (ImageView) this.findViewById(R.id.yaosaizi_head3);

			tv_dianshu[0] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu4);
			tv_dianshu[1] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu6);
			tv_dianshu[2] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu1);
			tv_dianshu[3] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu2);
			tv_dianshu[4] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu5);
			tv_dianshu[5] = (TextView) this
					.findViewById(R.id.yaosaizi_dianshu3);

			tv_gold[0] = (TextView) this.findViewById(R.id.yaosaizi_u4_gold);
			tv_gold[1] = (TextView) this.findViewById(R.id.yaosaizi_u6_gold);
			tv_gold[2] = (TextView) this.findViewById(R.id.yaosaizi_u1_gold);
			tv_gold[3] = (TextView) this.findViewById(R.id.yaosaizi_u2_gold);
			tv_gold[4] = (TextView) this.findViewById(R.id.yaosaizi_u5_gold);
			tv_gold[5] = (TextView) this.findViewById(R.id.yaosaizi_u3_gold);

			tv_name[0] = (TextView) this.findViewById(R.id.yaosaizi_name4);
			tv_name[1] = (TextView) this.findViewById(R.id.yaosaizi_name6);
			tv_name[2] = (TextView) this.findViewById(R.id.yaosaizi_name1);
			tv_name[3] = (TextView) this.findViewById(R.id.yaosaizi_name2);
			tv_name[4] = (TextView) this.findViewById(R.id.yaosaizi_name5);
			tv_name[5] = (TextView) this.findViewById(R.id.yaosaizi_name3);

			v_head_bg[0] = this.findViewById(R.id.yaosaizi_head_bg4);
			v_head_bg[1] = this.findViewById(R.id.yaosaizi_head_bg6);
			v_head_bg[2] = this.findViewById(R.id.yaosaizi_head_bg1);
			v_head_bg[3] = this.findViewById(R.id.yaosaizi_head_bg2);
			v_head_bg[4] = this.findViewById(R.id.yaosaizi_head_bg5);
			v_head_bg[5] = this.findViewById(R.id.yaosaizi_head_bg3);

			v_head[0] = this.findViewById(R.id.yaosizi_u4);
			v_head[1] = this.findViewById(R.id.yaosizi_u6);
			v_head[2] = this.findViewById(R.id.yaosizi_u1);
			v_head[3] = this.findViewById(R.id.yaosizi_u2);
			v_head[4] = this.findViewById(R.id.yaosizi_u5);
			v_head[5] = this.findViewById(R.id.yaosizi_u3);

			v_win[0] = this.findViewById(R.id.yaosaizi_win4);
			v_win[1] = this.findViewById(R.id.yaosaizi_win6);
			v_win[2] = this.findViewById(R.id.yaosaizi_win1);
			v_win[3] = this.findViewById(R.id.yaosaizi_win2);
			v_win[4] = this.findViewById(R.id.yaosaizi_win5);
			v_win[5] = this.findViewById(R.id.yaosaizi_win3);
		}
		// Heads and win markers stay hidden until initData fades the heads in and setPopView marks
		// the winner.
		for (int i = 0; i < player_count; i++) {
			v_head[i].setVisibility(View.INVISIBLE);
			v_win[i].setVisibility(View.INVISIBLE);
		}

		btn_open = (ImageButton) this.findViewById(R.id.yaosaizi_open);
		btn_open.setVisibility(View.INVISIBLE);
		btn_yao = (ImageButton) this.findViewById(R.id.yaosaizi_yao);
		btn_yao.setVisibility(View.INVISIBLE);
		// The roll button plays a single roll; the drag listener is removed first so a drag cannot
		// start a second one.
		btn_yao.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				iv_saizhong.setOnTouchListener(null);
				yaoyiyao();
			}
		});

		toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);

		shake = new ShakeTools(this);

		// initData tags a head with its image path only when no cached bitmap was available, so
		// this callback fills just those views.
		loader = new AsyncImageLoader(this, 300, 3, new AsyncImageLoader.CallBack() {
			@Override
			public void loaded(String path, Bitmap bitmap) {
				ImageView iv = (ImageView) getWindow().getDecorView()
						.findViewWithTag(path);
				if (iv != null && bitmap != null) {
					iv.setImageBitmap(bitmap);
				}
			}
		});

		pop = new SDpopupWindow(this, -2, -2, false);
		pop.setContentView(R.layout.pop_kaijiang_tishi);
		pop.setAnimationStyle(R.style.Animations_PopDown_centshow);
		pop_tv_text = (TextView) pop
				.findViewById(R.id.pop_kaijiang_tishi_text);

		iv_saizhong = (ImageView) this.findViewById(R.id.yaosaizi_zhong);

		tv_user_tishi = (TextView) this.findViewById(R.id.yaosaizi_tishi);

		btn_kouxia = (Button) this.findViewById(R.id.yaosaizi_zhaozi);

		iv_saizi = new ImageView[3];
		iv_saizi[0] = (ImageView) this.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[1] = (ImageView) this.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[2] = (ImageView) this.findViewById(R.id.yaosaizi_saizi3);

		dialog_no_title_1btn = new Dialog(this, 1);
		dialog_no_title_1btn.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_no_title_1btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_1btn.setCanceledOnTouchOutside(false);
		dialog_no_title_1btn.setCancelable(false);
		dialog_no_title_1btn.setContentView(R.layout.dialog_tishi1);
		tv_no_title_1btn_text = (TextView) dialog_no_title_1btn
				.findViewById(R.id.dialog_tishi1_text);
		btn_no_title_1btn_btn = (Button) dialog_no_title_1btn
				.findViewById(R.id.dialog_tishi1_btn);
		btn_no_title_1btn_btn.setText("返回首页");
		btn_no_title_1btn_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dialog_no_title_2btn = new Dialog(this, 1);
		dialog_no_title_2btn.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_no_title_2btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_2btn.setCanceledOnTouchOutside(false);
		dialog_no_title_2btn.setCancelable(false);
		dialog_no_title_2btn.setContentView(R.layout.dialog_tishi);

		// The 6-seat mode gets a fixed-width result dialog of 250 dp, converted to pixels for the
		// display density.
		if (player_count == 6) {
			dialog_no_title_2btn.findViewById(
					R.id.dialog_tishi_root).setLayoutParams(new LinearLayout.LayoutParams(
					(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
							250, this.getResources().getDisplayMetrics()),
					LinearLayout.LayoutParams.WRAP_CONTENT));
		}

		tv_no_title_2btn_text = (TextView) dialog_no_title_2btn
				.findViewById(R.id.dialog_tishi_text);
		Button btn_1 = (Button) dialog_no_title_2btn
				.findViewById(R.id.dialog_tishi_btn);
		Button btn_2 = (Button) dialog_no_title_2btn
				.findViewById(R.id.dialog_tishi_btn1);
		btn_2.setText("再耍一盘");
		// Replay: while a settlement upload is still running, the loading dialog is shown and
		// UPDATE_SUSSES starts the round once the new seqid arrives; otherwise the next round
		// starts at once.
		btn_2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isUploadData) {
					tv_d_loading.setText("提交数据中...");
					dialog_loading.show();
				} else {
					getData();
				}
				dialog_no_title_2btn.dismiss();
			}
		});
		btn_1.setText("不玩了");
		btn_1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog_no_title_2btn.dismiss();
				YaoSaiZiActivity.this.finish();
			}
		});

		ltitle = (FrameLayout) this.findViewById(R.id.yaosaizi_title);
		leftbu = (Button) this.findViewById(R.id.btn_head_saizi_left);
		leftbu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				YaoSaiZiActivity.this.finish();
			}
		});

		btn_kouxia.setOnClickListener(kouxiasaizhongListener);

		yaoRunnable = new YaoYiYaoRunnable();
	}

	// Any touch-down on the activity background toggles the title bar, and the event still goes on
	// to the default handling.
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

	/**
	 * 恢复设置View
	 */
	private void reSetView() {
		// Clears the point digits and highlights seat 0 for the new round. The cup-opening
		// animation plays only on the first call, because isOpen stays true afterwards.
		for (int i = 0; i < player_count; i++) {
			tv_dianshu[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[0].setBackgroundResource(R.drawable.ysz_head_bg_p);
		if (!isOpen) {
			Animation an = AnimationUtils
					.loadAnimation(this, R.anim.ysz_saizhong1);
			iv_saizhong.startAnimation(an);
		}
		isOpen = true;
		tv_user_tishi.setVisibility(View.INVISIBLE);
	}

	// True while shake events keep arriving. OnShake sets it, and yaoRunnable clears it 500 ms
	// after the last event, which ends YaoYiYaoThread; both the set and the thread's check take
	// the activity lock.
	private boolean isYao = false;

	/**
	 * 摇一摇色盅
	 */
	private void yaoyiyao() {
		// Single roll from the button or a drag. Stopping shake detection first keeps OnShake from
		// starting a second roll. When the animation ends, the rattle stream is paused and the
		// open button appears; the dice totals were already fixed by randomNum.
		shake.unregisterSensorListener();
		isPlay = true;
		final int stream_id = sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0,
				1);

		Animation an = AnimationUtils.loadAnimation(this, R.anim.ysz_yaoyiyao);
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
				sound_pool.pause(stream_id);
			}
		});

		btn_yao.setVisibility(View.INVISIBLE);
	}

	/**
	 * 开盅按钮监听
	 */
	private void open() {
		// Opening the cup reveals the user's preset total through setPopView on the last index,
		// which also settles the round; shake and drag input are detached first so no roll starts
		// after the reveal.
		btn_open.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				shake.unregisterSensorListener();
				iv_saizhong.setOnTouchListener(null);
				btn_open.setVisibility(View.INVISIBLE);
				tv_user_tishi.setVisibility(View.INVISIBLE);
				setPopView(player_count - 1);
				sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);

				Animation an = AnimationUtils.loadAnimation(
						YaoSaiZiActivity.this, R.anim.ysz_saizhong1);
				iv_saizhong.startAnimation(an);
			}
		});
	}

	// Starts a round: it reports the stake, then a worker thread walks the computer seats in
	// order. For each seat it posts DIAN_NAO to animate it, then KAI_JIANG 1 s later to show its
	// total, then waits 4 s, so 4 seats take 3 cycles of about 5 s. Afterwards the 2-seat mode
	// offers boyiba and the others close the cup for the user, unless isOut was set.
	private void kaijiang() {
		isPlay = true;
		uploadGameForStart();
		// 开奖动画
		new Thread() {
			@Override
			public void run() {
				// Bounded by both the seat count and the list size so it cannot index past a short
				// list; the last seat, the user, is not rolled here.
				for (int i = 0; i < player_count - 1 && i < list.size() - 1
						&& !isOut; i++) {
					try {
						new Message();

						if (i >= player_count - 1 || i >= list.size() - 1) {
							continue;
						}
						Message msg = new Message();
						msg.what = DIAN_NAO;
						msg.arg1 = i;
						handler.sendMessage(msg);

						sleep(1000);

						// Leaving during the sleep skips this seat's reveal.
						if (isOut) {
							break;
						}

						Message msg2 = new Message();
						msg2.what = KAI_JIANG;
						msg2.arg1 = i;
						handler.sendMessage(msg2);

						sleep(4000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				if (!isOut) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							if (player_count == 2) {
								boyiba();
							} else {
								kouXiaSaiZhong();
							}
						}
					});
				}
			}
		}.start();
	}

	// Sets the 2-seat multiplier from the computer's total: 18 gives 10, 15 to 17 give 3, 12 to 14
	// give 2, and anything else gives 1. Example: a computer total of 16 gives rate 3, and the
	// dialog offers three times the bet against surrendering.
	private void boyiba() {
		final int dian = dianshu[0];
		rate = 1;
		if (dian == 18) {
			rate = 10;
		} else if (dian >= 15 && dian <= 17) {
			rate = 3;
		} else if (dian >= 12 && dian <= 14) {
			rate = 2;
		}
		// The tie bonus applies only when no tier matched; for example, both seats at 9 gives rate
		// 2.
		if (rate == 1 && dian == dianshu[1]) {
			rate = 2;
		}
		tv_bo_msg.setText("对方点数为" + dian + "点,搏一把可获得" + (int) rate + "倍下注额");
		dialog_ysz2_bo.show();
	}

	/**
	 * 电脑玩家摇色子并开盅
	 */
	private void dianNao(final int p) {
		// Animates computer seat p: it highlights the head and shows the name, then chains the
		// close, shake and open animations with their sounds through nested end listeners. The
		// total itself appears through the later KAI_JIANG message.
		for (int i = 0; i < player_count; i++) {
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[p].setBackgroundResource(R.drawable.ysz_head_bg_p);
		tv_user_tishi.setVisibility(View.VISIBLE);
		tv_user_tishi.setText(list.get(p).getName());

		Animation an = AnimationUtils.loadAnimation(this,
				R.anim.ysz_saizhong_close1);
		iv_saizhong.startAnimation(an);
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
		an.setAnimationListener(new AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				Animation an = AnimationUtils.loadAnimation(
						YaoSaiZiActivity.this, R.anim.ysz_yaoyiyao);
				iv_saizhong.startAnimation(an);
				sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
				an.setAnimationListener(new AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						Animation an = AnimationUtils.loadAnimation(
								YaoSaiZiActivity.this, R.anim.ysz_saizhong1);
						iv_saizhong.startAnimation(an);
						sound_pool.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);
						tv_user_tishi.setVisibility(View.INVISIBLE);
					}
				});
			}
		});
	}

	// Reveals seat p's preset total. A text tier (below 10, 10 to 14, 15 and up) and a sound tier
	// (up to 5, 6 to 9, 10 to 14, 15 to 17, exactly 18) choose the popup message and sound, and
	// setDianShu draws the digits and dice. For the last seat, the user, it also ends the round.
	private void setPopView(int p) {
		final int d = dianshu[p];
		if (d < 10) {
			pop_tv_text.setText(d + "点，倒霉到家了！");
			pop_tv_text.append(Utils.getSpannableTextSize(this, 16,
					"\n" + getResources().getString(R.string.ysz_3d)));
		} else if (d >= 10 && d < 15) {
			pop_tv_text.setText(d + "点，旺财快来啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(this, 16,
					"\n" + getResources().getString(R.string.ysz_10d)));
		} else {
			pop_tv_text.setText(d + "点， 手气不错啊！");
			pop_tv_text.append(Utils.getSpannableTextSize(this, 16,
					"\n" + getResources().getString(R.string.ysz_15d)));
		}

		// 声音
		if (d <= 5) {
			sound_pool.play(soundPoolMap.get(4), 1, 1, 0, 0, 1);
		} else if (d > 5 && d <= 9) {
			sound_pool.play(soundPoolMap.get(5), 1, 1, 0, 0, 1);
		} else if (d > 9 && d <= 14) {
			sound_pool.play(soundPoolMap.get(6), 1, 1, 0, 0, 1);
		} else if (d > 14 && d <= 17) {
			sound_pool.play(soundPoolMap.get(7), 1, 1, 0, 0, 1);
		} else if (d == 18) {
			sound_pool.play(soundPoolMap.get(8), 1, 1, 0, 0, 1);
		}

		// The popup sits one sixth of the display height above the bottom edge.
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				getWindowManager().getDefaultDisplay().getHeight() / 6);
		pop.dismiss(2000);
		setDianShu(tv_dianshu[p], d);
		// Only the user's reveal settles the round, because the user's cup is opened after every
		// computer seat.
		if (p == player_count - 1) {
			// Clearing isPlay here stops onDestroy from deducting the bet for this round.
			isPlay = false;
			// The result dialog waits 3000 ms so the reveal popup and the digit animation can be
			// seen, and it is skipped if the activity is gone.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (!isOut) {
						for (int i = 0; i < player_count; i++) {
							v_win[i].setVisibility(View.INVISIBLE);
						}
						v_win[winner].setVisibility(View.VISIBLE);
						// 成功视图 赢家是庄家 通吃 输 赢
						if (winner == player_count - 1) {
							tv_no_title_2btn_text.setText("摇迷，通吃"
									+ (int) (bet * (player_count - 1) * rate)
									+ "金币，赢安逸了！");
							tv_no_title_2btn_text.append(Utils
									.getSpannableTextSize(
											YaoSaiZiActivity.this, 16, "\n"
													+ getResources().getString(
															R.string.ysz_win)));
							sound_pool.play(soundPoolMap.get(9), 1, 1, 0, 0, 1);
							sound_pool.play(soundPoolMap.get(10), 1, 1, 0, 0, 1);
						} else {
							tv_no_title_2btn_text.setText("摇迷，" + bet
									+ "个金币打水漂了。");
							tv_no_title_2btn_text.append(Utils
									.getSpannableTextSize(
											YaoSaiZiActivity.this, 16, "\n"
													+ getResources().getString(
															R.string.ysz_lose)));
							sound_pool.play(soundPoolMap.get(11), 1, 1, 0, 0, 1);
							sound_pool.play(soundPoolMap.get(12), 1, 1, 0, 0, 1);
						}
						dialog_no_title_2btn.show();
					}

				}
			}, 3000);
			// Local settlement: the winner gains bet from each other seat, multiplied by rate only
			// when the winner is the user, and every other seat loses bet. Example with 4 seats,
			// bet 10 and a computer winner: the winner gains 30 and the three others lose 10 each.
			// For a logged-in user, uploadGame later replaces the user's coins with the server
			// value.
			for (int i = 0; i < player_count; i++) {
				if (i == winner) {
					if (i == player_count - 1) {
						list.get(i).setCoin(
								(int) (list.get(i).getCoin()
										+ bet * (player_count - 1) * rate));
					} else {
						list.get(i).setCoin(
								list.get(i).getCoin() + bet * (player_count - 1));
					}
				} else {
					list.get(i).setCoin(list.get(i).getCoin() - bet);
				}
			}
			// In the 2-seat mode index 1 is the user, so winner 1 appends a win icon and any other
			// result appends a loss icon.
			if (player_count == 2) {
				if (winner == 1) {
					ImageSpan img_span = new ImageSpan(YaoSaiZiActivity.this,
							R.drawable.ysz_2_icon_win);
					SpannableString str = new SpannableString("胜");
					str.setSpan(img_span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_win_lsit.append(str);
				} else {
					ImageSpan img_span = new ImageSpan(YaoSaiZiActivity.this,
							R.drawable.ysz_2_icon_lose);
					SpannableString str = new SpannableString("负");
					str.setSpan(img_span, 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
					tv_win_lsit.append(str);
				}
			}
			// 上传
			isUploadData = true;
			uploadGame();
		}
	}

	/**
	 * 扣下色盅
	 */
	private void kouXiaSaiZhong() {
		// Closes the cup for the user's roll. It highlights the user's head and turns on shake
		// detection; when the close animation ends it shows the roll button and attaches the drag
		// listener, so the user can roll by shaking, dragging or tapping.
		for (int i = 0; i < player_count; i++) {
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[player_count - 1].setBackgroundResource(R.drawable.ysz_head_bg_p);

		shake.registerSensorListener();
		Animation an = AnimationUtils.loadAnimation(this,
				R.anim.ysz_saizhong_close1);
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
				btn_yao.setVisibility(View.VISIBLE);
				iv_saizhong.setOnTouchListener(saizhongTouchListener);
			}
		});
		isKou = true;
		// Turns off the hint flag that an_tishi_l checks.
		an_tishi = false;
		sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
	}

	/**
	 * 检测金币数 如果不足下注额则提示破产并返回首页
	 */
	private boolean goldCheck() {
		// Returns false at the first seat whose coins are below bet, after showing the bankruptcy
		// dialog, whose only button leaves the activity. The user at the last index gets a
		// personal message and any other seat is named. Example: with bet 50, a computer seat
		// holding 40 stops the game.
		for (int i = 0; i < player_count && i < list.size(); i++) {
			if (list.get(i).getCoin() < bet) {
				if (i == player_count - 1) {
					tv_no_title_1btn_text.setText("您破产了\n");
					tv_no_title_1btn_text.append(Utils.getSpannableTextSize(this, 16,
									"小赌怡情，大赌伤身。人生大不了重头再来"));
				} else {
					tv_no_title_1btn_text.setText(list.get(i).getName()
							+ " 破产了\n");
					tv_no_title_1btn_text.append(Utils.getSpannableTextSize(this, 16,
									"小赌怡情，大赌伤身。人生大不了重头再来"));
				}
				btn_no_title_1btn_btn.setText("返回首页");
				dialog_no_title_1btn.show();
				return false;
			}
		}
		return true;
	}

	/**
	 * 网络联接开始提交数据
	 */
	private void uploadGameForStart() {
		// Reports the round start with the user's stake and the flag true. Success sends
		// UPDATE_START_SUSSES, which handler ignores, after any showing popup closes; any failure
		// sends UPDATE_START_FINAL, which repeats this call.
		new Thread() {
			@Override
			public void run() {
				SharePref sp = new SharePref(YaoSaiZiActivity.this);
				// Example: uid 42 and bet 10 give "42;-10;".
				String msg = sp.getUid() + ";" + "-" + bet + ";";
				try {
					new ServerAPI(YaoSaiZiActivity.this).updateGame(
							player_count - 1, 0f, seqid,
							list.get(player_count - 1).getUid(), msg, true);
					while (pop.isShowing()) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					handler.sendEmptyMessage(UPDATE_START_SUSSES);
				} catch (ClientProtocolException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_START_FINAL);
				} catch (IOException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_START_FINAL);
				} catch (JSONException e) {
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_START_FINAL);
				}
			}
		}.start();
	}

	/**
	 * 网络联接 保存数据 开始上传
	 */
	private void uploadGame() {
		// Stores the user's locally settled coins, then on a worker thread sends every seat's
		// result and adopts the returned seqid and optional w for the next round. For a logged-in
		// user it also takes the coin count from the reply. Success sends UPDATE_SUSSES; any
		// network or JSON error sends UPDATE_FINAL, which shows the loading dialog again and
		// retries.
		SharePref share = new SharePref(this);
		share.saveInitialCoins(list.get(player_count - 1).getCoin());

		new Thread() {
			@Override
			public void run() {
				String msg = "";
				// Builds uid;amount; pairs. The winner gets bet times the other seats, or bet
				// times all seats when the winner is the user; each losing computer gets -bet, and
				// a losing user is left out. Example with 4 seats, bet 10, winner at index 1 and
				// uids a, b and c: "a;-10;b;30;c;-10;".
				for (int i = 0; i < player_count; i++) {
					Gamer g = list.get(i);
					if (i == winner) {
						// A winner whose uid is 0, the id getData gives a guest user, is written
						// without an id.
						if (g.getUid() == 0) {
							msg += ";" + (bet * (player_count - 1)) + ";";
						} else {
							if (i == player_count - 1) {
								msg += g.getUid() + ";" + (bet * player_count)
										+ ";";
							} else {
								msg += g.getUid() + ";"
										+ (bet * (player_count - 1)) + ";";
							}
						}
					} else {
						if (i != player_count - 1) {
							msg += g.getUid() + ";" + "-" + bet + ";";
						}
					}
				}
				try {
					// The multiplier is sent only when the user wins in the 2-seat mode; every
					// other result sends 0.
					float tmp = rate;
					if (winner != player_count - 1) {
						tmp = 0;
					}
					if (player_count != 2) {
						tmp = 0;
					}
					SDLog.i("info", "rate = " + tmp + "   msg: " + msg);
					SharePref sp = new SharePref(YaoSaiZiActivity.this);
					String data = new ServerAPI(YaoSaiZiActivity.this)
							.updateGame(player_count - 1, tmp, seqid,
									list.get(player_count - 1).getUid(), msg,
									false);
					JSONObject obj = new JSONObject(data);
					// w is optional in the reply, and without it randomNum keeps the previous
					// value; a missing seqid throws and ends in UPDATE_FINAL.
					if (obj.has("w")) {
						w = obj.getString("w");
					}
					seqid = obj.getString("seqid");
					// Only a logged-in user's coins come from the server; a guest keeps the
					// locally settled amount.
					if (sp.getLogin()) {
						int coin = obj.getInt("ucoin");
						list.get(player_count - 1).setCoin(coin);
						sp.saveInitialCoins(coin);
					}

					// Polls once a second until the reveal popup has closed, so the success
					// message and any pending replay follow the popup.
					while (pop.isShowing()) {
						try {
							sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					// Cleared only after the popup wait, so a replay press during the wait still
					// goes through the loading dialog.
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

	// Settles a 2-seat surrender: it moves half the bet, rounded up, from the user at index 1 to
	// the computer at index 0, saves the user's coins and reports both seats to the server with
	// rate 0.5. The reply is handled as in uploadGame, except that w is not read.
	private void uploadGameSurrender() {
		// The surrendered round is settled here, so leaving no longer deducts the bet (onDestroy)
		// and "再耍一盘" waits for the new seqid.
		isPlay = false;
		isUploadData = true;
		// A retry finds rate already at 0.5 and keeps the coins moved the first time.
		if (rate != 0.5f) {
			rate = 0.5f;
			// Adding 1 before halving rounds odd bets up: bet 10 gives (int)(11 * 0.5) = 5 and bet
			// 7 gives (int)(8 * 0.5) = 4.
			int cut_coin = (int) ((bet + 1) * rate);
			list.get(1).setCoin(list.get(1).getCoin() - cut_coin);
			list.get(0).setCoin(list.get(0).getCoin() + cut_coin);
		}
		SharePref share = new SharePref(this);
		share.saveInitialCoins(list.get(player_count - 1).getCoin());
		new Thread() {
			@Override
			public void run() {
				Gamer g = list.get(0);
				// Both seats are listed with the plain bet; the 0.5 passed as rate accompanies
				// them.
				String msg = g.getUid() + ";" + bet + ";";
				g = list.get(1);
				msg += g.getUid() + ";" + bet + ";";
				try {
					int tmp = player_count - 1;
					SDLog.i("info", "rate = " + rate + "   msg: " + msg);
					SharePref sp = new SharePref(YaoSaiZiActivity.this);
					String data = new ServerAPI(YaoSaiZiActivity.this)
							.updateGame(tmp, rate, seqid,
									list.get(player_count - 1).getUid(), msg,
									false);
					JSONObject obj = new JSONObject(data);
					seqid = obj.getString("seqid");
					if (sp.getLogin()) {
						int coin = obj.getInt("ucoin");
						list.get(player_count - 1).setCoin(coin);
						sp.saveInitialCoins(coin);
					}

					while (pop.isShowing()) {
						try {
							sleep(1000);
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

	// Shows the total as digit drawables: a single digit on the left, or 1 on the left and the
	// units digit on the right, so 14 shows as 1 and 4. It then splits the total into three dice,
	// starting at 1,1,1 and adding one to a random die below 6 until the sum matches; 5 needs two
	// steps and gives faces such as 2,2,1. A total outside 3 to 18 never matches, and randomNum
	// produces only 3 to 18.
	private void setDianShu(TextView tv, int dian) {
		if (dian < 10) {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(dian), 0, 0, 0);
		} else {
			tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(1), 0,
					getDianRes(dian - 10), 0);
		}
		Animation an = AnimationUtils.loadAnimation(this, R.anim.ysz_num_ss);
		tv.startAnimation(an);
		int[] d = new int[3];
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
				for (int i = 0; i < d.length; i++) {
					setSaizi(iv_saizi[i], d[i]);
				}
				return;
			}

			int j = random.nextInt(3);
			// A die already at 6 passes the step to the next die, wrapping to index 0; a die below
			// 6 exists whenever the sum is under 18.
			while (d[j] == 6) {
				j++;
				if (j == d.length) {
					j = 0;
				}
			}
			d[j]++;
		}
	}

	// Maps a single digit from 0 to 9 to its drawable; any other value returns 0, which the
	// compound-drawable call treats as no drawable.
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

	// Sets the die face for values 1 to 6; other values leave the image unchanged.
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

	/**
	 * 初始化提示dialog
	 */
	private void dialog_tishi() {
		// Single-button notice used for network failure, whose button retries getData behind the
		// loading dialog. When getData shows the coin-limit message it replaces that listener with
		// one that calls finish(), so from then on the button leaves the activity.
		dialog_tishi = new Dialog(this, 1);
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

	/**
	 * 初始化加载dialog
	 */
	private void diolog_loading() {
		// Loading dialog shown during fetches and uploads; it can be cancelled with back, which
		// leaves the activity.
		dialog_loading = new Dialog(this, 1);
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
				YaoSaiZiActivity.this.finish();
			}
		});
	}

	/**
	 * 获取玩家数据
	 */
	private void getData() {
		// Starts a round: it resets rate and the seat views, then requires a network connection.
		// The first call fetches the computer gamers on a worker thread and appends the local user
		// built from stored preferences; later calls reuse list. A guest holding more than 5000
		// stored coins is stopped with a notice whose button leaves. On success, GETDATA_SUSSEC
		// leads to initData.
		rate = 1;
		reSetView();
		if (!Utils.checkNetwork(this)) {
			shake.unregisterSensorListener();
			tv_no_title_1btn_text.setText("网络连接失败");
			dialog_no_title_1btn.show();
		} else {
			if (list == null) {
				// 下载用户数据中.mp3
				Utils.playSound(this, R.raw.mp3_06);
				dialog_loading.show();
				new Thread() {
					@Override
					public void run() {
						try {
							SharePref share = new SharePref(
									YaoSaiZiActivity.this);
							String img_path;
							String name = "本人";
							int coin;
							String uid;
							String bimg_path;
							// A logged-in user plays with the stored profile; a guest plays as uid
							// 0 with no picture and the local coin balance.
							if (share.getLogin()) {
								img_path = share.getUploadPic();
								name = share.getUserName();
								coin = share.getInitialCoins();
								uid = share.getUid();
								bimg_path = img_path;
							} else {
								coin = share.getInitialCoins();
								uid = "0";
								bimg_path = img_path = "";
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
													YaoSaiZiActivity.this.finish();
												}
											});
											dialog_tishi.show();
										}
									});
									return;
								}
							}
							// The user is appended after the fetched gamers, so the user takes the
							// last index; w and seqid come from the first fetched gamer.
							list = new ServerAPI(YaoSaiZiActivity.this).getGamers(
									Integer.valueOf(uid), player_count - 1);
							w = list.get(0).getW();
							seqid = list.get(0).getSeqid();
							list.add(new Gamer(img_path, name, coin, Integer
									.valueOf(uid), bimg_path, list.get(0)
									.getSeqid(), list.get(0).getW()));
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
			} else if (list.get(player_count - 1).getCoin() > 5000
					&& !new SharePref(this).getLogin()) {
				// On later rounds, a guest whose local coins have gone above 5000 gets the same
				// notice.
				shake.unregisterSensorListener();
				tv_tishi.setText(R.string.coin_5000_tishi);
				btn_ent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						YaoSaiZiActivity.this.finish();
					}
				});
				dialog_tishi.show();
			} else {
				handler.sendEmptyMessage(GETDATA_SUSSEC);
			}
		}
	}

	// Sets up a round once the data is ready. It shows the welcome popup and checks that every
	// seat can pay, except on the first round. It then draws the totals with randomNum and fills
	// in coins, names and head images. On later rounds, the 2-seat mode asks for a new bet and the
	// other modes start kaijiang after 1000 ms; on the first round, the last GamerStartRunnable
	// opens the bet dialog.
	private void initData() {
		pop_tv_text.setText(R.string.ysz_wellcome);
		pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
				getWindowManager().getDefaultDisplay().getHeight() / 6);
		pop.dismiss(1000);

		if (isFirst || goldCheck()) {
			int i = 0;
			// First round only: head i fades in after i * 800 ms, and every seat except seat 0 is
			// announced by a GamerStartRunnable at the same time, so 4 seats finish at 2400 ms.
			while (i < player_count && isFirst && i < list.size()) {
				v_head[i].setVisibility(View.VISIBLE);
				Animation an = new AlphaAnimation(0f, 1f);
				an.setDuration(300);
				an.setRepeatCount(0);
				an.setStartOffset(i * 800);
				v_head[i].startAnimation(an);
				if (i > 0) {
					handler.postDelayed(new GamerStartRunnable(i), i * 800);
				}
				i++;
			}

			// The totals are fixed here, before any seat rolls.
			dianshu = randomNum();
			for (i = 0; i < player_count && i < list.size(); i++) {
				tv_gold[i].setText(list.get(i).getCoin() + "");
				Gamer g = list.get(i);
				final String path = g.getImage();
				// A cached bitmap is used at once; otherwise the default head is shown and the
				// view is tagged with the path so the loader callback can find it.
				Bitmap b = loader.loadImage(path);
				if (b != null) {
					img_head[i].setImageBitmap(b);
					img_head[i].setTag("");
				} else {
					img_head[i].setImageResource(R.drawable.head);
					img_head[i].setTag(path);
				}
				tv_name[i].setText(g.getName());
			}

			if (!isFirst) {
				if(player_count == 2){
					bet_dialog.show(bet, player_count);
				}else if (goldCheck()) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (!isOut) {
								kaijiang();
							}
						}
					}, 1000);
				}
			}

			if (isFirst) {
				startTishi();
			}
			// Cleared last so the branches above still see the first-round value.
			isFirst = false;
			isKou = false;
		}
	}

	/**
	 * 生成每个玩家的点数，并根据 w 的长度控制输赢
	 * 
	 * @return
	 */
	private int[] randomNum() {
		// 生成玩家点数存放在dianshu
		Random random = new Random();
		// In the 4- and 6-seat modes the computer seats draw 3 to 15 (nextInt(13) + 3); the user
		// and both seats of the 2-seat mode draw 3 to 18 (nextInt(16) + 3).
		int random_num = 16;
		if (player_count == 4 || player_count == 6) {
			random_num = 13;
		}
		int dianshu[] = new int[player_count];
		for (int i = 0; i < player_count; i++) {
			if (i < player_count - 1 && (player_count == 4 || player_count == 6)) {
				dianshu[i] = random.nextInt(random_num) + 3;
			} else {
				dianshu[i] = random.nextInt(16) + 3;
			}
		}

		// The length of w then steers the result. Length 4 redraws until the user, at the last
		// index, does not win, and length 3 redraws until the user wins. Length 2 sets the user's
		// total to the winning or highest computer total, so the user wins on the tie rule. Any
		// other length keeps the first draw.
		winner = getMaxIndex(dianshu);
		if (w.length() == 4) {
			while (winner == player_count - 1) {
				for (int i = 0; i < player_count; i++) {
					if (i < player_count - 1
							&& (player_count == 4 || player_count == 6)) {
						dianshu[i] = random.nextInt(random_num) + 3;
					} else {
						dianshu[i] = random.nextInt(16) + 3;
					}
				}
				winner = getMaxIndex(dianshu);
			}
		} else if (w.length() == 3) {
			while (!(winner == player_count - 1)) {
				for (int i = 0; i < player_count; i++) {
					if (i < player_count - 1
							&& (player_count == 4 || player_count == 6)) {
						dianshu[i] = random.nextInt(random_num) + 3;
					} else {
						dianshu[i] = random.nextInt(16) + 3;
					}
				}
				winner = getMaxIndex(dianshu);
			}
		} else if (w.length() == 2) {
			// Example for length 2 with totals 7, 12, 9, 15: the user leads, so the user is
			// lowered to the best computer total of 12, and getMaxIndex then picks the user
			// through the tie rule.
			if (player_count - 1 == winner) {
				int max = 0;
				for (int i = 0; i < dianshu.length - 1; i++) {
					if (dianshu[max] <= dianshu[i])
						max = i;
				}
				dianshu[player_count - 1] = dianshu[max];
			} else {
				// When a computer leads, the user is set to that total, so 7, 16, 9, 11 becomes 7,
				// 16, 9, 16 and the user wins the tie.
				dianshu[player_count - 1] = dianshu[winner];
			}
			winner = getMaxIndex(dianshu);
		}
		SDLog.i("info", w + "  win " + winner);
		for (int i = 0; i < dianshu.length; i++) {
			SDLog.i("info", "  dian " + i + "  " + dianshu[i]);
		}
		return dianshu;
	}

	// 是否开启提示动画
	private boolean an_tishi = false;
	// Hint animation listener: on each animation end it loads a fresh hint animation with itself
	// attached, but only while an_tishi stays true.
	private AnimationListener an_tishi_l = new AnimationListener() {
		@Override
		public void onAnimationStart(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationEnd(Animation animation) {
			if (an_tishi) {
				Animation an = AnimationUtils.loadAnimation(
						YaoSaiZiActivity.this, R.anim.ysz_tishi);
				an.setAnimationListener(this);
			}
		}
	};

	// Turns the hint flag on for the first round and loads the hint animation with an_tishi_l
	// attached.
	private void startTishi() {
		an_tishi = true;
		Animation an = AnimationUtils.loadAnimation(this, R.anim.ysz_tishi);
		an.setAnimationListener(an_tishi_l);
	}

	/**
	 * 找出最大值的角标，相同时取最后一个
	 */
	private int getMaxIndex(int[] arr) {
		// Example: 9, 14, 3, 14 returns 3; with the user last, any tie that includes the user
		// picks the user.
		int max = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[max] <= arr[i])
				max = i;
		}
		return max;
	}

	// Shake-driven roll loop: every 500 ms it plays the rattle and posts a shake animation whose
	// end shows the open button, until isYao turns false. OnShake starts it only when yaoThread is
	// null, and the thread clears that field under the same lock as it exits. At most one loop
	// runs, and a later shake can start a new one.
	class YaoYiYaoThread extends Thread {
		@Override
		public void run() {
			sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
			SDLog.i("info", "摇 开始");
			while (true) {
				// The end check and the clearing of yaoThread share one lock with OnShake.
				synchronized (YaoSaiZiActivity.this) {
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
								YaoSaiZiActivity.this, R.anim.ysz_yaoyiyao);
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
		}
	}

	// The running shake loop, or null; it is written only while holding the activity lock.
	private YaoYiYaoThread yaoThread;

	// Ends a shake-driven roll: OnShake reposts it 500 ms after every shake event, so it runs only
	// after shaking pauses for 500 ms.
	class YaoYiYaoRunnable implements Runnable {
		@Override
		public void run() {
			isYao = false;
			SDLog.i("info", "摇 结束");
		}
	}

	private YaoYiYaoRunnable yaoRunnable;

	// Configures shake detection with vibration off. Each shake first checks the network, then
	// deducts the bet from the stored coins when no round is in play. It then keeps isYao true,
	// starts the shake loop if none is running, hides both buttons and moves the end timer 500 ms
	// later.
	private void shake() {
		shake.setListenerTime(100);
		shake.setVibrator(false);
		shake.setOnShakeListener(new OnShakeListener() {
			@Override
			public void OnShake() {
				if (!Utils.checkNetwork(YaoSaiZiActivity.this)) {
					shake.unregisterSensorListener();
					tv_no_title_1btn_text.setText("网络连接失败");
					dialog_no_title_1btn.show();
				} else {
					if (!isPlay) {
						SharePref sp = new SharePref(YaoSaiZiActivity.this);
						sp.saveInitialCoins(sp.getInitialCoins() - bet);
					}

					synchronized (YaoSaiZiActivity.this) {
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
			}
		});
	}

	// Setting isOut stops the handler, the round thread and the delayed runnables. A round left
	// between its start and the reveal (isPlay) costs the bet from the stored coins. The shake
	// sensor is unregistered and the sound pool released.
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isOut = true;
		an_tishi = false;
		if (isPlay) {
			SharePref sp = new SharePref(YaoSaiZiActivity.this);
			sp.saveInitialCoins(sp.getInitialCoins() - bet);
		}
		shake.unregisterSensorListener();
		sound_pool.release();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume here and pause below to MobclickAgent.
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	// Announces seat i in the popup during the first-round seating; for the last seat, the user,
	// it closes the popup and opens the bet dialog with 10 as the starting amount.
	class GamerStartRunnable implements Runnable {
		private int i;

		public GamerStartRunnable(int which) {
			i = which;
		}

		@Override
		public void run() {
			if (!isOut) {
				pop_tv_text.setText("玩家" + list.get(i).getName() + "就坐\n"
						+ "正在等待其他玩家加入...");
				pop.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0,
						getWindowManager().getDefaultDisplay().getHeight() / 6);
				if (i == player_count - 1) {
					pop.dismiss(500);
					bet_dialog.show(10, player_count);
				}
			}
		}
	}
}
