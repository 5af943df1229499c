/*
 * Runs a three-round dice-cup duel between the local player and one opponent fetched from the
 * server, with one cup in the first round, four in the second and six in the third.
 * onActivityCreated builds every view, dialog, sound and shake hook. getData then fetches the
 * opponent and both players' totals on a worker thread and reports back through handler, whose
 * GETDATA_SUSSEC case calls initData to seat the players or cover the cups for the next round. The
 * player shakes by phone motion, swipe or button, and opening the cup starts kaijiang, which times
 * the reveal of the local total, the opponent's animated turn and the opponent's total through
 * KAI_JIANG and DIAN_NAO messages. After the opponent's total, setPopView tallies win, lose and
 * ping per cup, shows the result dialog and calls uploadGame, which posts the result and parses
 * the next round's totals into dianshu. game_num counts finished rounds and picks the layout,
 * while isOut, set in onDestroy, stops worker loops and handler messages.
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
 * The lint suppressions cover the Handler built in an instance initializer and the Toast created
 * in init without a show call.
 */
@SuppressLint({
        "HandlerLeak", "ShowToast"
})
public class YaoSaiZiGod3Fragment extends Fragment {
    // Title bar whose visibility flips between VISIBLE and GONE on each press of the root view or
    // the cover button.
    private FrameLayout ltitle;
    private Button      leftbu;
    // Cup image of the single-cup layout; the shake, close and open animations run on it, and it
    // carries the swipe listener while covered.
    private ImageView iv_saizhong;
    // Set true on a sensor shake and cleared in setPopView once the opponent's totals are shown.
    private boolean   isPlay;
    private Button    btn_kouxia;
    // Three dice faces under the single cup, filled by the two-argument setDianShu.
    private ImageView[] iv_saizi;
    // Shows the local player's coin count from SharePref, rendered by Utils.numTextToImg.
    private TextView tv_user_gold;
    // 音效播放
    private SoundPool           sound_pool;
    // 音效池
    private HashMap<Integer, Integer> soundPoolMap;

    // Sensor shake detector; registered while a covered cup may be shaken, and unregistered before
    // each reveal, while blocking dialogs show and in onDestroy.
    private ShakeTools shake;
    // Per-cup comparison counts for the local player, summed over all rounds of one match; only
    // the restart button of the final result dialog resets them.
    private int        win        = 0;
    private int        lose       = 0;
    private int        ping       = 0;
    // Running point totals of the local player and the opponent across the match, used to break a
    // tie in cup wins.
    private int        u1_dian    = 0;
    private int        u2_dian    = 0;
    // Index 0 is the local player and index 1 the opponent, as assembled in getData; null means
    // the next getData must fetch a new opponent.
    private ArrayList<Gamer> list;
    // Per-player views, index 0 for the local player and 1 for the opponent.
    private ImageView[] img_head;
    private TextView[] tv_dianshu;
    private TextView[] tv_name;
    private View[]     v_head_bg;
    private View[]     v_head;
    private View[]     v_win;

    // Per-player score views; the opponent's win and lose views show the local lose and win counts
    // swapped.
    private TextView[] tv_win_num;
    private TextView[] tv_lose_num;
    private TextView[] tv_ping_num;
    private TextView[] tv_all_dian;

    private Toast toast;
    // Touch-down point recorded by saizhongTouchListener and compared on release.
    private Point p;

    // Fetches head images; its callback finds the target ImageView by a tag equal to the image
    // path.
    private AsyncImageLoader loader;

    // Container of the single-cup layout; each kouXiaSaiZhong method makes one of v_1sz, v_4sz and
    // v_6sz visible and hides the other two.
    private View        v_1sz;
    // 4色子机
    private View        v_4sz;
    // Per-cup views of the four-cup layout, each array indexed by cup 0 to 3; iv_saizi4 holds
    // three dice per cup.
    private View[]      v_saizhong4;
    private ImageButton[] btn_open4;
    private ImageButton[] btn_yao4;
    private ImageView[][] iv_saizi4;
    private TextView[] tv_num4;
    // 6色子机
    private View        v_6sz;
    // The same per-cup views for the six-cup layout, indexed 0 to 5.
    private View[]      v_saizhong6;
    private ImageButton[] btn_open6;
    private ImageButton[] btn_yao6;
    private ImageView[][] iv_saizi6;
    private TextView[] tv_num6;

    // Value of the nowtime field from the opponent fetch, sent back with every upload.
    private String                    vkey = "";

    // Bottom popup for welcome and seating messages; uploadGame waits until it is no longer
    // showing before reporting success.
    private TextView      pop_tv_text;
    private SDpopupWindow pop;
    // Progress dialog shown while fetching, or while a continue waits for a pending upload.
    private Dialog         dialog_loading;
    private TextView       tv_d_loading;
    // True from the upload start in setPopView until uploadGame succeeds; while set, continuing
    // shows the loading dialog instead of fetching, and UPDATE_SUSSES then performs the fetch.
    private boolean        isUploadData = false;
    // Set true by the cover methods; the cover button covers the single cup only when this is
    // false, and initData sets it back to false.
    private boolean        isKou        = false;
    // Set by the first reSetView, so the open animation there plays only on that first call.
    private boolean        isOpen       = false;
    // Open and shake buttons of the single-cup layout, hidden until the matching animation
    // finishes.
    private ImageButton    btn_open;
    private ImageButton    btn_yao;
    // Tip text naming the player whose turn is animating.
    private TextView       tv_user_tishi;
    // 0 when the local player wins the round and 1 when the opponent does; a value of -1 is also
    // handled, as getMaxIndex can return it.
    private int            winner;
    // Rounds finished in the current match: 0, 1 and 2 select the one-, four- and six-cup layouts,
    // and 3 marks the final result.
    private int            game_num     = 0;
    // Totals as [player][cup], replaced by paserDianShu after each fetch or upload; the array
    // built in init only gives an initial shape.
    private int[][]        dianshu;
    // Round sequence id, first taken from the fetched opponent and then from each non-final upload
    // reply, and sent with each upload.
    private String         seqid;
    // 游戏小提示
    private boolean        an_tishi;
    // One-button message dialog; its button retries the fetch unless getData has swapped in a
    // listener that finishes the activity.
    private Dialog         dialog_tishi;
    private TextView       tv_tishi;
    private Button         btn_ent;
    // Worker that posts shake animations; null when none runs, and read and written under the
    // fragment's lock.
    private YaoYiYaoThread yaoThread;
    // 局数提示
    private Dialog         dialog_pop;
    // Round dialog whose image shows the cumulative cup count for the round about to start.
    private TextView       tv_dialog_pop;
    // Intro dialog of the first round; its button turns on shake detection and covers the single
    // cup, and cancelling it finishes the activity.
    private Dialog         dialog_no_title_1btn;
    // 结果页
    private Dialog         dialog_no_title_2btn;
    // Views of the result dialog; the final round swaps their images, texts and listeners, and the
    // restart button restores them.
    private ImageView iv_no_title_2btn_bg;
    private ImageView tv_no_title_2btn_title_img;
    private TextView  tv_no_title_2btn_title;
    private TextView  tv_no_title_2btn_text;
    private Button btn_no_title_2btn_btn1;
    private Button btn_no_title_2btn_btn2;
    // 离开确认
    private Dialog    dialog_no_title_2btn_nomal;
    // Leave confirmation, shown when the result dialog is closed with its quit button.
    private TextView  tv_no_title_2btn_text_nomal;
    private Button btn_no_title_2btn_btn1_nomal;
    private Button btn_no_title_2btn_btn2_nomal;
    private Button btn_no_title_1btn_btn;
    // True until GamerStartRunnable has announced the opponent; decides whether initData seats the
    // players or covers the cups.
    private boolean        isFirst;
    // Set in onDestroy; the handler, the worker threads and the delayed runnables check it so no
    // game step runs after destruction.
    private boolean        isOut;

    // Inflates without a parent; all view lookups happen later in init through getView().
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.yaosaizi_god_3, null);

        return v;
    }

    // Order matters: init creates the views and dialogs every later step reads, the loading and
    // tip dialogs must exist before getData can show them, and getData runs last because it resets
    // views and may post a handler message at once.
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
        initSound();
        diolog_loading();
        dialog_tishi();
        shake();
        open();
        open4();
        open6();
        onTouchEvent();
        getData();
    }

    // Begins the analytics event that onStop ends.
    @Override
    public void onStart() {
        super.onStart();
        MobclickAgent.onEventBegin(getActivity(), "ysz_god_3bayin");
    }

    // Sound keys used by the play calls: 1 when cups close, 2 while shaking, 3 when opening, 10
    // when the local player wins a round and 12 for any other winner.
    private void initSound() {
        // 参数：最大同时播放数、音频流类型、采样质量
        sound_pool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
        soundPoolMap = new HashMap<Integer, Integer>();
        soundPoolMap.put(1, sound_pool.load(getActivity(), R.raw.ysz_close, 1));
        soundPoolMap.put(2, sound_pool.load(getActivity(), R.raw.ysz_saizi, 1));
        soundPoolMap.put(3, sound_pool.load(getActivity(), R.raw.ysz_open, 1));
        soundPoolMap.put(10, sound_pool.load(getActivity(), R.raw.ysz_huanhu, 1));
        soundPoolMap.put(12, sound_pool.load(getActivity(), R.raw.ysz_daocai, 1));
    }

    // Looks up and wires every view and dialog once; all other methods assume these fields are
    // set.
    private void init() {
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
        tv_ping_num = new TextView[2];
        // getData and uploadGame replace this with a [2][cups] array before any total is shown.
        dianshu = new int[1][2];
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
        // Every score starts at zero; numTextToImg is given 0 for both the value and the size
        // argument.
        for (int i = 0; i < tv_all_dian.length; i++) {
            tv_win_num[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
            tv_lose_num[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
            tv_ping_num[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
            tv_all_dian[i].setText(Utils.numTextToImg(getActivity(), 0, 0));
        }
        tv_user_gold = (TextView) getView().findViewById(
                R.id.yaosaizi_god_u1_gold);
        // Heads and win badges stay hidden until initData or the result runnable reveals them.
        for (int i = 0; i < 2; i++) {
            v_head[i].setVisibility(View.INVISIBLE);
            v_win[i].setVisibility(View.INVISIBLE);
        }
        btn_open = (ImageButton) getView()
                .findViewById(R.id.yaosaizi_god_open);
        btn_open.setVisibility(View.INVISIBLE);
        btn_yao = (ImageButton) getView().findViewById(R.id.yaosaizi_god_yao);
        btn_yao.setVisibility(View.INVISIBLE);
        // Removing the swipe listener first keeps a swipe from starting a second shake of the same
        // cover.
        btn_yao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_saizhong.setOnTouchListener(null);
                yaoyiyao();
            }
        });
        toast = Toast.makeText(getActivity(), "", Toast.LENGTH_SHORT);
        shake = new ShakeTools(getActivity());

        // The callback returns when getView() is null, as the view may already be gone; the view
        // is found by the path tag set in initData, and a tag reset to empty keeps a late load
        // from replacing a cached image.
        loader = new AsyncImageLoader(getActivity(), 300, 3,
                new AsyncImageLoader.CallBack() {

                    @Override
                    public void loaded(String path, Bitmap bitmap) {
                        if (getView() == null) {
                            return;
                        }
                        ImageView iv = (ImageView) getView()
                                .findViewWithTag(path);
                        if (iv != null && bitmap != null) {
                            iv.setImageBitmap(bitmap);
                        }

                    }
                });
        pop = new SDpopupWindow(getActivity(), LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT, false);
        pop.setContentView(R.layout.pop_kaijiang_tishi);
        pop.setAnimationStyle(R.style.Animations_PopDown_centshow);
        pop_tv_text = (TextView) pop
                .findViewById(R.id.pop_kaijiang_tishi_text);
        iv_saizhong = (ImageView) getView().findViewById(
                R.id.yaosaizi_god_zhong);
        tv_user_tishi = (TextView) getView().findViewById(
                R.id.yaosaizi_god_tishi);
        btn_kouxia = (Button) getView().findViewById(R.id.yaosaizi_god_zhaozi);
        iv_saizi = new ImageView[3];
        iv_saizi[0] = (ImageView) getView().findViewById(
                R.id.yaosaizi_god_saizi1);
        iv_saizi[1] = (ImageView) getView().findViewById(
                R.id.yaosaizi_god_saizi2);
        iv_saizi[2] = (ImageView) getView().findViewById(
                R.id.yaosaizi_god_saizi3);
        // 初始化还有三局一轮的提示框
        dialog_no_title_1btn = new Dialog(getActivity(), 1);
        // Transparent window background, so only the layout's own artwork shows.
        dialog_no_title_1btn.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        dialog_no_title_1btn.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog_no_title_1btn.setCanceledOnTouchOutside(false);
        dialog_no_title_1btn.setCancelable(true);
        dialog_no_title_1btn.setContentView(R.layout.dialog_ysz_god_one);
        btn_no_title_1btn_btn = (Button) dialog_no_title_1btn
                .findViewById(R.id.dialog_ysz_god_one_btn);
        // Turns on the sensor for the first round, which initData had turned off while the intro
        // dialog shows, then covers the cup.
        btn_no_title_1btn_btn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                shake.registerSensorListener();
                kouXiaSaiZhong();
                dialog_no_title_1btn.dismiss();
            }
        });
        // Backing out of the intro dialog leaves the game.
        dialog_no_title_1btn.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                getActivity().finish();
            }
        });
        // The user cannot cancel it; initData dismisses it 2 seconds after showing it.
        dialog_pop = new Dialog(getActivity(), 1);
        dialog_pop.getWindow().setBackgroundDrawableResource(
                R.color.transparent);
        dialog_pop.getWindow().setLayout(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        dialog_pop.setCanceledOnTouchOutside(false);
        dialog_pop.setCancelable(false);
        dialog_pop.setContentView(R.layout.dialog_ysz_god);

        tv_dialog_pop = (TextView) dialog_pop
                .findViewById(R.id.dialog_ysz_god_text);
        // 初始化结果页面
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
        // Non-final buttons: continue moves to the next round through goGameListener, and quit
        // asks for confirmation through finishListener.
        btn_no_title_2btn_btn2.setText("继续比赛");
        btn_no_title_2btn_btn2.setOnClickListener(goGameListener);
        btn_no_title_2btn_btn1.setText("不玩了");
        btn_no_title_2btn_btn1.setOnClickListener(finishListener);

        // 离开提示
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
        // Fixed warning text; both buttons reuse the result dialog's listeners, so continuing here
        // behaves like continuing from the result.
        tv_no_title_2btn_text_nomal.setText("亲爱的摇迷，强行退出会扣除2枚金币。"
                + "前100名都有奖，再摇一盘？");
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
        btn_kouxia.setOnClickListener(kouxiasaizhongListener);

        // Created here so the shake listener can reschedule it; the Handler it runs on already
        // exists, built by the instance initializer.
        yaoRunnable = new YaoYiYaoRunnable();

        v_1sz = getView().findViewById(R.id.yaosaizi_god_3_1sz);
        v_4sz = getView().findViewById(R.id.yaosaizi_god_3_4sz);
        v_6sz = getView().findViewById(R.id.yaosaizi_god_3_6sz);
        // The match starts on the single-cup layout.
        v_4sz.setVisibility(View.INVISIBLE);
        v_6sz.setVisibility(View.INVISIBLE);
        // 初始化四色子机
        v_saizhong4 = new View[4];
        btn_open4 = new ImageButton[4];
        btn_yao4 = new ImageButton[4];
        iv_saizi4 = new ImageView[4][3];
        tv_num4 = new TextView[4];
        View v;
        int index;
        // Each cup subview reuses the same child ids, so lookups go through that cup's own subview
        // to tell the cups apart; the shake and open buttons sit in the cup view, and the dice and
        // total in the dice view.
        index = 0;
        v = v_4sz.findViewById(R.id.yaosaizi_god_4sz_saizi1);
        iv_saizi4[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi4[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi4[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num4[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong4[index] = v_4sz
                .findViewById(R.id.yaosaizi_god_4sz_zhong1);
        btn_yao4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 1;
        v = v_4sz.findViewById(R.id.yaosaizi_god_4sz_saizi2);
        iv_saizi4[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi4[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi4[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num4[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong4[index] = v_4sz
                .findViewById(R.id.yaosaizi_god_4sz_zhong2);
        btn_yao4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 2;
        v = v_4sz.findViewById(R.id.yaosaizi_god_4sz_saizi3);
        iv_saizi4[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi4[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi4[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num4[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong4[index] = v_4sz
                .findViewById(R.id.yaosaizi_god_4sz_zhong3);
        btn_yao4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 3;
        v = v_4sz.findViewById(R.id.yaosaizi_god_4sz_saizi4);
        iv_saizi4[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi4[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi4[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num4[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong4[index] = v_4sz
                .findViewById(R.id.yaosaizi_god_4sz_zhong4);
        btn_yao4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open4[index] = (ImageButton) v_saizhong4[index]
                .findViewById(R.id.yaosaizi_kai);
        // 初始化6色子机
        v_saizhong6 = new View[6];
        btn_open6 = new ImageButton[6];
        btn_yao6 = new ImageButton[6];
        iv_saizi6 = new ImageView[6][3];
        tv_num6 = new TextView[6];
        index = 0;
        v = v_6sz.findViewById(R.id.yaosaizi_god_6sz_saizi1);
        iv_saizi6[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi6[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi6[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num6[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong6[index] = v_6sz
                .findViewById(R.id.yaosaizi_god_6sz_zhong1);
        btn_yao6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 1;
        v = v_6sz.findViewById(R.id.yaosaizi_god_6sz_saizi2);
        iv_saizi6[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi6[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi6[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num6[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong6[index] = v_6sz
                .findViewById(R.id.yaosaizi_god_6sz_zhong2);
        btn_yao6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 2;
        v = v_6sz.findViewById(R.id.yaosaizi_god_6sz_saizi3);
        iv_saizi6[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi6[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi6[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num6[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong6[index] = v_6sz
                .findViewById(R.id.yaosaizi_god_6sz_zhong3);
        btn_yao6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 3;
        v = v_6sz.findViewById(R.id.yaosaizi_god_6sz_saizi4);
        iv_saizi6[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi6[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi6[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num6[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong6[index] = v_6sz
                .findViewById(R.id.yaosaizi_god_6sz_zhong4);
        btn_yao6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 4;
        v = v_6sz.findViewById(R.id.yaosaizi_god_6sz_saizi5);
        iv_saizi6[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi6[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi6[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num6[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong6[index] = v_6sz
                .findViewById(R.id.yaosaizi_god_6sz_zhong5);
        btn_yao6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_kai);
        index = 5;
        v = v_6sz.findViewById(R.id.yaosaizi_god_6sz_saizi6);
        iv_saizi6[index][0] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi1);
        iv_saizi6[index][1] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi2);
        iv_saizi6[index][2] = (ImageView) v
                .findViewById(R.id.yaosaizi_saizi3);
        tv_num6[index] = (TextView) v.findViewById(R.id.yaosaizi_dianshu);
        v_saizhong6[index] = v_6sz
                .findViewById(R.id.yaosaizi_god_6sz_zhong6);
        btn_yao6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_yao);
        btn_open6[index] = (ImageButton) v_saizhong6[index]
                .findViewById(R.id.yaosaizi_kai);
        // Any cup's shake button shakes all four cups together.
        for (int i = 0; i < btn_yao4.length; i++) {
            btn_yao4[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    yaoyiyao4();
                }
            });
        }
        // Any of the six shake buttons shakes all six cups together.
        for (int i = 0; i < btn_yao6.length; i++) {
            btn_yao6[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    yaoyiyao6();
                }
            });
        }

    }

    // A press on the root view flips the title bar between VISIBLE and GONE; returning true claims
    // every event of the gesture.
    private void onTouchEvent() {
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

    // Clears the drawn point totals, marks the local player's head as active and hides the tip;
    // getData calls it before each round.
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

    // Sets up the sensor hook with listener time 100 and no vibration; each shake keeps the
    // animation thread alive for another 500 ms.
    private void shake() {
        shake.setListenerTime(100);
        shake.setVibrator(false);
        shake.setOnShakeListener(new ShakeTools.OnShakeListener() {

            @Override
            public void OnShake() {
                if (!isPlay) {
                    isPlay = true;
                }
                // isYao is set and yaoThread checked under the same lock the thread uses to clear
                // itself, so a shake either keeps the running thread alive or starts a new one.
                synchronized (YaoSaiZiGod3Fragment.this) {
                    isYao = true;
                    if (yaoThread == null) {
                        yaoThread = new YaoYiYaoThread();
                        yaoThread.start();
                    }
                }
                // Restarts the 500 ms quiet timer. Example: shakes at 0, 100 and 200 ms leave the
                // timer due at 700 ms; the thread posts animations at about 0 and 500 ms and exits
                // at its check near 1000 ms.
                handler.removeCallbacks(yaoRunnable);
                handler.postDelayed(yaoRunnable, 500);
            }
        });
    }

    // Built by the instance initializer on the thread that constructs the fragment; worker threads
    // route all view work through it.
    private Handler    handler;
    private YaoYiYaoRunnable yaoRunnable;

    // While isYao is set, posts one shake animation to the UI thread every 500 ms. game_num picks
    // the layout: 1 gives four cups, 2 gives six cups, anything else the single cup. Clearing
    // yaoThread on exit, under the same lock as the shake check, lets the next shake start a new
    // thread.
    class YaoYiYaoThread extends Thread {
        @Override
        public void run() {
            SDLog.i("info", "摇 开始");
            while (true) {
                synchronized (YaoSaiZiGod3Fragment.this) {
                    if (!isYao) {
                        yaoThread = null;
                        break;
                    }
                }
                // View animations must start on the UI thread, so the layout choice is made there
                // when the post runs.
                handler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (game_num == 1) {
                            yaoyiyao4();
                        } else if (game_num == 2) {
                            yaoyiyao6();
                        } else {
                            yaoyiyao();
                        }
                    }
                });
                try {
                    // Interval between shake animations; an interrupt is only logged and the loop
                    // goes on.
                    sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Written by the shake listener and by YaoYiYaoRunnable, and read by YaoYiYaoThread under the
    // fragment's lock.
    private boolean    isYao = false;

    // Runs 500 ms after the last shake and clears isYao, which ends YaoYiYaoThread at its next
    // check.
    class YaoYiYaoRunnable implements Runnable {

        @Override
        public void run() {
            isYao = false;
            SDLog.i("info", "摇 结束");
        }

    }

    // Shakes the single cup once; when the animation ends it shows the open button and names the
    // local player, list index 0.
    private void yaoyiyao() {
        sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
        Animation an = AnimationUtils.loadAnimation(getActivity(),
                R.anim.ysz_yaoyiyao);
        iv_saizhong.startAnimation(an);
        // The listener is attached right after the start call; the animation runs on later frames,
        // so its end is still reported.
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
        // Both buttons hide during the shake; a repeated shake restarts the animation and hides
        // them again.
        btn_yao.setVisibility(View.INVISIBLE);
        btn_open.setVisibility(View.INVISIBLE);
    }

    // Four-cup version of yaoyiyao; each cup gets its own Animation instance, and only the last
    // carries the listener, since all come from the same resource and start together.
    private void yaoyiyao4() {
        sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
        Animation an = null;
        for (int i = 0; i < v_saizhong4.length; i++) {
            an = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ysz_yaoyiyao);
            v_saizhong4[i].startAnimation(an);
        }
        an.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (int i = 0; i < btn_open4.length; i++) {
                    btn_open4[i].setVisibility(View.VISIBLE);
                }
                tv_user_tishi.setVisibility(View.VISIBLE);
                tv_user_tishi.setText(list.get(0).getName());
            }
        });
        for (int i = 0; i < btn_open4.length; i++) {
            btn_yao4[i].setVisibility(View.INVISIBLE);
            btn_open4[i].setVisibility(View.INVISIBLE);
        }
    }

    // Six-cup version of yaoyiyao4.
    private void yaoyiyao6() {
        sound_pool.play(soundPoolMap.get(2), 1, 1, 0, 0, 1);
        Animation an = null;
        for (int i = 0; i < v_saizhong6.length; i++) {
            an = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ysz_yaoyiyao);
            v_saizhong6[i].startAnimation(an);
        }
        an.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (int i = 0; i < btn_open6.length; i++) {
                    btn_open6[i].setVisibility(View.VISIBLE);
                }
                tv_user_tishi.setVisibility(View.VISIBLE);
                tv_user_tishi.setText(list.get(0).getName());
            }
        });
        for (int i = 0; i < btn_open6.length; i++) {
            btn_yao6[i].setVisibility(View.INVISIBLE);
            btn_open6[i].setVisibility(View.INVISIBLE);
        }
    }

    // Opening ends shaking for the round: the sensor and swipe listeners are removed before
    // kaijiang starts the timed reveal.
    private void open() {
        btn_open.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shake.unregisterSensorListener();
                iv_saizhong.setOnTouchListener(null);
                btn_open.setVisibility(View.INVISIBLE);
                tv_user_tishi.setVisibility(View.INVISIBLE);
                kaijiang();
                sound_pool
                        .play(soundPoolMap.get(3), 1, 1, 0, 0, 1);
                Animation an = AnimationUtils.loadAnimation(getActivity(),
                        R.anim.ysz_saizhong1);
                iv_saizhong.startAnimation(an);
            }
        });
    }

    // Only btn_open4[0] gets a click listener; one tap opens all four cups and starts the reveal.
    private void open4() {
        btn_open4[0].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shake.unregisterSensorListener();
                kaijiang();
                tv_user_tishi.setVisibility(View.INVISIBLE);
                sound_pool
                        .play(soundPoolMap.get(3), 1, 1, 0, 0, 1);
                for (int i = 0; i < btn_open4.length; i++) {
                    btn_open4[i].setVisibility(View.INVISIBLE);
                    Animation an = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.ysz_saizhong_11);
                    v_saizhong4[i].startAnimation(an);
                }
            }
        });
    }

    // Six-cup version; btn_open6[0] alone gets the listener.
    private void open6() {
        btn_open6[0].setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                shake.unregisterSensorListener();
                kaijiang();
                tv_user_tishi.setVisibility(View.INVISIBLE);
                sound_pool
                        .play(soundPoolMap.get(3), 1, 1, 0, 0, 1);
                for (int i = 0; i < btn_open6.length; i++) {
                    btn_open6[i].setVisibility(View.INVISIBLE);
                    Animation an = AnimationUtils.loadAnimation(
                            getActivity(), R.anim.ysz_saizhong_11);
                    v_saizhong6[i].startAnimation(an);
                }
            }
        });
    }

    // Worker that paces the reveal on a fixed timeline. With two players: KAI_JIANG 0 at 0 s shows
    // the local totals, DIAN_NAO 1 at about 4 s plays the opponent's cover, shake and open,
    // KAI_JIANG 1 at about 5 s shows the opponent's totals, and the loop ends near 10 s.
    private void kaijiang() {
        new Thread() {

            public void run() {
                // Limited to two players and to the entries in list; isOut, checked here and after
                // the first two sleeps, stops the sequence once the fragment is destroyed.
                for (int i = 0; i < 2 && i < list.size() && !isOut; i++) {
                    try {
                        Message msg = new Message();
                        msg.what = KAI_JIANG;
                        msg.arg1 = i;
                        handler.sendMessage(msg);
                        sleep(2000);
                        if (isOut) {
                            return;
                        }
                        handler.post(new Runnable() {

                            @Override
                            public void run() {

                            }
                        });
                        sleep(2000);
                        if (isOut) {
                            return;
                        }
                        // The next player's animated turn is sent only when a next player exists,
                        // so nothing follows the opponent's reveal.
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
            };
        }.start();
    }

    // Plays a player's turn on the single cup as a chain of three animations, each started from
    // the previous one's end: cover with sound 1, shake with sound 2, open with sound 3. The tip
    // names the player at index item until the chain ends.
    private void dianNao(int item) {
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
                        getActivity(), R.anim.ysz_yaoyiyao);
                iv_saizhong.startAnimation(an);
                sound_pool.play(soundPoolMap.get(2), 1, 1, 0,
                        0, 1);
                an.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(
                            Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        Animation an = AnimationUtils
                                .loadAnimation(getActivity(),
                                        R.anim.ysz_saizhong1);
                        iv_saizhong.startAnimation(an);
                        sound_pool.play(
                                soundPoolMap.get(3), 1, 1, 0,
                                0, 1);
                        tv_user_tishi
                                .setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    // Four-cup version of dianNao; each stage starts all cups and listens to the last one.
    private void dianNao4(int item) {
        for (int i = 0; i < 2; i++) {
            v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
        }
        v_head_bg[item].setBackgroundResource(R.drawable.ysz_head_bg_p);
        tv_user_tishi.setVisibility(View.VISIBLE);
        tv_user_tishi.setText(list.get(item).getName());
        Animation an = null;
        for (int i = 0; i < v_saizhong4.length; i++) {
            an = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ysz_saizhong_close_11);
            v_saizhong4[i].startAnimation(an);
        }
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
                Animation an = null;
                for (int i = 0; i < v_saizhong4.length; i++) {
                    an = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.ysz_yaoyiyao);
                    v_saizhong4[i].startAnimation(an);
                }
                sound_pool.play(soundPoolMap.get(2), 1, 1, 0,
                        0, 1);
                an.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(
                            Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        for (int i = 0; i < v_saizhong4.length; i++) {
                            Animation an = AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.ysz_saizhong_11);
                            v_saizhong4[i].startAnimation(an);
                        }
                        sound_pool.play(
                                soundPoolMap.get(3), 1, 1, 0,
                                0, 1);
                        tv_user_tishi
                                .setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    // Six-cup version of dianNao.
    private void dianNao6(int item) {
        for (int i = 0; i < 2; i++) {
            v_head_bg[i].setBackgroundResource(R.drawable.ysz_head_bg_n);
        }
        v_head_bg[item].setBackgroundResource(R.drawable.ysz_head_bg_p);
        tv_user_tishi.setVisibility(View.VISIBLE);
        tv_user_tishi.setText(list.get(item).getName());
        Animation an = null;
        for (int i = 0; i < v_saizhong6.length; i++) {
            an = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ysz_saizhong_close_11);
            v_saizhong6[i].startAnimation(an);
        }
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
                Animation an = null;
                for (int i = 0; i < v_saizhong6.length; i++) {
                    an = AnimationUtils.loadAnimation(getActivity(),
                            R.anim.ysz_yaoyiyao);
                    v_saizhong6[i].startAnimation(an);
                }
                sound_pool.play(soundPoolMap.get(2), 1, 1, 0,
                        0, 1);
                an.setAnimationListener(new AnimationListener() {

                    @Override
                    public void onAnimationStart(
                            Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(
                            Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(
                            Animation animation) {
                        for (int i = 0; i < v_saizhong6.length; i++) {
                            Animation an = AnimationUtils.loadAnimation(
                                    getActivity(),
                                    R.anim.ysz_saizhong_11);
                            v_saizhong6[i].startAnimation(an);
                        }
                        sound_pool.play(
                                soundPoolMap.get(3), 1, 1, 0,
                                0, 1);
                        tv_user_tishi
                                .setVisibility(View.INVISIBLE);
                    }
                });
            }
        });
    }

    // Shows player item's totals in the current layout; after the opponent, item 1, it also scores
    // the round, schedules the result dialog and starts the upload.
    private void setPopView(int item) {
        if (game_num == 0) {
            // A single-cup round draws point images on that player's own total view.
            setDianShu(tv_dianshu[item], dianshu[item][0]);
        } else if (game_num == 1) {
            // Both players share the cup views, so the opponent's totals replace the local ones.
            // Cup 0 uses text size 62 and the other three 42.
            for (int i = 0; i < tv_num4.length; i++) {
                int text_size = 62;
                if (i > 0) {
                    text_size = 42;
                }
                setDianShu(tv_num4[i], dianshu[item][i], text_size, i,
                        iv_saizi4[i]);
            }
        } else {
            // Six cups: size 62 for cup 0, 52 for cups 1 and 2, and 42 for cups 3 to 5.
            for (int i = 0; i < tv_num6.length; i++) {
                int text_size = 62;
                if (i > 0 && i < 3) {
                    text_size = 52;
                } else if (i >= 3) {
                    text_size = 42;
                }
                setDianShu(tv_num6[i], dianshu[item][i], text_size, i,
                        iv_saizi6[i]);
            }
        }
        // Scoring runs once per round, when the opponent's totals arrive; game_num is incremented
        // first, so the code below sees the number of finished rounds.
        if (item == 1) {
            isPlay = false;
            game_num++;
            // Each cup is compared on its own, and the counts grow across rounds. Example with
            // four cups, local {10,7,12,5} against {8,7,15,3}: win +2, lose +1, ping +1, u1_dian
            // +34, u2_dian +33.
            for (int i = 0; i < dianshu[0].length; i++) {
                u1_dian += dianshu[0][i];
                u2_dian += dianshu[1][i];
                if (dianshu[0][i] > dianshu[1][i]) {
                    win++;
                } else if (dianshu[0][i] < dianshu[1][i]) {
                    lose++;
                } else {
                    ping++;
                }
            }

            // More cup wins decides; equal wins fall back to the running point totals, and a full
            // tie goes to the local player.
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

            // The result appears 3 seconds later, so the opponent's reveal stays on screen; it is
            // skipped if the fragment was destroyed in the meantime.
            handler.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (!isOut) {
                        for (int i = 0; i < 2; i++) {
                            v_win[i].setVisibility(View.INVISIBLE);
                        }
                        v_win[winner].setVisibility(View.VISIBLE);
                        tv_no_title_2btn_text.setGravity(Gravity.CENTER);
                        if (winner == 0) {
                            sound_pool.play(soundPoolMap.get(10), 1, 1,
                                    0, 0, 1);
                            tv_no_title_2btn_title.setText("");
                        } else if (winner == -1) {
                            tv_no_title_2btn_title.setText("");
                        } else {
                            sound_pool.play(soundPoolMap.get(12), 1, 1,
                                    0, 0, 1);
                            tv_no_title_2btn_title.setText("");
                        }
                        // The title image shows the cups compared so far: 1 after the first round,
                        // 1 + 4 = 5 after the second and 5 + 6 = 11 after the third.
                        if (game_num == 1) {
                            tv_no_title_2btn_title_img
                                    .setImageResource(getGameSmallNumResId(1));
                        } else if (game_num == 2) {
                            tv_no_title_2btn_title_img
                                    .setImageResource(getGameSmallNumResId(5));
                        } else {
                            tv_no_title_2btn_title_img
                                    .setImageResource(getGameSmallNumResId(11));
                        }
                        // The counts go in yellow through Html.fromHtml; the total shown is the
                        // local player's running points.
                        String text = "成绩：胜<font color='#F3FC0B'>"
                                + win
                                + "</font>负<font color='#F3FC0B'>"
                                + lose
                                + "</font>平<font color='#F3FC0B'>"
                                + ping + "</font>  总点数" + u1_dian;
                        tv_no_title_2btn_text.setText(Html.fromHtml(text));
                        tv_win_num[0].setText(Utils.numTextToImg(
                                getActivity(), win, 0));
                        tv_lose_num[0].setText(Utils.numTextToImg(
                                getActivity(), lose, 0));
                        tv_ping_num[0].setText(Utils.numTextToImg(
                                getActivity(), ping, 0));
                        tv_all_dian[0].setText(Utils.numTextToImg(
                                getActivity(), u1_dian, 0));

                        // The opponent's row mirrors the local counts: its wins are the local
                        // losses and the reverse.
                        tv_win_num[1].setText(Utils.numTextToImg(
                                getActivity(), lose, 0));
                        tv_lose_num[1].setText(Utils.numTextToImg(
                                getActivity(), win, 0));
                        tv_ping_num[1].setText(Utils.numTextToImg(
                                getActivity(), ping, 0));
                        tv_all_dian[1].setText(Utils.numTextToImg(
                                getActivity(), u2_dian, 0));
                        // The third round ends the match: cancelling the dialog leaves, the first
                        // button opens YSZGodSortActivity and the second starts a new match.
                        if (game_num == 3) {
                            iv_no_title_2btn_bg
                                    .setImageResource(R.drawable.ysz_god_dialog_2btn_endbg);
                            dialog_no_title_2btn.setCancelable(true);
                            dialog_no_title_2btn
                                    .setOnCancelListener(new OnCancelListener() {

                                        @Override
                                        public void onCancel(DialogInterface dialog) {
                                            getActivity().finish();
                                        }
                                    });
                            // getWinRage turns the match's win count into a percentage string.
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

                                        // Restores the dialog's non-final look and listeners,
                                        // zeroes every counter and score view, and starts a new
                                        // match; the final upload sets list to null, so getData
                                        // fetches a new opponent once that upload is done.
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
                                            game_num = 0;
                                            win = 0;
                                            lose = 0;
                                            ping = 0;
                                            u1_dian = 0;
                                            u2_dian = 0;
                                            // An upload still in flight defers the fetch to the
                                            // UPDATE_SUSSES message.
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
                        }
                        // Shown after every round, final or not.
                        dialog_no_title_2btn.show();
                    }
                }
            }, 3000);
            // Set before the upload thread starts, so a quick tap on continue waits for the
            // upload.
            isUploadData = true;
            // This local win shadows the field and holds the upload's result code: 1 for a local
            // win, 2 for winner -1 and 0 otherwise.
            int win;
            if (winner == 0) {
                win = 1;
            } else if (winner == -1) {
                win = 2;
            } else {
                win = 0;
            }
            // Sends the local player's first-cup total with the already incremented game_num; a
            // game_num of 3 marks the final upload.
            uploadGame(dianshu[0][0], win, game_num);
        }
    }

    // Turns a match win count into a percentage string, with a random spread inside each band.
    // Example: 8 wins gives nextInt(15) + 75, so 75% to 89%; 10 wins gives 95% to 98%; 11 gives
    // 99% and 0 gives 5%. A count not listed keeps 100%.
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

    // Posts the finished round from a worker thread and prepares the next round's totals; the
    // parameters are fixed at call time, so later changes to the fields do not affect this upload.
    private void uploadGame(final int dian, final int win, final int game_num) {
        new Thread() {

            public void run() {
                try {
                    ServerAPI api = new ServerAPI(getActivity());
                    // The last argument flags the final round.
                    String data = api.updateGodGame("o", seqid, game_num,
                            vkey, dian, win, game_num == 3);
                    // After the final round list is cleared, so the next getData fetches a new
                    // opponent, and the reply's a and b fields fill a single-cup array.
                    if (game_num == 3) {
                        list = null;
                        dianshu = paserDianShu(data, 0);
                    } else {
                        // A non-final reply must carry the next round's arrays, 4 cups after round
                        // 1 and 6 after round 2; a null parse reports UPDATE_FINAL, which shows
                        // the loading dialog.
                        int[][] parsed = paserDianShu(data, game_num);
                        if (parsed == null) {
                            handler.sendEmptyMessage(UPDATE_FINAL);
                            return;
                        }
                        dianshu = parsed;
                        JSONObject obj = new JSONObject(data);
                        // The next round uses the sequence id returned here.
                        seqid = obj.getString("seqid");
                    }

                    // Waits in 1 s steps until the popup is gone before reporting success.
                    while (pop.isShowing()) {
                        try {
                            sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // Cleared only on success; on a failure isUploadData stays true, so continuing
                    // keeps showing the loading dialog.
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
            };
        }.start();
    }

    // Draws a total as digit drawables and picks three dice faces for it. Totals below 10 use one
    // digit on the left; 10 and above put d1 on the left and the ones digit on the right, so 14
    // shows d1 and d4.
    @SuppressWarnings("deprecation")
    private void setDianShu(TextView tv, int dian) {
        if (dian < 10) {
            tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(dian), 0, 0,
                    0);
        } else {
            tv.setCompoundDrawablesWithIntrinsicBounds(getDianRes(1), 0,
                    getDianRes(dian - 10), 0);
        }
        tv.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.ysz_num_ss));
        // Dice start at 1 each, and a random die below 6 is raised by one until the sum reaches
        // dian, so totals under 3 show 1-1-1. Example for 7: four raises on dice 2, 0, 2 and 1
        // give 2-2-3.
        int[] dice = new int[3];
        for (int i = 0; i < dice.length; i++) {
            dice[i] = 1;
        }
        Random random = new Random();
        while (true) {
            int sum = 0;
            for (int i = 0; i < dice.length; i++) {
                sum += dice[i];
            }
            if (sum >= dian) {
                for (int i = 0; i < dice.length; i++) {
                    setSaizi(iv_saizi[i], dice[i]);
                }
                return;
            } else {
                // A die already at 6 is passed over by moving to the next index, wrapping after
                // the last.
                int j = random.nextInt(3);
                while (dice[j] == 6) {
                    j++;
                    if (j == dice.length) {
                        j = 0;
                    }
                }
                dice[j]++;
            }
        }
    }

    // Multi-cup version: the total is drawn by numTextToImg at text_size, and the faces go to the
    // given cup's three dice.
    private void setDianShu(TextView tv, int dian, int text_size, int num,
            ImageView[] iv_saizi) {
        tv.setText(Utils.numTextToImg(getActivity(), dian, text_size));
        tv.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                R.anim.ysz_num_ss));
        int[] dice = new int[3];
        for (int i = 0; i < dice.length; i++) {
            dice[i] = 1;
        }
        Random random = new Random();
        while (true) {
            int sum = 0;
            for (int i = 0; i < dice.length; i++) {
                sum += dice[i];
            }
            // The loop stops only on an exact match, so dian must lie between 3 and 18 for it to
            // end.
            if (sum == dian) {
                for (int i = 0; i < dice.length; i++) {
                    setSaizi(iv_saizi[i], dice[i]);
                }
                return;
            } else {
                int j = random.nextInt(3);
                while (dice[j] == 6) {
                    j++;
                    if (j == dice.length) {
                        j = 0;
                    }
                }
                dice[j]++;
            }
        }
    }

    // Maps 0 to 9 to digit drawables; any other value gives 0, which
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

    // Sets the face image for 1 to 6; any other value leaves the image unchanged.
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

    // Builds the one-button message dialog with its second button hidden; by default the button
    // dismisses, retries getData and shows the loading dialog.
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

    // Cancelling closes the activity.
    private void diolog_loading() {
        dialog_loading = new Dialog(getActivity(), 1);
        dialog_loading.getWindow().setBackgroundDrawableResource(
                R.color.dialog_bg_color);
        dialog_loading.setContentView(R.layout.dialog_submit);
        // Its text switches to the submitting message when a continue waits for an upload, and no
        // code here sets it back.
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

    // Prepares a round. When list already holds both players, uploadGame has put the round's
    // totals in dianshu, so it only posts GETDATA_SUSSEC; otherwise it checks coins and fetches a
    // new opponent and totals on a worker thread.
    private void getData() {
        reSetView();
        if (list == null) {
            Utils.playSound(getActivity(), R.raw.mp3_06);
            final SharePref share = new SharePref(getActivity());
            // Playing needs at least 2 coins; below that, the tip dialog's button finishes the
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
            } else {
                dialog_loading.show();
                new Thread() {
                    public void run() {
                        try {
                            String img_path;
                            String name;
                            int coin;
                            String uid;
                            String bimg_path;
                            // Logged-in players use their stored profile; guests play as 本人 with
                            // uid 0, and a guest holding more than 5000 coins is stopped with a
                            // message.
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
                            // The opponent is added first and the local player is then inserted at
                            // index 0, so list ends as [local, opponent].
                            list = new ArrayList<Gamer>();
                            ServerAPI api = new ServerAPI(getActivity());
                            String data = api.getGodGamer("o");
                            JSONObject json = new JSONObject(data);
                            // nowtime is stored as vkey and sent back with each upload.
                            vkey = json.getString("nowtime");
                            Gamer g = api.paserGamer(data);
                            list.add(g);
                            dianshu = paserDianShu(data, 0);
                            seqid = list.get(0).getSeqid();
                            // The stored coin count is replaced by ucoin from the reply; the local
                            // Gamer below still gets the count read before this call.
                            share.saveInitialCoins(new JSONObject(data)
                                    .getInt("ucoin"));
                            // The local player takes the opponent's sequence id and getW value;
                            // the stored uid string is parsed with Integer.valueOf.
                            g = new Gamer(img_path, name, coin,
                                    Integer.valueOf(uid), bimg_path, list.get(0)
                                            .getSeqid(), list.get(0).getW());
                            list.add(0, g);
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
            }
        } else {
            handler.sendEmptyMessage(GETDATA_SUSSEC);
        }
    }

    // Message codes for handler; arg1 of KAI_JIANG and DIAN_NAO carries the player index.
    private final int GETDATA_SUSSEC  = 0, GETDATA_FAIL = 1, KAI_JIANG = 2,
            DIAN_NAO = 3, UPDATE_SUSSES = 4, UPDATE_FINAL = 5;
    {
        // Built when the fragment is constructed; every message is ignored once isOut is set.
        handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                if (!isOut) {
                    switch (msg.what) {
                    case GETDATA_SUSSEC:
                        dialog_loading.dismiss();
                        initData();
                        break;
                    case GETDATA_FAIL:
                        dialog_loading.dismiss();
                        list = null;
                        tv_tishi.setText("网络连接失败，请重试");
                        dialog_tishi.show();
                        break;
                    case KAI_JIANG:
                        setPopView(msg.arg1);
                        break;
                    // The opponent's turn animates the layout of the current round.
                    case DIAN_NAO:
                        if (game_num == 1) {
                            dianNao4(msg.arg1);
                        } else if (game_num == 2) {
                            dianNao6(msg.arg1);
                        } else {
                            dianNao(msg.arg1);
                        }
                        break;
                    // Resumes only a continue that waited for the upload, marked by the visible
                    // loading dialog; otherwise goGameListener calls getData itself later.
                    case UPDATE_SUSSES:
                        if (dialog_loading.isShowing()) {
                            dialog_loading.dismiss();
                            getData();
                        }
                        break;
                    case UPDATE_FINAL:
                        // Shows the loading dialog, whose cancel finishes the activity; no retry
                        // starts here.
                        dialog_loading.show();
                        break;
                    }
                }
            }

        };
    }

    // Starts a round after a fetch: a welcome popup, then either seating the players in the first
    // round or covering the cups of the current layout, followed by the local head image, the
    // names and the coin count.
    private void initData() {
        pop_tv_text.setText(R.string.ysz_wellcome);
        pop.showAtLocation(getView(), Gravity.BOTTOM, 0,
                getResources().getDisplayMetrics().heightPixels / 6);
        pop.dismiss(1000);
        // Heads fade in over 300 ms each, 800 ms apart; GamerStartRunnable announces index 1 at
        // 800 ms and clears isFirst.
        for (int i = 0; i < 2 && isFirst && i < list.size(); i++) {
            v_head[i].setVisibility(View.VISIBLE);
            AlphaAnimation an = new AlphaAnimation(0, 1);
            an.setDuration(300);
            an.setRepeatCount(0);
            an.setStartOffset(i * 800);
            v_head[i].startAnimation(an);
            if (i > 0) {
                handler.postDelayed(new GamerStartRunnable(i), i * 800);
            }
        }
        // Later rounds cover the cups at once and show the round dialog; shaking is enabled 2 s
        // later, when that dialog is dismissed.
        if (!isFirst) {
            if (game_num == 1) {
                kouXiaSaiZhong4();
            } else if (game_num == 2) {
                kouXiaSaiZhong6();
            } else {
                kouXiaSaiZhong();
            }
            dialog_pop.show();
            // Round image: 1 for the first round, 5 for the second and 11 for the third, the cup
            // count reached when that round ends.
            int game_n = 1;
            if (game_num == 1) {
                game_n = 5;
            } else if (game_num == 2) {
                game_n = 11;
            }
            tv_dialog_pop.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,
                    getGameNumResId(game_n));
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
        // The first round waits for the intro dialog, whose button turns shaking on and covers the
        // cup.
        if (isFirst) {
            startTishi();
            shake.unregisterSensorListener();
            dialog_no_title_1btn.show();
        }
        Gamer g = list.get(0);
        String path = g.getImage();
        // A cached bitmap is used at once, and its tag is cleared so a late load cannot match this
        // view.
        Bitmap b = loader.loadImage(path);
        if (b != null) {
            img_head[0].setImageBitmap(b);
            img_head[0].setTag("");
        } else {
            // An empty path picks a drawable by the name SharePref returns; otherwise a
            // placeholder shows and the path tag lets the loader callback fill it in.
            if (path.trim().equals("")) {
                SharePref sp = new SharePref(getActivity());
                int id = getResources().getIdentifier(
                        sp.getRandomHeadPic_str(), "drawable",
                        "com.galsalia.tv.sntv");
                img_head[0].setImageResource(id);
            } else {
                img_head[0].setImageResource(R.drawable.head);
                img_head[0].setTag(path);
            }
        }
        tv_name[0].setText(g.getName());
        tv_name[1].setText(list.get(1).getName());
        // Coins are drawn at 14 dip converted to pixels.
        tv_user_gold.setText(Utils.numTextToImg(getActivity(), new SharePref(
                getActivity()).getInitialCoins(), (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14,
                        getResources().getDisplayMetrics())));
        // Ends false even after the cover calls above, so the cover button can still cover the
        // single cup.
        isKou = false;
    }

    // Delayed seating message for player i; seating the opponent, i = 1, schedules the popup's
    // dismissal and ends the first-round intro phase.
    class GamerStartRunnable implements Runnable {
        private int i;

        public GamerStartRunnable(int which) {
            i = which;
        }

        @Override
        public void run() {
            if (!isOut) {
                pop_tv_text.setText("玩家" + list.get(i).getName() + "就坐\n正在等待其他玩家加入...");
                pop.showAtLocation(getView(), Gravity.BOTTOM, 0,
                        getResources().getDisplayMetrics().heightPixels / 6);
                if (i == 1) {
                    pop.dismiss(500);
                    isFirst = false;
                }
            }
        }
    }

    private void startTishi() {
    }

    // Picks two totals in 3 to 18, the range of three dice, and stores the index of the higher one
    // in winner.
    private int[] randomNum() {
        Random random = new Random();
        int[] dianshu = new int[2];
        for (int i = 0; i < 2; i++) {
            dianshu[i] = random.nextInt(16) + 3;
        }
        winner = getMaxIndex(dianshu);
        return dianshu;
    }

    // Returns the index of the largest value, or -1 when another index ties it; the <= keeps the
    // last maximum. Example: {5,9} gives 1, while {9,12,12} first finds 2, then index 1 ties it,
    // giving -1.
    private int getMaxIndex(int[] arr) {
        int max = 0;
        for (int i = 0; i < arr.length; i++) {
            if (arr[max] <= arr[i]) {
                max = i;
            }
        }
        for (int i = 0; i < arr.length; i++) {
            if (i != max && arr[max] == arr[i]) {
                max = -1;
                break;
            }
        }
        return max;
    }

    // isOut is set first so worker threads and pending runnables stop; the sound pool is released
    // here.
    @Override
    public void onDestroy() {
        super.onDestroy();
        isOut = true;
        an_tishi = false;
        shake.unregisterSensorListener();
        sound_pool.release();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    // Cover button: flips the title bar like a press on the root view, and covers the single cup
    // when isKou is false.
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

    // Quitting from the result dialog first asks for confirmation unless game_num is 11; quitting
    // from anywhere else, including the confirmation, finishes the activity.
    private OnClickListener finishListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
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

    // Continue fetches the next round now, or shows the loading dialog while the upload is pending
    // and lets UPDATE_SUSSES fetch; both dialogs close either way.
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

    // 滑动超过30像素视为摇一摇
    private View.OnTouchListener saizhongTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // p is set on the press and compared on release or cancel. Example: a press at (100,
            // 200) and a release at (140, 205) give dx 40, so the cup shakes; the listener then
            // removes itself, so one cover allows one swipe shake.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                p = new Point();
                p.x = (int) event.getX();
                p.y = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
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

    // Covers the single cup: shows its layout, plays the close animation and sound 1, and when
    // closing ends shows the shake button and attaches the swipe listener.
    private void kouXiaSaiZhong() {
        v_1sz.setVisibility(View.VISIBLE);
        v_4sz.setVisibility(View.INVISIBLE);
        v_6sz.setVisibility(View.INVISIBLE);
        Animation an = AnimationUtils.loadAnimation(getActivity(),
                R.anim.ysz_saizhong_close1);
        iv_saizhong.startAnimation(an);
        btn_open.setVisibility(View.INVISIBLE);
        btn_yao.setVisibility(View.INVISIBLE);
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
        an_tishi = false;
        sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
    }

    // Four-cup cover; after closing only the shake buttons return, and no swipe listener is
    // attached.
    private void kouXiaSaiZhong4() {
        v_1sz.setVisibility(View.INVISIBLE);
        v_4sz.setVisibility(View.VISIBLE);
        v_6sz.setVisibility(View.INVISIBLE);
        Animation an = null;
        for (int i = 0; i < v_saizhong4.length; i++) {
            an = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ysz_saizhong_close_11);
            v_saizhong4[i].startAnimation(an);
            btn_open4[i].setVisibility(View.INVISIBLE);
            btn_yao4[i].setVisibility(View.INVISIBLE);
        }
        an.setAnimationListener(new AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (int i = 0; i < btn_yao4.length; i++) {
                    btn_yao4[i].setVisibility(View.VISIBLE);
                }
            }
        });
        isKou = true;
        an_tishi = false;
        sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
    }

    // Six-cup cover, the same steps as the four-cup one over six cups.
    private void kouXiaSaiZhong6() {
        v_1sz.setVisibility(View.INVISIBLE);
        v_4sz.setVisibility(View.INVISIBLE);
        v_6sz.setVisibility(View.VISIBLE);
        Animation an = null;
        for (int i = 0; i < v_saizhong6.length; i++) {
            an = AnimationUtils.loadAnimation(getActivity(),
                    R.anim.ysz_saizhong_close_11);
            v_saizhong6[i].startAnimation(an);
            btn_open6[i].setVisibility(View.INVISIBLE);
            btn_yao6[i].setVisibility(View.INVISIBLE);
        }
        an.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                for (int i = 0; i < btn_yao6.length; i++) {
                    btn_yao6[i].setVisibility(View.VISIBLE);
                }
            }
        });
        isKou = true;
        an_tishi = false;
        sound_pool.play(soundPoolMap.get(1), 1, 1, 0, 0, 1);
    }

    // Round images for 1 to 11, any other value falling back to the first; initData passes 1, 5 or
    // 11.
    private int getGameNumResId(int game_num) {
        int res_id;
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

    // Small variants for the result title, with the same fallback; setPopView passes 1, 5 or 11.
    private int getGameSmallNumResId(int game_num) {
        int res_id;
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

    // Background variants with the same mapping and fallback.
    private int getGameNumResBg(int game_num) {
        int res_id;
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

    // Parses totals as [player][cup], row 0 from a or aarray and row 1 from b or barray. A
    // game_num of 0 yields one cup, 1 four cups and any other value six. Returns null on a JSON
    // error, such as a missing array or one shorter than the cup count.
    private int[][] paserDianShu(String data, int game_num) {
        try {
            int[][] result;
            if (game_num == 0) {
                result = new int[2][1];
                JSONObject obj = new JSONObject(data);
                // A missing or blank a or b leaves both totals at 0 instead of failing.
                if (obj.has("a")
                        && obj.has("b")
                        && !obj.getString("a").trim().equals("")
                        && !obj.getString("b").trim().equals("")) {
                    int a = obj.getInt("a");
                    int b = obj.getInt("b");
                    result[0][0] = a;
                    result[1][0] = b;
                }
            } else if (game_num == 1) {
                result = new int[2][4];
                JSONObject obj = new JSONObject(data);
                JSONArray aarray = obj.getJSONArray("aarray");
                JSONArray barray = obj.getJSONArray("barray");
                for (int i = 0; i < result[0].length; i++) {
                    result[0][i] = aarray.getInt(i);
                    result[1][i] = barray.getInt(i);
                }
            } else {
                result = new int[2][6];
                JSONObject obj = new JSONObject(data);
                JSONArray aarray = obj.getJSONArray("aarray");
                JSONArray barray = obj.getJSONArray("barray");
                for (int i = 0; i < result[0].length; i++) {
                    result[0][i] = aarray.getInt(i);
                    result[1][i] = barray.getInt(i);
                }
            }
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    // Ends the analytics event begun in onStart.
    @Override
    public void onStop() {
        super.onStop();
        MobclickAgent.onEventEnd(getActivity(), "ysz_god_3bayin");
    }

}
