/*
 * Hosts MainpageHotFragment in the common content frame and hands it the launching intent's extras
 * as arguments.
 */
package galsalia.tv.sntv.module.mainpage.hot;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.tv.sntv.R;

/**
 * 热点
 */
@SuppressLint("Recycle")
public class HotActivity extends FragmentActivity {
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_content_frame);
		mFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
		// After recreation, the fragment manager restores the existing fragment, so a new one is
		// added only when none is found.
		if (mFragment == null) {
			mFragment = new MainpageHotFragment();
			mFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.common_content_frame, mFragment).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// commitAllowingStateLoss avoids the exception a plain commit throws once instance state
		// has been saved.
		getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
		super.onDestroy();
	}
}
