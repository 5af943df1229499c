// Stand-in for the Baidu location SDK's proximity listener (com.baidu.location.BDNotifyListener):
// the app only subclasses it and never registers one, so nothing calls it here.
package com.baidu.location;

public abstract class BDNotifyListener {

	public void onNotify(BDLocation location, float distance) {
	}
}
