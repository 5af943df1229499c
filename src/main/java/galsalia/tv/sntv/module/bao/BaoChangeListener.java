/*
 * Callback that BFragment fires when the user picks a different city.
 */
package galsalia.tv.sntv.module.bao;

public interface BaoChangeListener {
	public void baoChange();
}
