/*
 * Routes region queries, batch inserts and deletes through one lazily created RegionManager shared
 * by every static method. The manager is built with the Context passed on the first call and is
 * reused after that.
 */
package com.brinonia.zenlador.utils;

import android.content.Context;

import com.brinonia.zenlador.db.RegionManager;
import com.brinonia.zenlador.entitys.RegionBean;

import java.util.ArrayList;

public class DBUtils {

	/**
	 * Set on first use and never reset, so every method works against the same manager.
	 */
	private static RegionManager mRegionManager;

	/**
	 * Once the manager exists, later Context arguments are ignored.
	 */
	private static final RegionManager getInstanceDBM(Context con) {
		if (mRegionManager == null) {
			mRegionManager = new RegionManager(con);
		}
		return mRegionManager;
	}

	public static final String getRegionDBLoacalVersion(Context con) {
		return getInstanceDBM(con).getLocalRegionVersion();
	}

	public static final boolean addRegionByBatch(Context con,
			ArrayList<RegionBean> dataList) {
		return getInstanceDBM(con).addRegion(dataList);
	}
	public static final ArrayList<RegionBean> getCityLevelRegion(Context con) {

		return getInstanceDBM(con).getCityLevelRegion();
	}
	public static final ArrayList<RegionBean> getAreaLevelRegion(Context con, String pId) {

		return getInstanceDBM(con).getRegionLevelRegion(pId);
	}
	public static final ArrayList<RegionBean> getAreaLevelRegionIdAndJB(Context con, String pId,String jb) {

		return getInstanceDBM(con).getRegionByPIdAndJB(pId,jb);
	}
	
	public static final void delAllRegion(Context con) {

		getInstanceDBM(con).delRegion();
	}
	/**
	 * Queries regions under cityId first. If that yields null or an empty list, it resolves a city
	 * id from cityName and cityJB and queries again with regionJB.
	 */
	public static final ArrayList<RegionBean> getAreaLevelRegionIdAndJB(Context con, String cityId,String cityName,String cityJB,String regionJB){
		ArrayList<RegionBean> mData = new ArrayList<RegionBean>();
		mData = getInstanceDBM(con).getRegionByPIdAndJB(cityId,regionJB);
		if(mData == null || mData.size() == 0){
			//XXX 两个问题： 1、数据库中是否有对应城市信息数据； 2、程序如何避免此代码的触发；
			String strCityId = getInstanceDBM(con).getCityIdByNameAndJB(cityName, cityJB);
			// A "-1" id means no city was found, so mData stays the first result, which may be
			// null or empty.
			if(!"-1".equals(strCityId)){
				mData = getInstanceDBM(con).getRegionByPIdAndJB(strCityId,regionJB);
			}
		}
		return mData;
	}
}
