/*
 * Base for screens that can expose a BFragment; it returns null here.
 */
package galsalia.tv.sntv.module.bao;

import galsalia.tv.sntv.framework.BasicFragmentActivity;

public class BaoBaseActivity extends BasicFragmentActivity {

	public BFragment getBFragment() {
		return null;
	}
}
