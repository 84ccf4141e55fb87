// Stand-in for the Baidu search SDK's GeoCoder (an online service): geocode and reverse geocode
// from the gazetteer file gazetteer.txt (stubs/), answered later on the main thread through the listener.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	// 每行：省|市|区|街道|门牌号|纬度|经度
	private static List<String[]> sPlaces;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener mListener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		mListener = listener;
	}

	// 街道、区、市依次匹配地址文字
	public boolean geocode(GeoCodeOption option) {
		if (mListener == null || option.mAddress == null) {
			return false;
		}
		String[] best = null;
		int bestScore = 0;
		for (String[] p : places()) {
			String city = option.mCity == null ? "" : option.mCity.trim();
			if (!city.isEmpty() && !p[1].startsWith(city) && !city.startsWith(p[1])) {
				continue;
			}
			// An address resolves to the coordinates of a whole gazetteer line (best street, then
			// district, then city match), not of the address itself as the Baidu service gives.
			int score = option.mAddress.contains(p[3]) ? 3
					: option.mAddress.contains(p[2]) ? 2 : option.mAddress.contains(p[1]) ? 1 : 0;
			if (score > bestScore) {
				best = p;
				bestScore = score;
			}
		}
		final GeoCodeResult r = new GeoCodeResult();
		if (best == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			r.mLocation = new LatLng(Double.parseDouble(best[5]), Double.parseDouble(best[6]));
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	// 取最近的地点
	public boolean reverseGeoCode(ReverseGeoCodeOption option) {
		LatLng ll = option.mLocation;
		if (mListener == null || ll == null) {
			return false;
		}
		String[] best = null;
		double bestD = Double.MAX_VALUE;
		for (String[] p : places()) {
			double dy = Double.parseDouble(p[5]) - ll.latitude;
			double dx = (Double.parseDouble(p[6]) - ll.longitude) * Math.cos(Math.toRadians(ll.latitude));
			// The nearest gazetteer line wins however far away, so every point gets some address;
			// the Baidu service answers for the point itself.
			if (dx * dx + dy * dy < bestD) {
				bestD = dx * dx + dy * dy;
				best = p;
			}
		}
		final ReverseGeoCodeResult r = new ReverseGeoCodeResult();
		if (best == null) {
			r.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
		} else {
			r.mLocation = ll;
			r.mDetail = new ReverseGeoCodeResult.AddressComponent();
			r.mDetail.province = best[0];
			r.mDetail.city = best[1];
			r.mDetail.district = best[2];
			r.mDetail.street = best[3];
			r.mDetail.streetNumber = best[4];
		}
		mHandler.post(new Runnable() {
			public void run() {
				if (mListener != null) {
					mListener.onGetReverseGeoCodeResult(r);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mListener = null;
	}

	private static synchronized List<String[]> places() {
		if (sPlaces == null) {
			sPlaces = new ArrayList<>();
			try (BufferedReader in = new BufferedReader(new InputStreamReader(GeoCoder.class
					.getClassLoader().getResourceAsStream("gazetteer.txt"), "UTF-8"))) {
				for (String line; (line = in.readLine()) != null;) {
					if (!line.trim().isEmpty() && !line.startsWith("#")) {
						sPlaces.add(line.trim().split("\\|"));
					}
				}
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
		}
		return sPlaces;
	}
}
