/*
 * Runs the shake screen, where a shake either sends a first-time user on to YaoqianshuActivity or
 * asks the server whether a prize round is open. play screens guests by coin count, and getData
 * then fetches a Prize on a worker thread. The handler on the main thread routes that Prize
 * through checkPlay to YaoqianshuActivity or AnswerActivity, or shows a tip dialog. The shake
 * listener is switched off on each shake. It is switched back on when a dialog is dismissed, when
 * a fetch fails while the screen is visible, or in onResume, so one shake drives one flow at a
 * time.
 */
package galsalia.tv.sntv.module.yaoqianshu;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;

import galsalia.tv.sntv.beans.Prize;
import galsalia.tv.sntv.framework.BasicActivity;
import galsalia.tv.sntv.framework.ShakeTools;
import galsalia.tv.sntv.module.answer.AnswerActivity;
import galsalia.tv.sntv.net.ServerAPI;
import galsalia.tv.sntv.tools.MsgUtils;
import galsalia.tv.sntv.tools.ShareData;
import galsalia.tv.sntv.tools.SharePref;
import galsalia.tv.sntv.tools.Utils;
import galsalia.tv.sntv.view.HeadView;
import galsalia.tv.sntv.view.RegisterDialog;

public class JudgeActivity extends BasicActivity {
    private HeadView hv;
    private boolean firstLoading = false;
    private ImageView iv_img;
    private Toast toast;
    private ShakeTools shake;
    private RegisterDialog register_dialog;
    private Dialog dialog_1btn;
    private Button btn_dialog_btn;
    private TextView tv_dialog_text;
    private Prize prize;
    /**
     * Cleared in onDestroy and read on both the worker and the main thread, so a reply that
     * arrives after the screen is gone launches nothing; volatile makes the worker see the change.
     */
    private volatile boolean isRun = true;
    /**
     * True between onResume and onStop; a fetch error turns the sensor back on only in that
     * window, since onStop has switched it off.
     */
    private boolean isVisible = false;
    private final int GETDATA_SUCCESS = 0;
    private final int GETDATA_ERR = 2;

    @SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GETDATA_SUCCESS:
                    // The worker wrote prize before posting this message, so prize is set by the
                    // time checkPlay reads it.
                    if (isRun) {
                        checkPlay();
                    }
                    break;
                case GETDATA_ERR:
                    toast.setText("获取数据失败，请保证连接网络");
                    toast.show();
                    if (isVisible) {
                        shake.registerSensorListener();
                    }
                    break;
                default:
                    break;
            }
        }

        ;
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.judge_layout);
        init();
        // Without the extra, firstLoading is false: the image is hidden, the header's back button
        // works, and a shake calls play.
        firstLoading = getIntent().getBooleanExtra("firstLoading", false);
        headview(firstLoading);
        shake();
        if (firstLoading) {
            iv_img.setVisibility(View.VISIBLE);
        } else {
            iv_img.setVisibility(View.GONE);
        }
        Utils.playSound(this, R.raw.mp3_01);
    }

    private void init() {
        hv = new HeadView((ViewGroup) findViewById(R.id.judge_hv));
        toast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
        iv_img = (ImageView) findViewById(R.id.judge_layout_img);
        register_dialog = new RegisterDialog(this);
        dialog_1btn = new Dialog(this, 1);
        dialog_1btn.getWindow().setBackgroundDrawableResource(R.color.dialog_bg_color);
        dialog_1btn.setContentView(R.layout.dialog_tishi1);
        tv_dialog_text = (TextView) dialog_1btn.findViewById(R.id.dialog_tishi1_text);
        btn_dialog_btn = (Button) dialog_1btn.findViewById(R.id.dialog_tishi1_btn);
        btn_dialog_btn.setText("要得");
        btn_dialog_btn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog_1btn.dismiss();
                // A click dismisses the dialog, which also fires the dismiss listener below, so
                // the sensor is registered from both places; the listener alone covers other ways
                // of dismissing, such as the back key.
                shake.registerSensorListener();
            }
        });
        dialog_1btn.setOnDismissListener(new DialogInterface.OnDismissListener() {

            @Override
            public void onDismiss(DialogInterface dialog) {
                shake.registerSensorListener();
            }
        });
    }

    private void headview(boolean firstLoading) {
        hv.setTitle("摇金币");
        // On the first-loading path the header's left button gets no listener and onKeyDown
        // swallows back, so a shake is the only way forward.
        if (!firstLoading) {
            hv.setLeftButtonListener(new HeadView.OnEvent() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }

    private void shake() {
        shake = new ShakeTools(this);
        shake.registerSensorListener();
        shake.setOnShakeListener(new ShakeTools.OnShakeListener() {
            @Override
            public void OnShake() {
                if (JudgeActivity.this != null) {
                    // The sensor is switched off before acting, so further shakes are ignored
                    // until a dialog, an error or onResume turns it back on.
                    shake.unregisterSensorListener();
                    if (firstLoading) {
                        Intent i = new Intent(JudgeActivity.this,YaoqianshuActivity.class);
                        i.putExtra("isFirst", true);
                        startActivity(i);
                        JudgeActivity.this.finish();
                    } else {
                        play();
                    }
                }
            }
        });
    }

    private void checkPlay() {
        // A signed prize opens YaoqianshuActivity when awardtype is 0 and AnswerActivity for any
        // other value, passing the Prize along; the sensor stays off until onResume runs on
        // return.
        if (prize.isSign()) {
            if (prize.getAwardtype() == 0) {
                Intent intent = new Intent(this, YaoqianshuActivity.class);
                intent.putExtra("prize",prize);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, AnswerActivity.class);
                intent.putExtra("prize",prize);
                startActivity(intent);
            }

        } else {
            Random random = new Random();
            // Picks tip 1 or tip 2 with equal odds; each falls back to fixed text when MsgUtils
            // returns an empty string for it.
            int ret = random.nextInt(2);
            if (ret == 0) {
                if (!MsgUtils.getYaoMainMsg(this, 1).equals("")) {
                    tv_dialog_text.setText(MsgUtils.getYaoMainMsg(this, 1));
                } else {
                    tv_dialog_text.setText("亲爱的摇迷：记得要等看到遂宁广播电视台屏幕出现摇手机图标时，你就摇起来哦！");
                }
            } else {
                if (!MsgUtils.getYaoMainMsg(this, 2).equals("")) {
                    tv_dialog_text.setText(MsgUtils.getYaoMainMsg(this, 2));
                } else {
                    tv_dialog_text.setText("亲爱的摇迷：请注意收看遂宁广播电视台的节目内容，你将有机会在摇金币时获得答题送金币");
                }
            }
            dialog_1btn.show();
        }
    }

    private void play() {
        SharePref share = new SharePref(this);
        // Only guests are checked. Above 5000 coins the dialog shows on every shake and no fetch
        // happens. Above 300 it shows once, and the saved flag lets later shakes through: with 400
        // coins the first shake shows the dialog and the second one fetches.
        if (!share.getLogin()) {
            int coin = share.getInitialCoins();
            ShareData sd = new ShareData(this);
            if (coin > 5000) {
                register_dialog.showDialog(getResources().getString(
                        R.string.coin_5000_tishi));
                // The sensor is turned back on here because no fetch follows to do it.
                shake.registerSensorListener();
                return;
            }
            if (coin > 300 && !sd.get300()) {
                register_dialog.showDialog(getResources().getString(
                        R.string.coin_100_tishi));
                shake.registerSensorListener();
                sd.save300(true);
                return;
            }
        }
        getData();
    }

    private void getData() {
        new Thread() {
            public void run() {
                try {
                    prize = new ServerAPI(JudgeActivity.this).checkSign();
                    // Each of the three caught exceptions posts GETDATA_ERR whatever isRun holds,
                    // while success is posted only while the activity is alive.
                    if (isRun) {
                        handler.sendEmptyMessage(GETDATA_SUCCESS);
                    }
                } catch (ClientProtocolException e) {
                    handler.sendEmptyMessage(GETDATA_ERR);
                    e.printStackTrace();
                } catch (IOException e) {
                    handler.sendEmptyMessage(GETDATA_ERR);
                    e.printStackTrace();
                } catch (JSONException e) {
                    handler.sendEmptyMessage(GETDATA_ERR);
                    e.printStackTrace();
                }
            }

            ;
        }.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        shake.unregisterSensorListener();
        // Cleared after unregistering, so a worker still in flight drops its success message.
        isRun = false;
    }

    /**
     * 友盟分析
     */
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (shake != null) {
            shake.registerSensorListener();
        }
        isVisible = true;
        MobclickAgent.onResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisible = false;
        // Pairs with onResume, so the listener is off whenever the screen is not shown.
        shake.unregisterSensorListener();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key on the first-loading screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && firstLoading) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
