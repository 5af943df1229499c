/*
 * Shows the guess record by giving the shared host a UniqueGuessFragment.
 */
package galsalia.tv.sntv.module.unique;

import android.support.v4.app.Fragment;

/**
 * 竞猜记录
 */
public class UniqueGuessActivity extends UniqueActivity {

    @Override
    protected Fragment newFragment() {
        return new UniqueGuessFragment();
    }
}
