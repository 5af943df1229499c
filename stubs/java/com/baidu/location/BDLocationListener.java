// Stand-in for the Baidu location SDK's listener (com.baidu.location.BDLocationListener): the
// LocationClient stand-in calls it on the main thread.
package com.baidu.location;

public interface BDLocationListener {

	public void onReceiveLocation(BDLocation location);

	public void onReceivePoi(BDLocation poiLocation);
}
