/*
 * Shows a Baidu map and, when the launching intent carries a non-blank "AddressDetail" extra,
 * geocodes the "Adress" extra within the "City" extra through a GeoCoder that reports back to this
 * activity. onGetGeoCodeResult then replaces all overlays with one marker at the found point and
 * centers the map there, or shows a toast if the lookup failed. The MapView's pause, resume and
 * destroy calls follow the activity lifecycle, next to the push and analytics session calls.
 */
package com.brinonia.zenlador.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zenlador.zenlador.R;
import com.umeng.analytics.MobclickAgent;

public class GeoCoderActivity extends BaseActionBarActivity implements OnGetGeoCoderResultListener {

	// 百度地图控制器
	private BaiduMap mBaiduMap = null;
	private MapView mMapView = null;
	// 地理编码的类
	private GeoCoder mSearch = null;
	/**
	 * Read from the intent in onCreate; only whether this value is blank decides if a geocode
	 * request is sent.
	 */
	private String adressDetail;
	private String adress;
	
	// 定位相关
	boolean isFirstLoc = true;// 是否首次定位

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_geocoder);
		mMapView = (MapView) findViewById(R.id.bmapView);
		// 获取地图控制器
		mBaiduMap = mMapView.getMap();
		// 地理编码
		mSearch = GeoCoder.newInstance();
		// 注册地理编码结果查询监听者
		mSearch.setOnGetGeoCodeResultListener(this);

		adressDetail = getIntent().getStringExtra("AddressDetail");
		adress = getIntent().getStringExtra("Adress");

		// The check is made on the detail text, while the request sends the "Adress" extra; a null
		// or whitespace-only detail skips geocoding and leaves the map where it starts.
		if (adressDetail != null
				&& !TextUtils.isEmpty(adressDetail.trim())) {
			mSearch.geocode(new GeoCodeOption().city(
					getIntent().getStringExtra("City")).address(adress));
		}
		setMapCurrentZoomLevel();
	}

	/**
	 * 显示初试位置标记
	 */
	private void initLocationMarker(double latitude, double longitude) {
		// Adds a marker without clearing existing overlays, then moves the center without changing
		// the zoom.
		LatLng ll = new LatLng(latitude, longitude);

		OverlayOptions oo = new MarkerOptions().position(ll).icon(
				BitmapDescriptorFactory.fromResource(R.drawable.icon_gcoding));
		mBaiduMap.addOverlay(oo);
		MapStatusUpdate su = MapStatusUpdateFactory.newLatLng(ll);
		mBaiduMap.setMapStatus(su);
	}

	public void onReceivePoi(BDLocation poiLocation) {
	}

	private void setMapCurrentZoomLevel() {
		// zoomBy is relative: the step is twice the minimum zoom level divided by 1.5, so a
		// minimum of 3 gives (3+3)/1.5 = 4 and the map zooms in four levels from its current
		// state.
		float ZoomLevel = (float) ((mBaiduMap.getMinZoomLevel() + mBaiduMap
				.getMinZoomLevel()) / 1.5);
		MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory
				.zoomBy(ZoomLevel);
		mBaiduMap.animateMapStatus(mapStatusUpdate);
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			// 抱歉，未能找到结果
			Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
			return;
		}
		// Clearing first removes any earlier overlays, so only the newest result's marker remains.
		mBaiduMap.clear();
		mBaiduMap.addOverlay(new MarkerOptions().position(result.getLocation())
				.icon(BitmapDescriptorFactory
						.fromResource(R.drawable.icon_gcoding)));
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

	}

	@Override
	protected void onPause() {
		// MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
		super.onPause();
		// Push and analytics sessions are paused together with the map, so each onResume call has
		// a matching onPause.
		JPushInterface.onPause(this);
		MobclickAgent.onPause(this);
		mMapView.onPause();
	}

	@Override
	protected void onResume() {
		// MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
		super.onResume();
		JPushInterface.onResume(this);
		MobclickAgent.onResume(this);
		mMapView.onResume();
	}

	@Override
	protected void onDestroy() {
		// The location client comes from mApp rather than this activity, and it is stopped before
		// the location layer and the map view are torn down.
		super.onDestroy();
		// 退出时销毁定位
		mApp.getLocClient().stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		// MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
		mMapView.onDestroy();
		// Releases the GeoCoder that onCreate created with newInstance.
		mSearch.destroy();
		mMapView = null;
	}
}
