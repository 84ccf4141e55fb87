// Stand-in for the Baidu map SDK's BitmapDescriptor: a marker image (here the drawable's id).
package com.baidu.mapapi.map;

public final class BitmapDescriptor {
	final int mResId;

	BitmapDescriptor(int resId) {
		mResId = resId;
	}
}
