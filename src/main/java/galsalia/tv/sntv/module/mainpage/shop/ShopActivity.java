/*
 * Hosts MainpageShopFragment in the common_content_frame container and passes the launching
 * intent's extras to it as arguments. On a first start the fragment is created and added. When the
 * activity is recreated with saved state, the fragment manager restores the fragment itself, so it
 * is only looked up by container id and no second copy is added.
 */
package galsalia.tv.sntv.module.mainpage.shop;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.tv.sntv.R;

@SuppressLint("Recycle")
public class ShopActivity extends FragmentActivity{

    /**
     * Either the fragment created here or the one the fragment manager restored.
     */
    private Fragment mFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_content_frame);

        /* 实例化fragment, 并将之前的intent 传递给fragment*/
        if (savedInstanceState != null) {
            mFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
            return;
        }
        mFragment = new MainpageShopFragment();
        mFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction() // 将fragment 对象加到布局中
                .add(R.id.common_content_frame, mFragment).commit();
    }

    @Override
    protected void onDestroy() {
        getSupportFragmentManager().beginTransaction()
                .remove(mFragment);
        super.onDestroy();
    }
}
