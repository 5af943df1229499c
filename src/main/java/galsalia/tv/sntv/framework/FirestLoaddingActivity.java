/*
 * First-launch guide screen that waits for the user to shake the device. onCreate registers a
 * ShakeTools accelerometer listener. The first shake opens YaoqianshuActivity with isFirst set to
 * true, unregisters the listener and closes this screen. The back key is swallowed, so here only a
 * shake moves on.
 */
package galsalia.tv.sntv.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.galsalia.tv.sntv.R;
import com.umeng.analytics.MobclickAgent;

import galsalia.tv.sntv.module.yaoqianshu.YaoqianshuActivity;

/**
 * 首次引導介面
 * 
 */
public class FirestLoaddingActivity extends Activity {

    /**
     * Shared by onCreate, the shake callback and onDestroy, which unregisters it a second time
     * after a shake.
     */
    ShakeTools shake;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.first_layout);

        shake = new ShakeTools(this);
        shake.registerSensorListener();// 註冊重力感應監聽
        shake.setOnShakeListener(new ShakeTools.OnShakeListener() {
            @Override
            public void OnShake() {
                Intent i = new Intent(FirestLoaddingActivity.this, YaoqianshuActivity.class);
                // Tells the next screen it was reached from the first-launch guide.
                i.putExtra("isFirst", true);
                startActivity(i);// 跳轉搖錢樹介面
                // Stops further shakes from firing the callback and opening the screen again
                // before finish completes.
                shake.unregisterSensorListener();// 註銷重力感應監聽
                finish();// 關閉本介面
            }
        });

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                return true;

            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        shake.unregisterSensorListener();
    }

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

}
