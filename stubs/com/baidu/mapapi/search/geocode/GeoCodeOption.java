// Stand-in for the Baidu search SDK's GeoCodeOption: the city and address to geocode.
package com.baidu.mapapi.search.geocode;

public final class GeoCodeOption {
	String mCity;
	String mAddress;

	public GeoCodeOption city(String city) {
		mCity = city;
		return this;
	}

	public GeoCodeOption address(String address) {
		mAddress = address;
		return this;
	}
}
