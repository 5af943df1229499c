/*
 * FragmentActivity subclass whose onResume only calls the superclass.
 */
package galsalia.tv.sntv.framework;

import android.support.v4.app.FragmentActivity;

public class BasicFragmentActivity extends FragmentActivity {

	@Override
	protected void onResume() {
		super.onResume();
	}
}
