/*
 * Shows an advertisement image picked by the ACTION_KEY intent extra, then forwards to the feature
 * screen that matches the same key. onCreate calls init, which finds the views, reads the key and
 * builds a runnable that calls startActivity. getImage then reads the stored backend JSON and
 * picks an ad URL for the key. If a bitmap loads, it is shown and the runnable is posted for two
 * seconds later; if not, or if the JSON cannot be parsed, startActivity runs at once. onDestroy
 * cancels the pending runnable, and the back key is ignored while the ad is shown.
 */
package galsalia.tv.sntv.framework;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;

import galsalia.tv.sntv.module.bao.BaoActivity;
import galsalia.tv.sntv.module.ggk.GgkImages;
import galsalia.tv.sntv.module.lifehelper.HaoChiZuiActivity;
import galsalia.tv.sntv.module.mainpage.hot.HotActivity;
import galsalia.tv.sntv.module.mainpage.shop.ShopActivity;
import galsalia.tv.sntv.module.mainpage.video.VideoActivity;
import galsalia.tv.sntv.module.newsdisclose.FastChengDuActivity;
import galsalia.tv.sntv.module.unique.UniqueActivity;
import galsalia.tv.sntv.module.yaoqianshu.JudgeActivity;
import galsalia.tv.sntv.module.yaosaizi.YSZplayerActivity;
import galsalia.tv.sntv.tools.AsyncImageLoader;
import galsalia.tv.sntv.tools.BackendHelper;
import galsalia.tv.sntv.tools.ShareData;

/**
 * 廣告頁，顯示後跳轉到對應的功能介面
 */
public class ADactivity extends Activity {

    private ImageView iv_img;
    private TextView tv_loadding;

    /**
     * Read from the intent with a default of 0; 0 matches no ad case, so the URL stays empty, and
     * it falls to the default MainActivity branch in startActivity.
     */
    private int action_key;
    private Handler handler = new Handler();
    /**
     * The delayed call to startActivity; onDestroy removes it so that a destroyed screen does not
     * launch the target two seconds later.
     */
    private Runnable post;

    /**
     * Extra name that callers put in the intent to choose both the ad and the destination screen.
     */
    public static final String ACTION_KEY = "ACTION_KEY";
    public static final int ACTION_MAIN = 1001;// 主頁
    public static final int ACTION_YYY = 1002;// 搖一搖
    public static final int ACTION_GAME = 1003;// 搖骰子
    public static final int ACTION_PRICE = 1004;// 物價超市
    public static final int ACTION_VIDEO = 1005;// 視頻
    public static final int ACTION_ACTIVITY = 1006;// 活動
    public static final int ACTION_GGK = 1007;// 刮刮卡
    public static final int ACTION_LIFE = 1008;// 生活助手
    public static final int ACTION_NEWS = 1009;// 新聞爆料

    public static final int ACTION_UNIQUE = 1010;// 独家
    public static final int ACTION_HAOCHIZUI = 1011;// 好吃嘴

    /**
     * Unlike the other keys, this one launches its target with a fresh intent, so the caller's
     * extras are not passed on.
     */
    public static final int ACTION_BAO = 1012;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ad_layout);

        init();

        // A parse failure skips the ad and goes straight to the destination.
        try {
            getImage();
        } catch (JSONException e) {
            e.printStackTrace();
            startActivity();
        }
    }

    private void init() {
        iv_img = (ImageView) findViewById(R.id.ad_layout_img);
        tv_loadding = (TextView) findViewById(R.id.ad_layout_loadding);

        action_key = getIntent().getIntExtra(ACTION_KEY, 0);

        post = new Runnable() {
            @Override
            public void run() {
                startActivity();
            }
        };
    }

    private void getImage() throws JSONException {
        ShareData data = new ShareData(this);
        // Backend JSON cached by ShareData; the BackendHelper getters extract one ad URL each from
        // it.
        String json = data.getBackend();
        String url = "";

        // The getter numbers do not follow the key order: ACTION_NEWS uses menu 11, ACTION_UNIQUE
        // 09 and ACTION_HAOCHIZUI 10. Unknown keys leave url as the empty string.
        switch (action_key) {

            case ACTION_MAIN:
                url = new BackendHelper(this).getAdTop(json);
                // Only the main-page ad hides the loading text; other keys keep it visible.
                tv_loadding.setVisibility(View.INVISIBLE);
                break;
            case ACTION_YYY:
                url = new BackendHelper(this).getAdMenu01(json);
                break;
            case ACTION_GAME:
                url = new BackendHelper(this).getAdMenu02(json);
                break;
            case ACTION_PRICE:
                url = new BackendHelper(this).getAdMenu03(json);
                break;
            case ACTION_VIDEO:
                url = new BackendHelper(this).getAdMenu04(json);
                break;
            case ACTION_ACTIVITY:
                url = new BackendHelper(this).getAdMenu05(json);
                break;
            case ACTION_GGK:
                url = new BackendHelper(this).getAdMenu06(json);
                break;
            case ACTION_LIFE:
                url = new BackendHelper(this).getAdMenu07(json);
                break;
            case ACTION_NEWS:
                url = new BackendHelper(this).getAdMenu11(json);
                break;
            case ACTION_UNIQUE:
                url = new BackendHelper(this).getAdMenu09(json);
                break;
            case ACTION_HAOCHIZUI:
                url = new BackendHelper(this).getAdMenu10(json);
                break;
            case ACTION_BAO:
                url = new BackendHelper(this).getAdMenu12(json);
                break;
        }

        AsyncImageLoader mAsyncImageLoader = new AsyncImageLoader(this, 400, 1, null);
        // loadImage returns the bitmap directly, or null when nothing could be loaded.
        Bitmap bm = mAsyncImageLoader.loadImage(url);
        // Bitmap present: show it for 2000 ms before moving on; null: move on immediately without
        // waiting.
        if (bm != null) {
            iv_img.setImageBitmap(bm);
            handler.postDelayed(post, 2000);
        } else {
            startActivity();
        }
    }

    private void startActivity() {
        // Reuses the launching intent so its extras, ACTION_KEY included, travel to the target;
        // setClass only swaps the destination component.
        Intent i = getIntent();
        switch (action_key) {

            case ACTION_MAIN:
                i.setClass(this, MainActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_YYY:
                i.setClass(this, JudgeActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_GAME:
                i.setClass(this, YSZplayerActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_PRICE:
                i.setClass(this, ShopActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_VIDEO:
                i.setClass(this, VideoActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_ACTIVITY:
                i.setClass(this, HotActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_GGK:
                i.setClass(this, GgkImages.class);
                startActivity(i);
                finish();
                break;
            // Starts no screen; it only closes the ad, returning to whatever is below it in the
            // task.
            case ACTION_LIFE:
                finish();
                break;
            case ACTION_NEWS:
                i.setClass(this, FastChengDuActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_UNIQUE:
                i.setClass(this, UniqueActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_HAOCHIZUI:
                i.setClass(this, HaoChiZuiActivity.class);
                startActivity(i);
                finish();
                break;
            // Placed before ACTION_BAO, but case order in a switch has no effect; any key not
            // listed, including 0, opens MainActivity.
            default:
                i.setClass(this, MainActivity.class);
                startActivity(i);
                finish();
                break;
            case ACTION_BAO:
                Intent intent =new Intent(this,BaoActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(post);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Consumed so the user cannot leave during the ad; the screen closes only through
            // startActivity.
            case KeyEvent.KEYCODE_BACK:
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with MobclickAgent.onPause in onPause for Umeng session statistics.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
