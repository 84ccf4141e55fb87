// Stand-in for the Baidu location SDK's BDLocation: one fix (point and, when asked for, its place).
package com.baidu.location;

public class BDLocation {
	final double mLatitude;
	final double mLongitude;
	String mProvince;
	String mCity;
	String mDistrict;

	BDLocation(double latitude, double longitude) {
		mLatitude = latitude;
		mLongitude = longitude;
	}

	public double getLatitude() {
		return mLatitude;
	}

	public double getLongitude() {
		return mLongitude;
	}

	public String getProvince() {
		return mProvince;
	}

	public String getCity() {
		return mCity;
	}

	public String getDistrict() {
		return mDistrict;
	}
}
