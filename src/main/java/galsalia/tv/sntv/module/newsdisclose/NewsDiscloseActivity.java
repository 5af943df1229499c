/*
 * Hosts a NewsFragment in the common content frame and passes the launching intent's extras to it
 * as arguments.
 */
package galsalia.tv.sntv.module.newsdisclose;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.tv.sntv.R;

public class NewsDiscloseActivity extends FragmentActivity {
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_content_frame);

		// After recreation the fragment manager restores the fragment itself, so it is only looked
		// up here; adding it again would stack a second copy.
		if (savedInstanceState != null) {
			mFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
			return;
		}
		mFragment = new NewsFragment();
		mFragment.setArguments(getIntent().getExtras());
		getSupportFragmentManager()
				.beginTransaction()
				.add(R.id.common_content_frame, mFragment)
				.commit();
	}

	@Override
	protected void onDestroy() {
		getSupportFragmentManager().beginTransaction().remove(mFragment);
		super.onDestroy();
	}
}
