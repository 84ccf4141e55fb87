// Stand-in for the Baidu location SDK's LocationClient (the device's positioning): start() reports the fix
// that the system property location.fix gives ("lat,lng", e.g. "39.915,116.404"), placed through the
// GeoCoder stand-in's gazetteer, to the listeners on the main thread; without the property, no fix.
package com.baidu.location;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	private final List<BDLocationListener> mListeners = new ArrayList<>();
	private LocationClientOption mOption = new LocationClientOption();
	private GeoCoder mCoder;

	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		mOption = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		mListeners.add(listener);
	}

	public void start() {
		String fix = System.getProperty("location.fix");
		if (fix == null || mCoder != null) {
			return;
		}
		String[] ll = fix.split(",");
		final BDLocation loc = new BDLocation(Double.parseDouble(ll[0].trim()), Double.parseDouble(ll[1].trim()));
		mCoder = GeoCoder.newInstance();
		mCoder.setOnGetGeoCodeResultListener(new OnGetGeoCoderResultListener() {
			public void onGetGeoCodeResult(GeoCodeResult result) {
			}

			public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
				if (mOption.mNeedAddress) {
					ReverseGeoCodeResult.AddressComponent a = result.getAddressDetail();
					loc.mProvince = a.province;
					loc.mCity = a.city;
					loc.mDistrict = a.district;
				}
				for (BDLocationListener l : mListeners) {
					l.onReceiveLocation(loc);
				}
			}
		});
		mCoder.reverseGeoCode(new ReverseGeoCodeOption().location(new LatLng(loc.mLatitude, loc.mLongitude)));
	}

	public void stop() {
		if (mCoder != null) {
			mCoder.destroy();
			mCoder = null;
		}
	}
}
