/*
 * Hosts one fragment in a plain frame; subclasses swap the screen by overriding newFragment.
 */
package galsalia.tv.sntv.module.unique;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.tv.sntv.R;

/**
 * 独一无二：猜数字页面。Hosts UniqueFragment; the guess-record and prize-pool screens reuse this
 * host with their own fragment.
 */
public class UniqueActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.common_content_frame);
        // Only a fresh start adds the fragment; after recreation the fragment manager restores the
        // old one, and adding again would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.common_content_frame, newFragment()).commit();
        }
    }

    protected Fragment newFragment() {
        return new UniqueFragment();
    }
}
