/*
 * Column names for the region table, used both to create it and to query it;
 * PROJECTION_QUEUE_DETAIL fixes the column order that readers index by.
 */
package com.brinonia.zenlador.db;

import android.provider.BaseColumns;

/**
 * 区域数据库
 */
public class RegionColumn implements BaseColumns {
	
	public static final String NAME = "NAME";
	public static final String CODE = "CODE";
	
	public static final String PARENT_ID = "PARENT_ID";
	public static final String JI_BIE = "JI_BIE";
	public static final String VERSION = "VERSION";
	
	/**
	 * Cursor indexes 0 to 4 follow this order: CODE, NAME, PARENT_ID, JI_BIE, VERSION.
	 */
	public static final String[] PROJECTION_QUEUE_DETAIL = new String[] {CODE,NAME,PARENT_ID,JI_BIE,VERSION};

}
