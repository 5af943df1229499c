/*
 * Runs an eleven-cup dice match against one server-supplied opponent and shows both players'
 * totals cup by cup. getData loads the opponent and both rows of totals on a worker thread. The
 * player then covers the cups and shakes them by device shake, swipe or button, and the last cup's
 * open button starts kaijiang, which reveals the player, plays the opponent's turn and reveals the
 * opponent. setPopView then scores the match, shows the result dialog and starts uploadGame, whose
 * reply supplies the next match's totals. Worker threads reach the views only through `handler`,
 * which drops every message once onDestroy sets `isOut`.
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
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.widget.AbsoluteLayout;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import galsalia.tv.sntv.beans.Gamer;
import galsalia.tv.sntv.framework.ShakeTools;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.SDLog;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.SDpopupWindow;

/**
 * 摇骰子对战页面，共11组骰盅与对手比点数
 */
@SuppressLint({"HandlerLeak", "ShowToast"})
public class YaoSaiZiGodOneFragment extends Fragment {
	// win, lose and ping count cups where the local player's total is higher, lower or equal;
	// u1_dian and u2_dian sum each row of totals. setPopView adds to them after every match, and
	// only the restart button in the result dialog sets them, and game_num, back to zero.
	// finishListener compares game_num with 11.
	private int win = 0, lose = 0, ping = 0, u1_dian = 0, u2_dian = 0,
			game_num = 0;
	// Holds the server's "nowtime" value from the last data load; uploadGame sends it back with
	// the result.
	private String vkey = "";
	// Set by shaking and by yaoyiyao, and cleared when setPopView scores a match.
	private boolean isPlay = false;
	// True from scoring until the upload thread finishes. While it is true, the continue buttons
	// show the loading dialog instead of calling getData, and the UPDATE_SUSSES message then does
	// the reload.
	private boolean isUploadData = false;
	// Set by kouXiaSaiZhong and cleared by initData, so the cover button covers the cups only once
	// per match.
	private boolean isKou = false;
	// Starts false, so the first reSetView plays the cup-open animation; every call sets it true,
	// so later calls skip the animation.
	private boolean isOpen = false;
	// Set in onDestroy. The handler, the delayed runnables and the reveal thread all check it so
	// they stop touching views once the fragment is gone.
	private boolean isOut = false;

	// Message codes that the worker threads send to `handler`; handleMessage switches on them.
	private final int GETDATA_SUSSEC = 0, GETDATA_FAIL = 1, KAI_JIANG = 2,
			DIAN_NAO = 3, UPDATE_SUSSES = 4, UPDATE_FINAL = 5;// 获取数据成功、失败，开奖，点脑，上传成功、失败
	// Set by setPopView to 0 when the local player wins and to 1 when the opponent wins. randomNum
	// can also set it to -1 through getMaxIndex.
	private int winner;

	// 用来做一些逻辑操作的变量：
	private ShakeTools shake;

	// True from init until GamerStartRunnable(1) runs. initData shows the start dialog while it is
	// true, and otherwise covers the cups at once and shows the round banner.
	private boolean isFirst;// 是否第一次进入游戏

	// ui的相关资源：
	private ImageView[] img_head;// 用两个imageview来显示头像；
	private TextView[] tv_name;// 显示名称；
	private View[] v_head_bg, v_head;// 显示头像背景
	private View[] v_win;// 显示胜利图标
	private TextView[] tv_all_dian;// 点数总和
	private TextView[] tv_win_num, tv_lose_num, tv_ping_num;// 战绩
	private TextView tv_user_gold;// 用户拥有的金币
	private TextView tv_user_tishi;// 提示框，例：轮到**选骰子
	private Button btn_kouxia;// 扣下骰盅的按钮
	private FrameLayout ltitle;
	private Button leftbu;

	// One open button and one shake button per cup, eleven of each. Every shake button gets a
	// click listener in init, but open() wires only the last open button.
	private ImageButton[] btn_open, btn_yao;

	// Three dice images for each of the eleven cups, indexed [cup][die].
	private ImageView[][] iv_saizi;// 每组骰子中骰子图片
	private TextView[] tv_num;// 每组骰子点数

	// Row 0 holds the local player's eleven cup totals and row 1 the opponent's, both filled by
	// paserDianShu from "aarray" and "barray".
	private int[][] dianshu;// 每组骰子对应的点数

	private AsyncImageLoader loader;
	private boolean isYao = false;
	// The eleven cup views that the cover, shake and open animations run on.
	private View[] iv_saizhong;// 整组骰子 ，里面包含碗和骰子

	// pop框相关ui
	private SDpopupWindow pop;
	private TextView pop_tv_text;

	// 弹框相关
	private Dialog dialog_loading;// 网络处理弹框
	private TextView tv_d_loading;// 网络弹框的文字内容；
	private Dialog dialog_tishi;// 提示信息弹框
	private TextView tv_tishi;
	private Button btn_ent;
	private Dialog dialog_no_title_2btn;// 有两个按钮的弹框
	private ImageView iv_no_title_2btn_bg;
	private Button btn_no_title_2btn_btn1, btn_no_title_2btn_btn2;
	private TextView tv_no_title_2btn_title, tv_no_title_2btn_text;// 标题与内容与一按钮值指定
	private ImageView tv_no_title_2btn_title_img;

	private Dialog dialog_no_title_2btn_nomal;// 弹框
	private Button btn_no_title_2btn_btn1_nomal, btn_no_title_2btn_btn2_nomal;// 有两个按钮
	private TextView tv_no_title_2btn_text_nomal;// 标题与内容与一按钮值指定

	/**
	 * 首次进入时的开始弹框
	 */
	private Dialog dialog_no_title_1btn;
	private Button btn_no_title_1btn_btn;

	private Dialog dialog_pop;
	private TextView tv_dialog_pop;

	// Touch-down point saved by saizhongTouchListener and compared on release to detect a swipe.
	private Point p;
	// Index 0 is the local player and index 1 the opponent once getData has finished. A null list
	// makes the next getData fetch from the server.
	private ArrayList<Gamer> list;// 玩家集合，每次进来，第一次要给0的位置放上自己
	private String seqid;// 服务器返回的本局序列号

	// Maps the keys 1, 2, 3, 10 and 12 to SoundPool sample IDs; the play calls look sounds up by
	// these keys.
	private HashMap<Integer, Integer> soundPoolMap;// 播放游戏声音的sound对象
	private SoundPool sound_pool;

	private Toast toast;
	private boolean an_tishi;

	/**
	 * 扣盅按钮：切换标题栏显示，未扣下时扣下骰盅
	 **/
	private OnClickListener kouxiasaizhongListener = new OnClickListener() {

		// Every tap toggles the title bar. The cups are covered only if they are not already
		// covered.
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

	// 骰盅滑动监听：滑动超过30像素时摇动骰子
	private OnTouchListener saizhongTouchListener = new OnTouchListener() {

		// Treats a release more than 30 pixels from the touch-down point on either axis as a
		// swipe. For example, a touch-down at (100, 100) and a release at (120, 140) gives dy = 40
		// > 30, so the cups shake. The swipe then clears the shake buttons and every cup's touch
		// listener, so one swipe shakes only once. Returning true keeps the gesture, so the
		// ACTION_UP event reaches this listener.
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN :
					p = new Point();
					p.x = (int) event.getX();
					p.y = (int) event.getY();
					break;
				case MotionEvent.ACTION_UP :
				case MotionEvent.ACTION_CANCEL :
					if (Math.abs(p.x - event.getX()) > 30
							|| Math.abs(p.y - event.getY()) > 30) {
						yaoyiyao();
						for (int i = 0; i < iv_saizhong.length; i++) {
							btn_yao[i].setVisibility(View.INVISIBLE);
							iv_saizhong[i].setOnTouchListener(null);
						}
					}
					break;
			}
			return true;
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflates with no parent, so the layout's root layout params are not applied against the
		// container.
		View v = inflater.inflate(R.layout.yaosaizi_god_one, null);
		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// init must run first because the other setup calls and getData use the views and dialogs
		// it creates. The loading and tip dialogs must exist before getData, which shows them.
		super.onActivityCreated(savedInstanceState);
		init();
		initSound();
		diolog_loading();
		dialog_tishi();
		shake();// 绑定摇一摇的Listener
		open();// 绑定开盅按钮
		onTouchEvent();

		getData();// 获取数据
	}

	@Override
	public void onStart() {
		super.onStart();
		// Starts a timed analytics event; onStop ends the same event name.
		MobclickAgent.onEventBegin(getActivity(), "ysz_god_1bayin");
	}

	/***
	 * 初始化声音空间
	 */
	private void initSound() {
		// Allows up to three sounds to play at once on the music stream.
		sound_pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		soundPoolMap = new HashMap<Integer, Integer>();
		// Each load returns a sample ID, stored under the small integer key that the play calls
		// use.
		soundPoolMap
				.put(1, this.sound_pool.load(getActivity(), R.raw.ysz_close, 1));
		soundPoolMap.put(2,
				this.sound_pool.load(getActivity(), R.raw.ysz_saizi, 1));
		soundPoolMap
				.put(3, this.sound_pool.load(getActivity(), R.raw.ysz_open, 1));
		soundPoolMap.put(10,
				this.sound_pool.load(getActivity(), R.raw.ysz_huanhu, 1));
		soundPoolMap.put(12,
				this.sound_pool.load(getActivity(), R.raw.ysz_daocai, 1));

	}

	/**
	 * @功能 初始化组件，绑定变量
	 */
	private void init() {
		this.isFirst = true;

		img_head = new ImageView[2];
		tv_name = new TextView[2];
		v_head_bg = new View[2];
		v_head = new View[2];
		v_win = new View[2];
		tv_all_dian = new TextView[2];
		tv_win_num = new TextView[2];
		tv_lose_num = new TextView[2];
		tv_ping_num = new TextView[2];

		// All totals stay zero until the server data is parsed.
		dianshu = new int[2][11];

		img_head[0] = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_head1);
		img_head[1] = (ImageView) getView().findViewById(
				R.id.yaosaizi_god_head2);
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
		// Shows zero for both players' win, loss, tie and total displays before any match is
		// played.
		for (int i = 0; i < tv_all_dian.length; i++) {
			tv_win_num[i].setText(Utils
					.numTextToImg(getActivity(), 0, 0));
			tv_lose_num[i].setText(Utils.numTextToImg(getActivity(), 0,
					0));
			tv_ping_num[i].setText(Utils
					.numTextToImg(getActivity(), 0, 0));
			tv_all_dian[i].setText(Utils
					.numTextToImg(getActivity(), 0, 0));
		}

		tv_user_gold = (TextView) getView().findViewById(
				R.id.yaosaizi_god_u1_gold);

		// The heads fade in later, in initData, and the win marks appear only after scoring.
		for (int i = 0; i < 2; i++) {
			v_head[i].setVisibility(View.INVISIBLE);
			v_win[i].setVisibility(View.INVISIBLE);
		}

		// 每个骰盅及其开盖、摇一摇按钮

		View v;
		// off_h is half the amount by which the screen height exceeds its width. For example, 1280
		// pixels high and 720 wide gives (1280 - 720) / 2 = 280, and every cup and dice group is
		// moved down by that many pixels.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		int off_h = (dm.heightPixels - dm.widthPixels) / 2;

		btn_open = new ImageButton[11];
		btn_yao = new ImageButton[11];
		iv_saizhong = new View[11];

		v = getView().findViewById(R.id.yaosizi_god_one_sz1);
		AbsoluteLayout.LayoutParams sz1Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		// Changes the existing layout params object in place to add off_h to its absolute y
		// position.
		sz1Params.y += off_h;
		btn_open[0] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[0].setVisibility(View.INVISIBLE);
		btn_yao[0] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[0].setVisibility(View.INVISIBLE);
		iv_saizhong[0] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz2);
		AbsoluteLayout.LayoutParams sz2Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz2Params.y += off_h;
		btn_open[1] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[1].setVisibility(View.INVISIBLE);
		btn_yao[1] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[1].setVisibility(View.INVISIBLE);
		iv_saizhong[1] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz3);
		AbsoluteLayout.LayoutParams sz3Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz3Params.y += off_h;
		btn_open[2] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[2].setVisibility(View.INVISIBLE);
		btn_yao[2] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[2].setVisibility(View.INVISIBLE);
		iv_saizhong[2] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz4);
		AbsoluteLayout.LayoutParams sz4Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz4Params.y += off_h;
		btn_open[3] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[3].setVisibility(View.INVISIBLE);
		btn_yao[3] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[3].setVisibility(View.INVISIBLE);
		iv_saizhong[3] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz5);
		AbsoluteLayout.LayoutParams sz5Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz5Params.y += off_h;
		btn_open[4] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[4].setVisibility(View.INVISIBLE);
		btn_yao[4] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[4].setVisibility(View.INVISIBLE);
		iv_saizhong[4] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz6);
		AbsoluteLayout.LayoutParams sz6Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz6Params.y += off_h;
		btn_open[5] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[5].setVisibility(View.INVISIBLE);
		btn_yao[5] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[5].setVisibility(View.INVISIBLE);
		iv_saizhong[5] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz7);
		AbsoluteLayout.LayoutParams sz7Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz7Params.y += off_h;
		btn_open[6] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[6].setVisibility(View.INVISIBLE);
		btn_yao[6] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[6].setVisibility(View.INVISIBLE);
		iv_saizhong[6] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz8);
		AbsoluteLayout.LayoutParams sz8Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz8Params.y += off_h;
		btn_open[7] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[7].setVisibility(View.INVISIBLE);
		btn_yao[7] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[7].setVisibility(View.INVISIBLE);
		iv_saizhong[7] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz9);
		AbsoluteLayout.LayoutParams sz9Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz9Params.y += off_h;
		btn_open[8] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[8].setVisibility(View.INVISIBLE);
		btn_yao[8] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[8].setVisibility(View.INVISIBLE);
		iv_saizhong[8] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz10);
		AbsoluteLayout.LayoutParams sz10Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz10Params.y += off_h;
		btn_open[9] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[9].setVisibility(View.INVISIBLE);
		btn_yao[9] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[9].setVisibility(View.INVISIBLE);
		iv_saizhong[9] = v;

		v = getView().findViewById(R.id.yaosizi_god_one_sz11);
		AbsoluteLayout.LayoutParams sz11Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sz11Params.y += off_h;
		btn_open[10] = (ImageButton) v.findViewById(R.id.yaosaizi_kai);
		btn_open[10].setVisibility(View.INVISIBLE);
		btn_yao[10] = (ImageButton) v.findViewById(R.id.yaosaizi_yao);
		btn_yao[10].setVisibility(View.INVISIBLE);
		iv_saizhong[10] = v;
		// Each shake button shakes all cups once, then hides every shake button and removes every
		// cup's swipe listener, so neither input can start a second shake.
		for (int i = 0; i < btn_yao.length; i++) {
			btn_yao[i].setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					yaoyiyao();
					for (int j = 0; j < iv_saizhong.length; j++) {
						btn_yao[j].setVisibility(View.INVISIBLE);
						iv_saizhong[j].setOnTouchListener(null);
					}
				}
			});
		}

		// A single reusable toast with empty text.
		toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);

		shake = new ShakeTools(getActivity());

		// 头像下载
		loader = new AsyncImageLoader(getActivity(), 300,
				3, new AsyncImageLoader.CallBack() {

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

		// Popup used for the welcome and "player seated" messages; initData and GamerStartRunnable
		// show it near the bottom of the screen.
		pop = new SDpopupWindow(getActivity(), WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, false);
		pop.setContentView(R.layout.pop_kaijiang_tishi);
		pop.setAnimationStyle(R.style.Animations_PopDown_centshow);
		pop_tv_text = (TextView) pop.findViewById(R.id.pop_kaijiang_tishi_text);

		tv_user_tishi = (TextView) getView().findViewById(
				R.id.yaosaizi_god_tishi);
		// 扣下骰子

		btn_kouxia = (Button) getView().findViewById(R.id.yaosaizi_god_zhaozi);

		// 每组骰子图片和点数
		iv_saizi = new ImageView[11][3];
		tv_num = new TextView[11];// 每组骰子点数

		// 点数1(0)

		v = getView().findViewById(R.id.yaosizi_god_one_sv1);
		AbsoluteLayout.LayoutParams sv1Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv1Params.y += off_h;

		iv_saizi[0][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[0][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[0][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[0] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数2(1)

		v = getView().findViewById(R.id.yaosizi_god_one_sv2);
		AbsoluteLayout.LayoutParams sv2Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv2Params.y += off_h;

		iv_saizi[1][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[1][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[1][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[1] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数3(2)

		v = getView().findViewById(R.id.yaosizi_god_one_sv3);
		AbsoluteLayout.LayoutParams sv3Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv3Params.y += off_h;

		iv_saizi[2][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[2][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[2][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[2] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数4(3)

		v = getView().findViewById(R.id.yaosizi_god_one_sv4);
		AbsoluteLayout.LayoutParams sv4Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv4Params.y += off_h;

		iv_saizi[3][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[3][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[3][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[3] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数5(4)

		v = getView().findViewById(R.id.yaosizi_god_one_sv5);
		AbsoluteLayout.LayoutParams sv5Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv5Params.y += off_h;

		iv_saizi[4][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[4][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[4][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[4] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数6(5)

		v = getView().findViewById(R.id.yaosizi_god_one_sv6);
		AbsoluteLayout.LayoutParams sv6Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv6Params.y += off_h;

		iv_saizi[5][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[5][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[5][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[5] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数7(6)

		v = getView().findViewById(R.id.yaosizi_god_one_sv7);
		AbsoluteLayout.LayoutParams sv7Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv7Params.y += off_h;

		iv_saizi[6][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[6][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[6][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[6] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数8(7)

		v = getView().findViewById(R.id.yaosizi_god_one_sv8);
		AbsoluteLayout.LayoutParams sv8Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv8Params.y += off_h;

		iv_saizi[7][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[7][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[7][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[7] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数9(8)

		v = getView().findViewById(R.id.yaosizi_god_one_sv9);
		AbsoluteLayout.LayoutParams sv9Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv9Params.y += off_h;

		iv_saizi[8][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[8][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[8][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[8] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数10(9)

		v = getView().findViewById(R.id.yaosizi_god_one_sv10);
		AbsoluteLayout.LayoutParams sv10Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv10Params.y += off_h;

		iv_saizi[9][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[9][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[9][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[9] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// 点数11(10)

		v = getView().findViewById(R.id.yaosizi_god_one_sv11);
		AbsoluteLayout.LayoutParams sv11Params = (AbsoluteLayout.LayoutParams) v
				.getLayoutParams();
		sv11Params.y += off_h;

		iv_saizi[10][0] = (ImageView) v.findViewById(R.id.yaosaizi_saizi1);
		iv_saizi[10][1] = (ImageView) v.findViewById(R.id.yaosaizi_saizi2);
		iv_saizi[10][2] = (ImageView) v.findViewById(R.id.yaosaizi_saizi3);
		tv_num[10] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);

		// Start dialog for a first entry. Its button turns the shake sensor on and covers the
		// cups. Cancelling it closes the activity.
		dialog_no_title_1btn = new Dialog(getActivity(), 1);
		dialog_no_title_1btn.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		dialog_no_title_1btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_1btn.setCanceledOnTouchOutside(false);
		dialog_no_title_1btn.setCancelable(true);
		dialog_no_title_1btn.setContentView(R.layout.dialog_ysz_god_one);
		btn_no_title_1btn_btn = (Button) dialog_no_title_1btn
				.findViewById(R.id.dialog_ysz_god_one_btn);
		TextView tv_d_title = (TextView) dialog_no_title_1btn
				.findViewById(R.id.dialog_ysz_god_one_title);
		tv_d_title.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
				R.drawable.ysz_god_game11);
		btn_no_title_1btn_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shake.registerSensorListener();
				kouXiaSaiZhong();
				dialog_no_title_1btn.dismiss();
			}
		});
		dialog_no_title_1btn
				.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
						getActivity().finish();
					}
				});
		// Non-cancelable banner that initData shows on later matches and dismisses after two
		// seconds.
		dialog_pop = new Dialog(getActivity(), 1);
		dialog_pop.getWindow().setBackgroundDrawableResource(
				R.color.transparent);
		dialog_pop.getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		dialog_pop.setCanceledOnTouchOutside(false);
		dialog_pop.setCancelable(false);
		dialog_pop.setContentView(R.layout.dialog_ysz_god);
		tv_dialog_pop = (TextView) dialog_pop
				.findViewById(R.id.dialog_ysz_god_text);

		// Between-match dialog. It starts with "continue" and "quit" buttons, and setPopView later
		// turns it into the result dialog.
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

		// Warning dialog that finishListener shows when the player quits before game_num reaches
		// 11. Its buttons reuse the continue and quit listeners.
		dialog_no_title_2btn_nomal = new Dialog(getActivity(), 1);
		dialog_no_title_2btn_nomal.getWindow().setBackgroundDrawableResource(
				R.color.dialog_bg_color);
		dialog_no_title_2btn_nomal
				.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_no_title_2btn_nomal.setCanceledOnTouchOutside(false);
		dialog_no_title_2btn_nomal.setCancelable(false);
		dialog_no_title_2btn_nomal.setContentView(R.layout.dialog_tishi);
		tv_no_title_2btn_text_nomal = (TextView) dialog_no_title_2btn_nomal
				.findViewById(R.id.dialog_tishi_text);
		btn_no_title_2btn_btn1_nomal = (Button) dialog_no_title_2btn_nomal
				.findViewById(R.id.dialog_tishi_btn);
		btn_no_title_2btn_btn2_nomal = (Button) dialog_no_title_2btn_nomal
				.findViewById(R.id.dialog_tishi_btn1);
		tv_no_title_2btn_text_nomal
				.setText("亲爱的摇迷，强行退出会扣除2枚金币。前100名都有奖，再摇一盘？");
		btn_no_title_2btn_btn2_nomal.setText("继续摇");
		btn_no_title_2btn_btn2_nomal.setOnClickListener(goGameListener);
		btn_no_title_2btn_btn1_nomal.setText("晓得了");
		btn_no_title_2btn_btn1_nomal.setOnClickListener(finishListener);

		ltitle = (FrameLayout) getView().findViewById(R.id.yaosaizi_god_title);
		leftbu = (Button) getView().findViewById(R.id.btn_head_saizi_left);

		leftbu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				getActivity().finish();
			}
		});
		btn_kouxia.setOnClickListener(kouxiasaizhongListener);
		// Created here so that shake(), which runs after init, can post and remove this runnable.
		yaoRunnable = new YaoSaiZiGodOneFragment.YaoYiYaoRunnable();
	}

	// From the between-match dialog, quitting closes the activity after 11 matches and otherwise
	// shows the warning dialog. When that dialog is not showing, as in the warning dialog,
	// quitting closes the activity.
	private OnClickListener finishListener = new OnClickListener() {

		@Override
		public void onClick(View arg0) {
			if (dialog_no_title_2btn.isShowing()) {
				dialog_no_title_2btn.dismiss();
				if (game_num == 11) {
					getActivity().finish();
					return;
				}
				dialog_no_title_2btn_nomal.show();
			} else {
				getActivity().finish();
			}
		}
	};
	// If an upload is still pending, this only shows the loading dialog; UPDATE_SUSSES sees it
	// showing and calls getData. Otherwise the next match is loaded at once.
	private OnClickListener goGameListener = new OnClickListener() {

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

	/**
	 * 触屏切换标题栏显示
	 */

	private void onTouchEvent() {

		// Any press on empty screen space toggles the title bar. Returning true consumes every
		// touch event on the root view.
		getView().setOnTouchListener(new OnTouchListener() {

			public boolean onTouch(View arg0, MotionEvent event) {

				if (event.getAction() == MotionEvent.ACTION_DOWN)
					if (ltitle.getVisibility() == View.GONE) {
						ltitle.setVisibility(View.VISIBLE);
					} else {
						ltitle.setVisibility(View.GONE);
					}
				return true;

			}
		});

	}

	/**
	 * 重置头像高亮和骰盅状态，隐藏提示
	 */
	private void reSetView() {
		// Highlights the local player's head and clears the opponent's.
		for (int i = 0; i < 2; i++) {
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[0].setBackgroundResource(R.drawable.ysz_head_bg_p);
		if (isOpen) {

		} else {
			for (int i = 0; i < iv_saizhong.length; i++) {
				Animation an = AnimationUtils.loadAnimation(getActivity(),
						R.anim.ysz_saizhong_11);
				iv_saizhong[i].startAnimation(an);
			}
		}
		isOpen = true;

		tv_user_tishi.setVisibility(View.INVISIBLE);

	}

	/**
	 * 设置摇一摇监听：摇动时播放摇盅动画，停止摇动500毫秒后结束
	 */

	private void shake() {
		// Passes the listener interval and turns off vibration before the listener is set.
		shake.setListenerTime(100);
		shake.setVibrator(false);
		// Each shake sets isYao and starts the sound and animation loop thread if none is running.
		// It then reposts yaoRunnable 500 ms ahead, so the loop keeps going while shakes keep
		// arriving. For example, shakes at 0, 300 and 700 ms clear isYao at 1200 ms, and the
		// thread stops at its next check.
		shake.setOnShakeListener(new ShakeTools.OnShakeListener() {

			public void OnShake() {

				if (!isPlay) {
					isPlay = true;
				}
				// Uses the same lock as YaoYiYaoThread, which clears yaoThread under it, so a new
				// shake either sees the running thread or starts a fresh one.
				synchronized (YaoSaiZiGodOneFragment.this) {
					// 设置摇晃是真
					isYao = true;
					if (yaoThread == null) {
						yaoThread = new YaoSaiZiGodOneFragment.YaoYiYaoThread();
						yaoThread.start();
					}
				}

				for (int i = 0; i < btn_yao.length; i++) {
					btn_yao[i].setVisibility(View.INVISIBLE);
					btn_open[i].setVisibility(View.INVISIBLE);
				}

				// 移除Runnable
				handler.removeCallbacks(yaoRunnable);

				// 发送这个Runnable消息
				handler.postDelayed(yaoRunnable, 500);
			}
		});
	}

	/**
	 * 
	 * @功能 摇一摇，摇动骰子
	 */

	private void yaoyiyao() {
		// Turns the shake sensor off, so this shake ends the shaking phase until the next cover.
		shake.unregisterSensorListener();
		isPlay = true;
		Animation an = null;// 存储动画变量
		// 使骰子震动
		final int s = sound_pool.play(soundPoolMap.get(2), 1f, 1f, 0, 0, 1f);
		for (int i = 0; i < iv_saizhong.length; i++) {
			an = AnimationUtils.loadAnimation(getActivity(), R.anim.ysz_yaoyiyao);
			iv_saizhong[i].startAnimation(an);

		}
		// The listener is attached to the last cup's animation only. When it ends, the open
		// buttons and the player's name appear and the shake sound is paused.
		an.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				for (int i = 0; i < btn_open.length; i++) {
					btn_open[i].setVisibility(View.VISIBLE);
				}
				tv_user_tishi.setVisibility(View.VISIBLE);
				tv_user_tishi.setText(list.get(0).getName());

				sound_pool.pause(s);
			}
		});

		// Hides the open buttons until the shake animation has finished.
		for (int i = 0; i < btn_open.length; i++) {
			btn_open[i].setVisibility(View.INVISIBLE);
		}

	}

	/**
	 * 打开骰盅
	 */

	private void open() {

		// Only the last cup's open button is wired. It stops the sensor, hides the open buttons
		// and swipe listeners, starts the reveal sequence and plays the open sound and animation.
		btn_open[10].setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				shake.unregisterSensorListener();
				for (int i = 0; i < btn_open.length; i++) {
					btn_open[i].setVisibility(View.INVISIBLE);
					iv_saizhong[i].setOnTouchListener(null);
				}
				tv_user_tishi.setVisibility(View.INVISIBLE);
				kaijiang();
				sound_pool
						.play(soundPoolMap.get(3), 1, 1, 0, 0, 1);

				for (int i = 0; i < iv_saizhong.length; i++) {
					Animation an = AnimationUtils.loadAnimation(getActivity(),
							R.anim.ysz_saizhong_11);
					iv_saizhong[i].startAnimation(an);

				}
			}
		});
	}

	private void kaijiang() {
		// The reveal runs off the main thread and paces itself with sleeps: at 0 s it sends
		// KAI_JIANG 0 to show the player's totals, at 4 s DIAN_NAO 1 for the opponent's turn
		// animation, and at 5 s KAI_JIANG 1, which shows the opponent's totals and scores the
		// match. isOut is checked after each sleep so the thread stops early once the fragment is
		// destroyed.
		new Thread() {

			public void run() {
				Message msg;
				for (int i = 0; i < 2; i++) {
					if (i < list.size() && !isOut) {
						try {

							msg = new Message();
							msg.what = KAI_JIANG;
							msg.arg1 = i;
							handler.sendMessage(msg);

							Thread.sleep(2000);

							if (isOut) {
								return;
							}
							handler.post(new Runnable() {

								@Override
								public void run() {
								}
							});
							Thread.sleep(2000);
							if (isOut) {
								return;
							}
							// A turn follows only if there is a next player within the two slots;
							// after the opponent's reveal, i + 1 is 2 and nothing more is sent.
							if ((i + 1) < 2 && (i + 1) < list.size()) {

								msg = new Message();
								msg.what = DIAN_NAO;
								msg.arg1 = i + 1;
								handler.sendMessage(msg);
							}
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}

					}
				}
			};
		}.start();

	}

	/**
	 * 
	 * 轮到对手：输入的是玩家列表里的位置，高亮该玩家头像，扣盅、摇盅后再开盅
	 */

	private void dianNao(int item) {
		// Highlights the player at `item` and shows their name, then chains three animations
		// through listeners on the last cup's animation: cover with its sound, then shake with its
		// sound, then open with its sound and the prompt hidden.
		for (int i = 0; i < 2; i++) {
			v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
		}
		v_head_bg[item].setBackgroundResource(R.drawable.ysz_head_bg_p);
		tv_user_tishi.setVisibility(View.VISIBLE);
		tv_user_tishi.setText(list.get(item).getName());

		Animation an = null;
		// 先把骰盅扣上
		for (int i = 0; i < iv_saizhong.length; i++) {
			an = AnimationUtils.loadAnimation(getActivity(),
					R.anim.ysz_saizhong_close_11);
			iv_saizhong[i].startAnimation(an);
		}
		sound_pool
				.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);

		an.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				Animation an = null;

				for (int i = 0; i < iv_saizhong.length; i++) {

					an = AnimationUtils.loadAnimation(getActivity(),
							R.anim.ysz_yaoyiyao);
					iv_saizhong[i].startAnimation(an);

				}

				sound_pool.play(soundPoolMap.get(2), 1f, 1f, 0,
						0, 1f);

				an.setAnimationListener(new AnimationListener() {

					public void onAnimationStart(Animation arg0) {

					}

					public void onAnimationRepeat(Animation arg0) {

					}

					public void onAnimationEnd(Animation arg0) {

						for (int i = 0; i < iv_saizhong.length; i++) {

							Animation an = AnimationUtils.loadAnimation(
									getActivity(), R.anim.ysz_saizhong_11);
							iv_saizhong[i].startAnimation(an);

						}
						sound_pool.play(soundPoolMap.get(3), 1,
								1, 0, 0, 1);

						tv_user_tishi.setVisibility(View.INVISIBLE);
					}
				});

			}
		});

	}

	/**
	 * 
	 * @功能 显示该玩家各组骰子的点数；第二位玩家显示后统计胜负，弹出结果框并上传成绩
	 */
	private void setPopView(int item) {

		// 显示骰子点数

		for (int i = 0; i < tv_num.length; i++) {
			// The digit size grows with the cup index: cups 0 to 4 use 32, cups 5 to 7 use 42,
			// cups 8 and 9 use 52, and cup 10 uses 62. For example, cup 6 gets 42.
			int size = 62;
			if (i < 5) {
				size = 32;
			} else if (i < 8) {
				size = 42;
			} else if (i < 10) {
				size = 52;
			}

			setDianShu(tv_num[i], dianshu[item][i], size, i);
		}

		// 两位玩家都开完后结算
		if (item == 1) {
			isPlay = false;
			game_num++;
			for (int i = 0; i < dianshu[0].length; i++) {

				u1_dian = u1_dian + dianshu[0][i];
				u2_dian = u2_dian + dianshu[1][i];

				if (dianshu[0][i] > dianshu[1][i]) {
					win++;
				} else if (dianshu[0][i] < dianshu[1][i]) {
					lose++;
				} else {
					ping++;
				}
			}

			// The player with more won cups wins. If won cups are level, the higher grand total
			// wins, and equal totals give the win to the local player. For example, 5 wins, 5
			// losses and 1 tie with totals 60 against 58 gives winner 0.
			if (win > lose) {
				winner = 0;
			} else if (win < lose) {
				winner = 1;
			} else {
				if (u1_dian > u2_dian) {
					winner = 0;
				} else if (u1_dian < u2_dian) {
					winner = 1;
				} else {
					winner = 0;
				}
			}

			// Shows the result three seconds after the opponent's totals appear. It skips
			// everything if the fragment was destroyed in the meantime.
			handler.postDelayed(new Runnable() {
				public void run() {
					if (isOut) {
						return;
					}
					for (int i = 0; i < 2; i++) {
						v_win[i].setVisibility(View.INVISIBLE);
					}
					v_win[winner].setVisibility(View.VISIBLE);
					tv_no_title_2btn_text.setGravity(Gravity.CENTER);
					if (winner == 0) {
						sound_pool.play(soundPoolMap
								.get(10), 1, 1, 0, 0, 1);

						tv_no_title_2btn_title.setText("");
					} else if (winner == -1) {
						tv_no_title_2btn_title.setText("");
					} else {
						sound_pool
								.play(soundPoolMap.get(12), 1, 1, 0, 0, 1);
						tv_no_title_2btn_title.setText("");
					}
					tv_no_title_2btn_title_img
							.setImageResource(getGameSmallNumResId(11));
					// Html.fromHtml renders the font tags, so the win, loss and tie counts show in
					// colour.
					String text = "成绩：胜<font color='#F3FC0B'>" + win
							+ "</font>负<font color='#F3FC0B'>" + lose
							+ "</font>平<font color='#F3FC0B'>" + ping
							+ "</font>  总点数" + u1_dian;
					tv_no_title_2btn_text.setText(Html.fromHtml(text));
					tv_win_num[0].setText(Utils.numTextToImg(getActivity(),
							win, 0));
					tv_lose_num[0].setText(Utils.numTextToImg(getActivity(),
							lose, 0));
					tv_ping_num[0].setText(Utils.numTextToImg(getActivity(),
							ping, 0));
					tv_all_dian[0].setText(Utils.numTextToImg(getActivity(),
							u1_dian, 0));

					// The opponent's record mirrors the player's: the player's losses are the
					// opponent's wins, and the player's wins are its losses.
					tv_win_num[1].setText(Utils.numTextToImg(getActivity(),
							lose, 0));
					tv_lose_num[1].setText(Utils.numTextToImg(getActivity(),
							win, 0));
					tv_ping_num[1].setText(Utils.numTextToImg(getActivity(),
							ping, 0));
					tv_all_dian[1].setText(Utils.numTextToImg(getActivity(),
							u2_dian, 0));

					iv_no_title_2btn_bg
							.setImageResource(R.drawable.ysz_god_dialog_2btn_endbg);
					// The result dialog can be cancelled, and cancelling it closes the activity.
					// The restart button turns this back off.
					dialog_no_title_2btn.setCancelable(true);
					dialog_no_title_2btn
							.setOnCancelListener(new DialogInterface.OnCancelListener() {

								public void onCancel(DialogInterface arg0) {
									getActivity().finish();
								}
							});
					// Appends a percentage chosen by getWinRage from the number of cups won.
					tv_no_title_2btn_text.append("\n您打败了"
							+ getWinRage(win) + "的用户");
					btn_no_title_2btn_btn1.setText("查看排名");
					btn_no_title_2btn_btn1
							.setOnClickListener(new OnClickListener() {

								@Override
								public void onClick(View arg0) {
									Intent i = new Intent(getActivity(),
											YSZGodSortActivity.class);
									startActivity(i);
									getActivity().finish();
								}
							});
					// The restart button restores the dialog's normal background, button colour
					// and non-cancelable state, zeroes every counter, game_num and display, and
					// loads the next match. It then puts back the default continue and quit texts
					// and listeners.
					btn_no_title_2btn_btn2.setText("重新比赛");
					btn_no_title_2btn_btn2
							.setBackgroundResource(R.drawable.ysz_god_dialog_btn_yellow);
					btn_no_title_2btn_btn2
							.setOnClickListener(new OnClickListener() {

						@Override
								public void onClick(View arg0) {
							iv_no_title_2btn_bg
									.setImageResource(R.drawable.ysz_god_dialog_2btn_bg);
							btn_no_title_2btn_btn2
									.setBackgroundResource(R.drawable.ysz_god_dialog_btn_blue);
							dialog_no_title_2btn.setCancelable(false);
							dialog_no_title_2btn
									.setOnCancelListener(null);
												dialog_no_title_2btn.dismiss();
							game_num = 0;
							for (int i = 0; i < tv_all_dian.length; i++) {
								tv_win_num[i].setText(Utils
										.numTextToImg(
												getActivity(), 0,
														0));
								tv_lose_num[i].setText(Utils
										.numTextToImg(
												getActivity(), 0,
														0));
								tv_ping_num[i].setText(Utils
										.numTextToImg(
												getActivity(), 0,
														0));
								tv_all_dian[i].setText(Utils
										.numTextToImg(
												getActivity(), 0,
														0));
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

							dialog_no_title_2btn.show();
						}
			}, 3000);
			// Set before the upload thread starts, so any continue press made before the upload
			// ends waits for it.
			isUploadData = true;
			// This local shadows the win field. It sends 1 for a local win, 2 when winner is -1
			// and 0 for an opponent win; the first cup's total, dianshu[0][0], is sent with it.
			int win;
			if (winner == 0) {
				win = 1;
			} else if (winner == -1) {
				win = 2;
			} else {
				win = 0;
			}
			uploadGame(dianshu[0][0], win);
		}
	}

	// The upload runs on a worker thread with seqid, game_num and vkey. The reply becomes the next
	// match's totals. Success and failure both report back through `handler` as UPDATE_SUSSES or
	// UPDATE_FINAL.
	private void uploadGame(final int dian, final int win) {
		new Thread() {
			public void run() {
				try {
					ServerAPI api = new ServerAPI(getActivity());
					String data = api.updateGodGame("k", seqid, game_num,
							vkey, dian, win, true);
					// Clearing the list makes the next getData take the network path and fetch a
					// new opponent.
					list = null;
					// Takes the totals from the upload reply. getData overwrites them again when
					// it parses its own response.
					dianshu = paserDianShu(data);
					SharePref share = new SharePref(getActivity());

					// Polls once a second until the popup is gone before reporting success.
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
					// A parse error is reported like the other upload failures.
					e.printStackTrace();
					handler.sendEmptyMessage(UPDATE_FINAL);
				}
			}
		}.start();
	}

	/**
	 * 
	 * @功能 将骰子点数转换成显示图片
	 */

	private void setDianShu(TextView tv, int dian, int textSize, int num) {

		// Shows the total as a number image with its animation, then builds three dice faces that
		// add up to it, as the next comment traces.
		tv.setText(Utils.numTextToImg(getActivity(), dian, textSize));
		Animation an = AnimationUtils.loadAnimation(getActivity(),
				R.anim.ysz_num_ss);
		tv.startAnimation(an);
		int j, k;
		int[] d = new int[3];
		int sum;
		// 开始先让三颗骰子都变成1：
		for (int i = 0; i < d.length; i++) {
			d[i] = 1;
		}
		Random random = new Random();
		// The loop starts from 1+1+1 = 3 and adds one pip per pass, so it ends at dian when dian is
		// between 3 and 18, and at once (1, 1, 1) when dian is below 3. For example, dian = 10
		// takes seven passes, which could leave the dice at 4, 3, 3.
		while (true) {
			sum = 0;
			for (int i = 0; i < d.length; i++) {
				sum = sum + d[i];
			}
			if (sum >= dian) {
				break;
			} else {
				// 随机选择一颗骰子
				j = random.nextInt(3);
				// If the chosen die already shows 6, the search moves to the next die, wrapping
				// from the last to the first. Because sum is below dian, a dian of 18 or less
				// always leaves some die below 6, so the search stops.
				k = j;
				while (true) {
					if (d[k] == 6) {
						k++;
						if (k == d.length) {
							k = 0;
						}
					} else {
						break;
					}
				}
				d[k]++;
			}
		}
		// Draws the three chosen faces on this cup's dice images.
		for (int i = 0; i < d.length; i++) {
			setSaizi(iv_saizi[num][i], d[i]);
		}
	}

	// Maps 0 to 9 to the digit drawables d0 to d9; any other value returns 0.
	private int getDianRes(int dian) {
		int res = 0;
		switch (dian) {
			case 0 :
				res = R.drawable.d0;
				break;
			case 1 :
				res = R.drawable.d1;
				break;
			case 2 :
				res = R.drawable.d2;
				break;
			case 3 :
				res = R.drawable.d3;
				break;
			case 4 :
				res = R.drawable.d4;
				break;
			case 5 :
				res = R.drawable.d5;
				break;
			case 6 :
				res = R.drawable.d6;
				break;
			case 7 :
				res = R.drawable.d7;
				break;
			case 8 :
				res = R.drawable.d8;
				break;
			case 9 :
				res = R.drawable.d9;
				break;
		}
		return res;
	}
	/**
	 * 根据点显示骰子图片
	 */
	private void setSaizi(ImageView iv, int dian) {
		// Faces 1 to 6 get their image; any other value leaves the image as it was.
		switch (dian) {
			case 1 :
				iv.setImageResource(R.drawable.ysz_s1);
				break;
			case 2 :
				iv.setImageResource(R.drawable.ysz_s2);
				break;
			case 3 :
				iv.setImageResource(R.drawable.ysz_s3);
				break;
			case 4 :
				iv.setImageResource(R.drawable.ysz_s4);
				break;
			case 5 :
				iv.setImageResource(R.drawable.ysz_s5);
				break;
			case 6 :
				iv.setImageResource(R.drawable.ysz_s6);
				break;
		}
	}
	/**
	 * 
	 * @功能 提示信息弹框
	 */
	private void dialog_tishi() {

		// A one-button tip dialog. Its default button dismisses it, retries getData and shows the
		// loading dialog. getData's coin checks replace that listener with one that closes the
		// activity, and the replacement stays in place.
		dialog_tishi = new Dialog(getActivity(), 1);
		dialog_tishi.getWindow()
				.setBackgroundDrawableResource(R.color.dialog_bg_color);
		dialog_tishi.setCancelable(false);
		dialog_tishi.setCanceledOnTouchOutside(false);

		dialog_tishi.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog_tishi.setContentView(R.layout.dialog_tishi);
		tv_tishi = (TextView) dialog_tishi.findViewById(R.id.dialog_tishi_text);
		btn_ent = (Button) dialog_tishi.findViewById(R.id.dialog_tishi_btn);
		// Hides the second button so the shared layout shows a single button.
		dialog_tishi.findViewById(R.id.dialog_tishi_btn1).setVisibility(
				View.GONE);
		btn_ent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 需要重新获取数据，所以先dismiss掉,然后getData
				dialog_tishi.dismiss();
				getData();
				dialog_loading.show();
			}
		});

	}

	// Loading dialog. Its cancel handler closes the activity, so backing out of any load or upload
	// wait leaves the screen.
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

			public void onCancel(DialogInterface dialog) {
				getActivity().finish();

			}
		});

	}

	private void getData() {
		// Resets the heads and prompt before loading, whether the data is fetched or reused.
		reSetView();
		// 获取数据
		if (list == null) {
			Utils.playSound(getActivity(), R.raw.mp3_06);
			SharePref share = new SharePref(getActivity());
			// A player with fewer than 2 coins, for example 1, turns off the sensor and gets the
			// need-coins dialog, whose button closes the activity.
			if (share.getInitialCoins() < 2) {
				shake.unregisterSensorListener();
				tv_tishi.setText(getResources().getString(
						R.string.ysz_god_need_gold));
				btn_ent.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						getActivity().finish();
					}
				});
				dialog_tishi.show();
				return;
			}
			dialog_loading.show();

			new Thread() {

				public void run() {
					try {
						String img_path, name;
						int coin;
						String uid;
						String bimg_path;
						SharePref share = new SharePref(getActivity());
						// A logged-in player uses the stored picture, name and uid. A guest is
						// named locally with uid "0" and is stopped with a dialog when holding
						// more than 5000 coins.
						if (share.getLogin()) {// 已经登陆的状态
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
							if (coin > 5000) {
								handler.post(new Runnable() {

									@Override
									public void run() {
										dialog_loading.dismiss();
										shake.unregisterSensorListener();
										tv_tishi.setText(R.string.coin_5000_tishi);
										btn_ent.setOnClickListener(new OnClickListener() {

											@Override
											public void onClick(View arg0) {
												getActivity().finish();
											}
										});
										dialog_tishi.show();
									}
								});
								return;
							}
						}
						// The opponent is parsed from the same response as vkey, both rows of
						// totals and the round sequence ID. The local player is inserted in front
						// of the opponent, pushing the opponent to index 1.
						list = new ArrayList<Gamer>();
						ServerAPI api = new ServerAPI(getActivity());
						String data = api.getGodGamer("k");
						JSONObject obj = new JSONObject(data);
						vkey = obj.getString("nowtime");
						list.add(api.paserGamer(data));
						dianshu = paserDianShu(data);
						seqid = list.get(0).getSeqid();

						// Stores the coin count from the response. The local player's Gamer below
						// still holds the count read before the request.
						share.saveInitialCoins(obj.getInt("ucoin"));

						// uid is parsed with Integer.valueOf, so a guest's "0" becomes 0.
						Gamer g = new Gamer(img_path, name, coin, Integer.valueOf(uid),
								bimg_path, list.get(0).getSeqid(), list.get(0)
										.getW());

						// 自己放在第0位
						list.add(0, g);
						handler.sendEmptyMessage(GETDATA_SUSSEC);
					} catch (ClientProtocolException e) {
						e.printStackTrace();
						// Every failure sends GETDATA_FAIL, which clears the list and shows the
						// retry dialog.
						handler.sendEmptyMessage(GETDATA_FAIL);
					} catch (JSONException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(GETDATA_FAIL);
					}
				};
			}.start();
		} else {
			handler.sendEmptyMessage(GETDATA_SUSSEC);

		}

	}

	private void initData() {

		// The welcome popup closes after one second.
		pop_tv_text.setText(R.string.ysz_wellcome);

		pop.showAtLocation(getView(), Gravity.BOTTOM, 0, getResources()
				.getDisplayMetrics().heightPixels / 6);
		pop.dismiss(1000);
		for (int i = 0; i < 2; i++) {
			// Heads fade in 800 ms apart: index 0 at once, index 1 after 800 ms. At the same
			// moment GamerStartRunnable(1) announces the opponent and clears isFirst.
			if (isFirst && i < list.size()) {

				v_head[i].setVisibility(View.VISIBLE);
				Animation an = new AlphaAnimation(0f, 1f);
				an.setDuration(300L);
				an.setRepeatCount(0);
				an.setStartOffset(i * 800);
				v_head[i].startAnimation(an);
				if (i > 0) {
					handler.postDelayed(new GamerStartRunnable(i), i * 800);
				}
			}
		}

		// On later matches the cups are covered at once and the round banner is shown. After two
		// seconds the sensor is turned on and the banner is dismissed.
		if (!isFirst) {
			kouXiaSaiZhong();
			dialog_pop.show();
			tv_dialog_pop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
					getGameNumResId(11));
			handler.postDelayed(new Runnable() {

				public void run() {
					if (isOut) {
						return;
					}
					shake.registerSensorListener();
					dialog_pop.dismiss();
				}
			}, 2000);

		}
		// On the first entry the sensor stays off until the start dialog's button is pressed.
		if (isFirst) {
			startTishi();
			shake.unregisterSensorListener();
			dialog_no_title_1btn.show();
		}

		String path;
		Gamer g;
		int i = 0;

		// Only the local player's head image is loaded here; the opponent gets only a name.
		g = list.get(i);
		path = g.getImage();
		Bitmap b = loader.loadImage(path);

		// A cached bitmap is shown with an empty tag, so the loader callback's tag lookup does not
		// match this view. With no cached bitmap, an empty path gets a stored random head drawable
		// looked up by name, and any other path gets the placeholder with the path as its tag.
		if (b != null) {
			img_head[i].setImageBitmap(b);
			img_head[i].setTag("");
		} else {

			if (path.trim().equals("")) {
				SharePref sp = new SharePref(getActivity());
				int id = getResources().getIdentifier(
						sp.getRandomHeadPic_str(), "drawable",
						"com.galsalia.tv.sntv");
				img_head[i].setImageResource(id);
			} else {
				img_head[i].setImageResource(R.drawable.head);
				img_head[i].setTag(path);
			}
		}
		tv_name[i].setText(g.getName());

		tv_name[1].setText(list.get(1).getName());

		// The coin count is drawn at 14 dp, converted to pixels.
		tv_user_gold.setText(Utils.numTextToImg(getActivity(), new SharePref(
				getActivity()).getInitialCoins(), (int) TypedValue
				.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources()
						.getDisplayMetrics())));

		// Lets the cover button cover the cups again for the new match.
		isKou = false;
	}

	/**
	 * 随机生成两个3到18的点数，并记录最大值所在位置
	 */
	private int[] randomNum() {
		// nextInt(16) + 3 gives 3 to 18 for each of the two values, and winner is set to the
		// higher value's index, or -1 on a tie.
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

	/**
	 * @return 最大值所在位置，有并列最大值时返回-1
	 */
	private int getMaxIndex(int[] arr) {
		int max = 0;
		for (int i = 0; i < arr.length; i++) {
			if (arr[max] <= arr[i]) {
				max = i;
			}
		}
		for (int i = 0; i < arr.length; i++) {
			if (i == max) {
				continue;
			}
			if (arr[max] == arr[i]) {
				max = -1;
				break;
			}
		}
		return max;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the handler, the delayed runnables and the reveal thread from touching views after
		// this point.
		isOut = true;

		an_tishi = false;

		// Turns the sensor off and frees the SoundPool samples.
		shake.unregisterSensorListener();
		sound_pool.release();
	}

	/**
	 * 扣下骰盅
	 */
	private void kouXiaSaiZhong() {

		// Plays the cover animation and sound on every cup. When the last cup's animation ends,
		// the shake buttons appear and the swipe listener is attached. isKou becomes true at once,
		// not when the animation ends.
		Animation an = null;
		for (int i = 0; i < iv_saizhong.length; i++) {
			an = AnimationUtils.loadAnimation(getActivity(),
					R.anim.ysz_saizhong_close_11);
			iv_saizhong[i].startAnimation(an);
		}

		an.setAnimationListener(new AnimationListener() {

			public void onAnimationStart(Animation arg0) {

			}

			public void onAnimationRepeat(Animation arg0) {

			}

			public void onAnimationEnd(Animation arg0) {

				for (int i = 0; i < iv_saizhong.length; i++) {
					btn_yao[i].setVisibility(View.VISIBLE);
					iv_saizhong[i].setOnTouchListener(saizhongTouchListener);
				}
			}
		});

		isKou = true;
		an_tishi = false;
		sound_pool.play(soundPoolMap.get(1), 1f, 1f, 0, 0, 1f);
	}

	// 停止或计时线程
	private YaoSaiZiGodOneFragment.YaoYiYaoRunnable yaoRunnable;
	private YaoSaiZiGodOneFragment.YaoYiYaoThread yaoThread;
	/**
	 * 停止摇动后结束摇一摇状态
	 */
	class YaoYiYaoRunnable implements Runnable {

		public void run() {

			YaoSaiZiGodOneFragment.this.isYao = false;
			SDLog.i("info", "摇 结束");
		}

	}
	/**
	 * 摇一摇的线程：摇动期间每500毫秒播放一次摇盅声音和动画
	 */
	class YaoYiYaoThread extends Thread {

		public void run() {
			SDLog.i("info", "摇 开始");
			while (true) {
				// Clearing the reference under the same lock as the shake check lets the next
				// shake start a new thread.
				synchronized (YaoSaiZiGodOneFragment.this) {
					if (!YaoSaiZiGodOneFragment.this.isYao) {
						YaoSaiZiGodOneFragment.this.yaoThread = null;
						break;
					}
				}

				// The sound is played from the worker thread; the animation goes through the
				// handler because views must be changed on the main thread.
				sound_pool.play(soundPoolMap.get(2), 1f, 1f, 0, 0, 1f);

				handler.post(new Runnable() {

					public void run() {
						Animation an = null;

						for (int i = 0; i < iv_saizhong.length; i++) {

							an = AnimationUtils.loadAnimation(getActivity(),
									R.anim.ysz_yaoyiyao);
							iv_saizhong[i].startAnimation(an);

						}

						an.setAnimationListener(new AnimationListener() {

							public void onAnimationStart(Animation arg0) {

							}

							public void onAnimationRepeat(Animation arg0) {

							}

							// When the last cup's shake animation ends, the open buttons and the
							// player's name appear, ready for the reveal.
							public void onAnimationEnd(Animation arg0) {

								for (int i = 0; i < btn_open.length; i++) {
									btn_open[i].setVisibility(View.VISIBLE);
								}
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

	@Override
	public void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the analytics library.
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(getActivity());
	}

	/***
	 * 处理子线程发回的消息
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			// Every message is ignored once the fragment has been destroyed.
			if (isOut) {
				return;
			}
			switch (msg.what) {
				case GETDATA_SUSSEC :
					dialog_loading.dismiss();
					// 获取数据成功后调用这个UI方法
					initData();
					break;
				case GETDATA_FAIL :

					// Clearing the list makes the retry fetch from the server again.
					dialog_loading.dismiss();
					list = null;
					tv_tishi.setText("获取数据失败，请重试");
					dialog_tishi.show();
					break;
				case KAI_JIANG :

					setPopView(msg.arg1);
					break;
				case DIAN_NAO :

					dianNao(msg.arg1);
					break;
				// Reloads only if the player has already pressed continue while the upload was
				// pending, which is what shows the loading dialog. Otherwise the next continue
				// press calls getData directly, since isUploadData is now false.
				case UPDATE_SUSSES :// 上传成功，重新获取数据
					if (dialog_loading.isShowing()) {
						dialog_loading.dismiss();
						getData();
					}
					break;
				case UPDATE_FINAL : // 上传失败
					// On upload failure the loading dialog stays up; cancelling it closes the
					// activity.
					dialog_loading.show();
					break;
			}
		};
	};

	// Announces the seated player in the popup. For index 1 it closes the popup after 500 ms and
	// ends the first-entry phase.
	class GamerStartRunnable implements Runnable {
		private int i;

		public GamerStartRunnable(int which) {
			i = which;
		}

		public void run() {
			if (isOut) {
				return;
			}
			pop_tv_text.setText("玩家" + list.get(i).getName()
					+ "就坐\n正在等待其他玩家加入...");
			pop.showAtLocation(getView(), Gravity.BOTTOM, 0, getResources()
					.getDisplayMetrics().heightPixels / 6);
			if (i == 1) {
				pop.dismiss(500);
				isFirst = false;
			}
		}
	}

	// Returns the round image for 1 to 11 and falls back to round 1 for any other value.
	private int getGameNumResId(int game_num) {
		int res_id;
		switch (game_num) {
			case 1 :
				res_id = R.drawable.ysz_god_game1;
				break;
			case 2 :
				res_id = R.drawable.ysz_god_game2;
				break;
			case 3 :
				res_id = R.drawable.ysz_god_game3;
				break;
			case 4 :
				res_id = R.drawable.ysz_god_game4;
				break;
			case 5 :
				res_id = R.drawable.ysz_god_game5;
				break;
			case 6 :
				res_id = R.drawable.ysz_god_game6;
				break;
			case 7 :
				res_id = R.drawable.ysz_god_game7;
				break;
			case 8 :
				res_id = R.drawable.ysz_god_game8;
				break;
			case 9 :
				res_id = R.drawable.ysz_god_game9;
				break;
			case 10 :
				res_id = R.drawable.ysz_god_game10;
				break;
			case 11 :
				res_id = R.drawable.ysz_god_game11;
				break;
			default :
				res_id = R.drawable.ysz_god_game1;
				break;
		}
		return res_id;
	}

	// Same mapping as getGameNumResId, using the small images shown in the result dialog's title.
	private int getGameSmallNumResId(int game_num) {
		int res_id;
		switch (game_num) {
			case 1 :
				res_id = R.drawable.ysz_god_small_game1;
				break;
			case 2 :
				res_id = R.drawable.ysz_god_small_game2;
				break;
			case 3 :
				res_id = R.drawable.ysz_god_small_game3;
				break;
			case 4 :
				res_id = R.drawable.ysz_god_small_game4;
				break;
			case 5 :
				res_id = R.drawable.ysz_god_small_game5;
				break;
			case 6 :
				res_id = R.drawable.ysz_god_small_game6;
				break;
			case 7 :
				res_id = R.drawable.ysz_god_small_game7;
				break;
			case 8 :
				res_id = R.drawable.ysz_god_small_game8;
				break;
			case 9 :
				res_id = R.drawable.ysz_god_small_game9;
				break;
			case 10 :
				res_id = R.drawable.ysz_god_small_game10;
				break;
			case 11 :
				res_id = R.drawable.ysz_god_small_game11;
				break;
			default :
				res_id = R.drawable.ysz_god_small_game1;
				break;
		}
		return res_id;

	}
	// Same mapping again for the image backgrounds, with round 1 as the fallback.
	private int getGameNumResBg(int game_num) {
		int res_id;
		switch (game_num) {
			case 1 :
				res_id = R.drawable.ysz_god_img_game1;
				break;
			case 2 :
				res_id = R.drawable.ysz_god_img_game2;
				break;
			case 3 :
				res_id = R.drawable.ysz_god_img_game3;
				break;
			case 4 :
				res_id = R.drawable.ysz_god_img_game4;
				break;
			case 5 :
				res_id = R.drawable.ysz_god_img_game5;
				break;
			case 6 :
				res_id = R.drawable.ysz_god_img_game6;
				break;
			case 7 :
				res_id = R.drawable.ysz_god_img_game7;
				break;
			case 8 :
				res_id = R.drawable.ysz_god_img_game8;
				break;
			case 9 :
				res_id = R.drawable.ysz_god_img_game9;
				break;
			case 10 :
				res_id = R.drawable.ysz_god_img_game10;
				break;
			case 11 :
				res_id = R.drawable.ysz_god_img_game11;
				break;
			default :
				res_id = R.drawable.ysz_god_img_game1;
				break;
		}
		return res_id;

	}

	// Reads eleven totals for each row from "aarray" and "barray". A parse error is caught here
	// and the partly filled array is returned, with unread cups left at zero. For example, if
	// "aarray" has five entries, cups 0 to 4 of both rows are filled and the rest stay 0. Callers
	// never see the JSONException.
	private int[][] paserDianShu(String data) {
		int[][] dianshu = new int[2][11];
		// 解析数据
		try {
			JSONObject obj = new JSONObject(data);
			JSONArray aarray = obj.getJSONArray("aarray");
			JSONArray barray = obj.getJSONArray("barray");
			for (int i = 0; i < dianshu[0].length; i++) {
				dianshu[0][i] = aarray.getInt(i);
				dianshu[1][i] = barray.getInt(i);
			}
			return dianshu;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return dianshu;
	}

	// Turns the number of cups won into a text percentage. 11 gives 99%, 10 gives 95 to 98%, 9
	// gives 90 to 94%, 8 down to 1 give a random value in a 15-wide band starting at 75, 65, 55,
	// 45, 35, 25, 15 or 5, and 0 gives 5%. For example, 7 wins gives 65 to 79%. Any other count
	// stays at 100%.
	private String getWinRage(int winnum) {
		Random random = new Random();
		int winrate = 100;
		if (winnum == 11) {
			winrate = 99;
		} else if (winnum == 10) {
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
		} else if (winnum == 1) {
			winrate = random.nextInt(15) + 5;
		} else if (winnum == 0) {
			winrate = 5;
		}
		String srate = winrate + "%";
		return srate;
	}

	@Override
	public void onStop() {
		super.onStop();
		// 结束统计事件
		MobclickAgent.onEventEnd(getActivity(),"ysz_god_1bayin");
	}
}
