/*
 * Opens region_cn.db through SQLiteOpenHelper and creates region_lib with an autoincrement _ID and
 * five varchar columns named in RegionColumn. When the stored version differs from the requested
 * one, in either direction, the table is dropped and recreated empty, so every region row is lost
 * and must be loaded again. The one-argument constructor reads the static DATA_VERSION, so a value
 * set before construction decides whether upgrade or downgrade runs.
 */
package com.brinonia.zenlador.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class RegionDataHelper extends SQLiteOpenHelper {

	public static final String DATA_NAME = "region_cn.db";
	/**
	 * This is not final, and only helpers constructed after a change see the new value; raising it
	 * empties the table on the next open.
	 */
	public static int DATA_VERSION = 1;// 区域库版本

	/**
	 * 区域数据表名称
	 */
	public static final String REGION_TABLE_NAME = "region_lib";

	public RegionDataHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	public RegionDataHelper(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version, DatabaseErrorHandler errorHandler) {
		super(context, name, factory, version, errorHandler);
	}
    public RegionDataHelper(Context context) {
		super(context, DATA_NAME, null, DATA_VERSION);
	}

	
	@Override
	public void onCreate(SQLiteDatabase db) {
		 StringBuffer strTaskOrder = new StringBuffer();
		 
		 // IF NOT EXISTS keeps the statement from failing when the table already exists.
		 strTaskOrder.append("CREATE TABLE IF NOT EXISTS ")
		            .append(REGION_TABLE_NAME).append(" ( ")
		            .append(android.provider.BaseColumns._ID).append(" integer primary key autoincrement,")
		            .append(RegionColumn.CODE).append(" varchar(20) , ")
		            .append(RegionColumn.NAME).append(" varchar(40) , ")
		            .append(RegionColumn.PARENT_ID).append(" varchar(20) ,")
		            .append(RegionColumn.JI_BIE).append(" varchar(10) ,")
		            .append(RegionColumn.VERSION).append(" varchar(20) ")
		            .append(" ) ");

		 // 创建表
		db.execSQL(strTaskOrder.toString());
	 
	}

	/**
	 * Drops the table and creates it empty again; SQLiteOpenHelper calls onCreate only for a
	 * database with no version yet.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//直接删除表
		db.execSQL("DROP TABLE IF EXISTS " + REGION_TABLE_NAME);
		onCreate(db);
	}
	 
	/**
	 * This mirrors onUpgrade; without the override, SQLiteOpenHelper's default downgrade throws
	 * instead of rebuilding.
	 */
	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		//直接删除表
		db.execSQL("DROP TABLE IF EXISTS " + REGION_TABLE_NAME);
		onCreate(db);
	}

}
