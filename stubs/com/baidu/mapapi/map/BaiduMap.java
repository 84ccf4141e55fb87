// Stand-in for the Baidu map SDK's BaiduMap: keeps the map status, overlays and listeners;
// a new status reaches OnMapStatusChangeListener (start, change, finish) as a real map's would.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private static final float MIN_ZOOM = 3, MAX_ZOOM = 21;
	// 默认中心：北京
	private MapStatus mStatus = new MapStatus(new LatLng(39.914935, 116.403119), 12);
	private final List<OverlayOptions> mOverlays = new ArrayList<>();
	private OnMapStatusChangeListener mListener;
	private boolean mMyLocationEnabled, mBuildingsEnabled = true;

	public interface OnMapStatusChangeListener {
		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		mListener = listener;
	}

	public MapStatus getMapStatus() {
		return mStatus;
	}

	public float getMinZoomLevel() {
		return MIN_ZOOM;
	}

	public void setMapStatus(MapStatusUpdate update) {
		MapStatus s = update.apply(mStatus);
		mStatus = new MapStatus(s.target, Math.max(MIN_ZOOM, Math.min(MAX_ZOOM, s.zoom)));
		if (mListener != null) {
			mListener.onMapStatusChangeStart(mStatus);
			mListener.onMapStatusChange(mStatus);
			mListener.onMapStatusChangeFinish(mStatus);
		}
	}

	// 无动画：直接到达新状态
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
	}

	public void addOverlay(OverlayOptions options) {
		mOverlays.add(options);
	}

	public void clear() {
		mOverlays.clear();
	}

	/**
	 * Only stores the flag and nothing here reads it; in the Baidu map SDK this turns the map's
	 * my-location layer on or off.
	 */
	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	public void setBuildingsEnabled(boolean enabled) {
		mBuildingsEnabled = enabled;
	}
}
