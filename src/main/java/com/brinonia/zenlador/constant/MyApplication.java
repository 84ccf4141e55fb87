/*
 * Application subclass that, at process start, sets up Universal Image Loader with its default
 * configuration, starts JPush, and starts a Baidu LocationClient that asks for address data. Each
 * location callback overwrites the fields of one static Location object. getLocationInfo returns
 * that same object, so callers holding it see the latest values. A shared DisplayImageOptions with
 * memory caching is offered for image loading.
 */
package com.brinonia.zenlador.constant;

import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.brinonia.zenlador.entitys.Location;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用：图片加载、推送、定位（保存最近一次定位）
 */
public class MyApplication extends Application {
	// 最近一次定位，定位前各字段为 null
	private static Location mLocation = new Location();
	private static final DisplayImageOptions mDefaultOptions = new DisplayImageOptions.Builder()
			.cacheInMemory(true).build();
	private LocationClient mLocClient;

	@Override
	public void onCreate() {
		super.onCreate();
		// This replaces the static instance, so a Location obtained before this point no longer
		// receives updates.
		mLocation = new Location();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		JPushInterface.init(this);
		// 定位
		mLocClient = new LocationClient(this);
		LocationClientOption option = new LocationClientOption();
		// Address lookup is requested so that the callback can fill province, city and district.
		option.setIsNeedAddress(true);
		mLocClient.setLocOption(option);
		mLocClient.registerLocationListener(new BDLocationListener() {
			@Override
			public void onReceiveLocation(BDLocation location) {
				// Coordinates are stored as strings, not numbers.
				mLocation.latitude = String.valueOf(location.getLatitude());
				mLocation.longtitu = String.valueOf(location.getLongitude());
				mLocation.provice = location.getProvince();
				mLocation.city = location.getCity();
				mLocation.distric = location.getDistrict();
			}
		});
		mLocClient.start();
	}

	public static Location getLocationInfo() {
		return mLocation;
	}

	public static DisplayImageOptions getDefaultImageLoaderOptions() {
		return mDefaultOptions;
	}

	/**
	 * Returns the client created in onCreate; it is null before onCreate has run.
	 */
	public LocationClient getLocClient() {
		return mLocClient;
	}
}
