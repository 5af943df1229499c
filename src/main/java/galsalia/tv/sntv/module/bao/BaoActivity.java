package galsalia.tv.sntv.module.bao;

import android.os.Bundle;

import com.galsalia.tv.sntv.R;

public class BaoActivity extends BaoBaseActivity {

	private BFragment bf;

	@Override
	protected void onCreate(Bundle arg0) {
		// The pages keep their header, kind and data in fields, which a restore can't bring back, so
		// the fragments are not restored: the screen is built again as on a first start.
		super.onCreate(null);
		setContentView(R.layout.bao_frame);

		// The reference is kept so child pages can reach it through getBFragment.
		bf = new BFragment();
		getSupportFragmentManager().beginTransaction()
				.add(R.id.bao_frame, bf).commit();
	}

	@Override
	public BFragment getBFragment() {
		return bf;
	};
}
