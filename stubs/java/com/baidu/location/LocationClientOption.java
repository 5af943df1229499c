// Stand-in for the Baidu location SDK's options (com.baidu.location.LocationClientOption): keeps
// what the LocationClient stand-in uses (GPS on, priority, scan span) and accepts the rest.
package com.baidu.location;

public class LocationClientOption {

	/** Priority: ask GPS before the network provider. */
	public static final int GpsFirst = 1;

	boolean openGps;
	int priority;
	int scanSpan;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
	}

	public void setPoiExtraInfo(boolean poiExtraInfo) {
	}

	public void setAddrType(String addrType) {
	}

	public void disableCache(boolean disable) {
	}

	public void setPoiNumber(int number) {
	}

	public void setPoiDistance(float distance) {
	}

	/** Milliseconds between fixes; below 1000 gives a single fix per start. */
	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
