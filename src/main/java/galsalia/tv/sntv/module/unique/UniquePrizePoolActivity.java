/*
 * Shows the prize pool by giving the shared host a UniquePrizePoolFragment.
 */
package galsalia.tv.sntv.module.unique;

import android.support.v4.app.Fragment;

/**
 * 奖池查询
 */
public class UniquePrizePoolActivity extends UniqueActivity {

    @Override
    protected Fragment newFragment() {
        return new UniquePrizePoolFragment();
    }
}
