/*
 * Base page type; refreshData does nothing unless a subclass overrides it.
 */
package galsalia.tv.sntv.module.bao;

import android.support.v4.app.Fragment;

public class BaoBaseFragment extends Fragment {

	public void refreshData() {
		
	}

}
