package galsalia.tv.sntv.module.bao;

import android.os.Bundle;

import com.galsalia.tv.sntv.R;

public class BaoActivity extends BaoBaseActivity {

	private BFragment bf;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.bao_frame);

		// The reference is kept so child pages can reach it through getBFragment.
		bf = (BFragment) getSupportFragmentManager().findFragmentByTag("bao_bfragment");
		if (bf == null) {
			bf = new BFragment();
			getSupportFragmentManager().beginTransaction()
					.add(R.id.bao_frame, bf, "bao_bfragment").commit();
		}
	}

	@Override
	public BFragment getBFragment() {
		return bf;
	};
}
