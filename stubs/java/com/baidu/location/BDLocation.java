/* Stand-in for Baidu's location SDK, which no registry serves: a location without a fix, so no place and no coordinates. */
package com.baidu.location;

public class BDLocation {

	private int locType;

	BDLocation(int locType) {
		this.locType = locType;
	}

	public int getLocType() {
		return locType;
	}

	public String getProvince() {
		return null;
	}

	public String getAddrStr() {
		return null;
	}

	public String getCity() {
		return null;
	}

	public String getDistrict() {
		return null;
	}

	public double getLongitude() {
		return 0;
	}

	public double getLatitude() {
		return 0;
	}
}
