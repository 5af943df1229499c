/*
 * Hosts one MyVideoFragment in the common content frame and passes it the launching intent's
 * extras as arguments. It is added only on first creation; after recreation the restored instance
 * is looked up instead, so two copies are never stacked.
 */
package galsalia.tv.sntv.module.myvideo;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galsalia.tv.sntv.R;

// 我的视频
@SuppressLint("Recycle")
public class MyVideoActivity extends FragmentActivity {
	private Fragment mFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.common_content_frame);
		if (savedInstanceState == null) {
			mFragment = new MyVideoFragment();// 这里新建一个MyVideoFragment并加入FragmentManager中
			mFragment.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction()
					.add(R.id.common_content_frame, mFragment).commit();
		} else {
			mFragment = getSupportFragmentManager().findFragmentById(R.id.common_content_frame);
		}
	}

	@Override
	protected void onDestroy() {
		// commitAllowingStateLoss is used because by onDestroy the activity state may already be
		// saved, and a plain commit would then throw.
		getSupportFragmentManager().beginTransaction().remove(mFragment).commitAllowingStateLoss();
		super.onDestroy();
	}

}
