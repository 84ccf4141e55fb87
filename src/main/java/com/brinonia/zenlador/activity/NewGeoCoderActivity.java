/*
 * A map screen for picking a location in a served city. The map starts centred on coordinates from
 * the intent, or on the app's last known location when either is 0.0. Each finished pan stores the
 * new centre in ptCenter and bounces the pin image. The confirm menu item reverse-geocodes that
 * centre. onGetReverseGeoCodeResult then checks the city against the city-level regions from the
 * local database and, on a case-insensitive match, returns city, district, street address and
 * coordinates with RESULT_OK and finishes.
 */
package com.brinonia.zenlador.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.brinonia.zenlador.constant.MyApplication;
import com.brinonia.zenlador.entitys.RegionBean;
import com.brinonia.zenlador.utils.DBUtils;
import com.brinonia.zenlador.utils.StringUtil;
import com.zenlador.zenlador.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class NewGeoCoderActivity extends BaseActionBarActivity implements
		OnGetGeoCoderResultListener {
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	private GeoCoder mSearch = null;
	private double longtitude;
	private double latitude;
	private ReverseGeoCodeResult.AddressComponent data;
	private LatLng ptCenter;
	private ImageView ivLocation;
	/**
	 * Centre last sent for reverse geocoding, compared by reference to skip repeated requests.
	 */
	private LatLng lastPtCenter;

	boolean isFirstLoc = true;// 是否首次定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_activity_geocoder);

		// 地图初始化
		mMapView = (MapView) findViewById(R.id.bmapView);
		ivLocation = (ImageView) findViewById(R.id.iv_location);
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setBuildingsEnabled(false);

		// 初始化搜索模块
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 初始化坐标
		longtitude = getIntent().getDoubleExtra("longtitu", 121.606983);
		latitude = getIntent().getDoubleExtra("latitude", 29.806651);
		// Each coordinate is replaced separately, and only when the app's stored string is
		// non-empty, so a missing stored value leaves that coordinate at 0.0.
		if (longtitude == 0.0 || latitude == 0.0) {
			if(!StringUtil.isNullByString(MyApplication.getLocationInfo().longtitu)) {
				longtitude = Double.parseDouble(MyApplication.getLocationInfo().longtitu);
			}
			if(!StringUtil.isNullByString(MyApplication.getLocationInfo().latitude)) {
				latitude = Double.parseDouble(MyApplication.getLocationInfo().latitude);
			}
		}
		ptCenter = new LatLng(latitude, longtitude);

		// Zoom 13 on the chosen start point.
		MapStatus mMapStatus = new MapStatus.Builder().target(ptCenter)
				.zoom(13).build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory
				.newMapStatus(mMapStatus);
		mBaiduMap.setMapStatus(mMapStatusUpdate);
		mBaiduMap
				.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

					@Override
					public void onMapStatusChangeStart(MapStatus status) {
					}

					@Override
					public void onMapStatusChangeFinish(MapStatus status) {
						// 获取经纬度
						LatLng latLng = status.target;
						// A fresh LatLng is made on every pan, so the reference check in
						// onOptionsItemSelected sees a new centre even if the map ends where it
						// started.
						ptCenter = new LatLng(latLng.latitude, latLng.longitude);
						// 开始动画
						startAnimation();
					}

					@Override
					public void onMapStatusChange(MapStatus status) {
					}
				});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.location_menus, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			activityList.remove(this);
			break;
		case R.id.location_ok:
			// lastPtCenter is null at first, so the first confirm always searches; pressing again
			// without panning does nothing.
			if (ptCenter != null && ptCenter != lastPtCenter) {
				lastPtCenter = ptCenter;
				// 反Geo搜索
				ReverseGeoCodeOption option = new ReverseGeoCodeOption().location(ptCenter);
				boolean reverseGeoCode = mSearch.reverseGeoCode(option);
				// A false return means the search was not started, so no result callback follows
				// and only the toast is shown.
				if (!reverseGeoCode){
					showToastSafe(R.string.not_reverse_current_location, Toast.LENGTH_SHORT);
				}
			}
			break;
		}
		return true;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// Forward-geocode results are drawn as a marker and centred on, but never returned to the
		// caller.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions()
				.position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// 清除地图原有的图层
		mBaiduMap.clear();
		// 是否为已开通城市
		boolean isAutoReturn = false;
		data = result.getAddressDetail();
		ArrayList<RegionBean> openCity = DBUtils.getCityLevelRegion(this);
		// The loop checks every open city and sets the flag on any case-insensitive name match.
		for (RegionBean regionBean : openCity) {
			String name = regionBean.getName();
			if (name.equalsIgnoreCase(data.city)) {
				isAutoReturn = true;
			}
		}
		if (isAutoReturn) {
			Intent intent = new Intent();
			LatLng latLng = result.getLocation();
			intent.putExtra("city", data.city);
			intent.putExtra("district", data.district);
			// Street and number are joined with no separator.
			intent.putExtra("address", data.street + data.streetNumber);
			intent.putExtra("longtitude", latLng.longitude);
			intent.putExtra("latitude", latLng.latitude);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			showToastSafe(R.string.is_not_open_city, Toast.LENGTH_SHORT);
		}
	}

	public void startAnimation() {
		// 向上移动的图片动画
		Animation animation = new TranslateAnimation(0.1f, 0.1f, 0.1f,
				-100.0f);
		animation.setDuration(500);// 设置动画持续时间
		animation.setFillBefore(true);
		ivLocation.startAnimation(animation);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Push, analytics and the MapView each need these pause and resume calls.
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared location client, then releases the map view and the geocoder; mMapView
		// is nulled only after its own onDestroy.
		mApp.getLocClient().stop();
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mSearch.destroy();
		mMapView = null;	
	}
}
