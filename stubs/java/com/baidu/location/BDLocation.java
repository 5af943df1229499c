// Stand-in for the Baidu location SDK's result (com.baidu.location.BDLocation): one position
// taken from Android's LocationManager, with its address text.
package com.baidu.location;

public class BDLocation {

	private final String addrStr;

	BDLocation(String addrStr) {
		this.addrStr = addrStr;
	}

	/** The address: from Geocoder when it knows one, otherwise "lat,lng". */
	public String getAddrStr() {
		return addrStr;
	}
}
