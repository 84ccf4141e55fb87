// Stand-in for the Baidu map SDK's MapStatusUpdate: a change to the map status (new status, new centre or zoom step).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
	private final MapStatus mStatus;
	private final LatLng mTarget;
	private final float mZoomBy;

	MapStatusUpdate(MapStatus status, LatLng target, float zoomBy) {
		mStatus = status;
		mTarget = target;
		mZoomBy = zoomBy;
	}

	MapStatus apply(MapStatus from) {
		if (mStatus != null) {
			return new MapStatus(mStatus.target != null ? mStatus.target : from.target, mStatus.zoom);
		}
		return new MapStatus(mTarget != null ? mTarget : from.target, from.zoom + mZoomBy);
	}
}
