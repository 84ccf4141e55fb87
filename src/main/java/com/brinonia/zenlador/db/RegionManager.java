/*
 * Stores and reads rows of the region table through RegionDataHelper, mapping each row to a
 * RegionBean. Each public method calls open(), does its work, and calls closed() in a finally
 * block, so no connection is kept between calls. regionDB and dbHelper are instance fields shared
 * by all calls on one instance, so a call that finishes closes the database under any other call
 * still running. Read methods swallow exceptions and return an empty list or "-1" instead.
 */
package com.brinonia.zenlador.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.brinonia.zenlador.entitys.RegionBean;

import java.util.ArrayList;

/**
 * RegionManager
 */
public class RegionManager {

	private RegionDataHelper dbHelper = null;
	/**
	 * This is null between calls; only open() sets it and only closed() clears it.
	 */
	public SQLiteDatabase regionDB = null;
	private String tableName = RegionDataHelper.REGION_TABLE_NAME;
	private Context context;
	public RegionManager(Context con){
		this.context = con;
	}
	
	/**
	 * The helper and database are created only when missing. The first getWritableDatabase runs
	 * onCreate, or a drop-and-recreate when DATA_VERSION changed.
	 */
	private void open() {
		if (dbHelper == null) {
			dbHelper = new RegionDataHelper(context);
		}

		if (regionDB == null) {
			regionDB = dbHelper.getWritableDatabase();
		}
	}

	/**
	 * The database is closed before the helper, and both are nulled so the next open() starts
	 * fresh.
	 */
	private void closed() {
		if (regionDB != null) {
			regionDB.close();
			regionDB = null;
		} 
		if (dbHelper != null) {
			dbHelper.close();
			dbHelper = null;
		} 
	}

	/**
	 * 功能描述:新增一批区域
	 * @param dataList
	 * @return
	 */
	public boolean addRegion(ArrayList<RegionBean> dataList) {

		boolean result = false;
		// A null or empty list returns false without opening the database.
		if (dataList == null || dataList.size() == 0) {
			return result;
		} else {
			
			open();

			regionDB.beginTransaction();

			StringBuffer strSql = new StringBuffer();

			strSql.append("insert into ").append(tableName).append(" ( ");

			strSql.append(RegionColumn.CODE).append(" , ").
			append(RegionColumn.NAME).append(" , ").
			append(RegionColumn.PARENT_ID).append(" , ").
			append(RegionColumn.JI_BIE).append(" , ").
			append(RegionColumn.VERSION);

			strSql.append(" ) ");

			strSql.append(" values ( ? , ? , ? , ? , ? ) ");

			// The statement is compiled once and re-bound for each row; bindString rejects null,
			// so every bean field must be set. A failed insert or a throw rolls the batch back,
			// and the statement, the transaction and the database are closed either way.
			SQLiteStatement stat = regionDB.compileStatement(strSql.toString());
			try {
				for (RegionBean bean : dataList) {
					
					stat.bindString(1, bean.getCode());
					stat.bindString(2, bean.getName());
					stat.bindString(3, bean.getParentId());
					stat.bindString(4, bean.getJiBie());
					stat.bindString(5, bean.getVersion());
					
					
					// executeInsert returns the new row id, or -1 on failure. A -1 returns false
					// at once, and the finally block then ends the transaction without
					// setTransactionSuccessful.
					if (stat.executeInsert() >= 0) {
						result = true;
					} else {
						result = false;
						return result;
					}
				}

				// This is reached only after every row inserted, so the whole list commits
				// together.
				regionDB.setTransactionSuccessful();
			} finally {
				stat.close();
				regionDB.endTransaction();
				closed();
			}
			return result;

		}
	}
	
	/**
	 * 功能描述:删除所有区域
	 * @return
	 */
	public boolean delRegion(){
		int iResult = -1;
		open();
		try {
			// A null where clause deletes every row and returns the count; if it throws, the count
			// stays -1.
			iResult =  regionDB.delete(tableName, null, null);
		} catch (Exception e) {
		}finally{
			closed();
		}
		// An already empty table deletes 0 rows and so also returns false.
		return (iResult > 0) ? true : false;
		
	}
	
	/**
	 * 功能描述:根据父区域Id获取区域	
	 * @param pId
	 * @return
	 */
	public ArrayList<RegionBean> getRegionByPIdAndJB(String pId,String jb) {

		ArrayList<RegionBean> data = new ArrayList<RegionBean>();
		// Both PARENT_ID and JI_BIE must match exactly as text.
		String selection = RegionColumn.PARENT_ID + " =?"+" and " + RegionColumn.JI_BIE+"= ? ";
		String[] selectionArgs = {pId,jb};

		Cursor cursor = null;

		try {
			open();
			cursor = regionDB.query(tableName, RegionColumn.PROJECTION_QUEUE_DETAIL,
					selection, selectionArgs, null, null, null);
            if (cursor!=null&&cursor.moveToFirst()&&cursor.getCount()>0) {
				do {
					
					RegionBean mBean = new RegionBean();
					// These indexes follow PROJECTION_QUEUE_DETAIL: 0 CODE, 1 NAME, 2 PARENT_ID, 3
					// JI_BIE, 4 VERSION.
					mBean.setCode(cursor.getString(0));
					mBean.setName(cursor.getString(1));
					mBean.setParentId(cursor.getString(2));
					mBean.setJiBie(cursor.getString(3));
					mBean.setVersion(cursor.getString(4));
					
					data.add(mBean);
					
				} while (cursor.moveToNext());

			}

		} catch (Exception e) {
		} finally {

			if (cursor != null) {
				cursor.close();
				cursor = null;
			}

			closed();
		}

		// After an exception, this holds the rows read before it, possibly none.
		return data;

	}
	
	
	
	
	/**
	 * 功能描述:获取本地区域数据版本号
	 * @return
	 */
	public String getLocalRegionVersion(){
		// "-1" is returned when no row is read or the query throws.
		String strVersion = "-1";
		open();
		Cursor cursor = null;
		try {
			// Offset 1 skips the first row and reads VERSION from the second row in storage order.
			// A table with only one row yields no row, so the result is "-1".
			cursor = regionDB.rawQuery("select VERSION from "+tableName+" limit 1 offset 1", null);
			if (cursor!=null&&cursor.moveToFirst()){
				strVersion = cursor.getString(0);
			}
		} catch (Exception e) {
		} finally {

			if (cursor != null) {
              cursor.close();
              cursor = null;
			}
			closed();
		}
		
		return strVersion;
	}
	
	
	
	
	/**
	 * 功能描述:获取市区级区域数据
	 * @return
	 */
	public ArrayList<RegionBean> getCityLevelRegion() {
      ArrayList<RegionBean> data = new ArrayList<RegionBean>();
      
      open();
      Cursor mCursor = null;
      try {
        String selection = RegionColumn.JI_BIE+" = ? ";
        String[] selectionArgs = {"2"}; // 市区级别
        // CODE is varchar, so it sorts as text: "120000" comes before "13".
        String orderBy = RegionColumn.CODE + " asc ";
       
        mCursor = regionDB.query(tableName, RegionColumn.PROJECTION_QUEUE_DETAIL,
        		selection,selectionArgs, null, null, orderBy);
        
		if (mCursor!=null&&mCursor.moveToFirst()&&mCursor.getCount()>0) {
		 do{
			RegionBean mBean = new RegionBean();
			
			mBean.setCode(mCursor.getString(0));
			mBean.setName(mCursor.getString(1));
			mBean.setParentId(mCursor.getString(2));
			mBean.setJiBie(mCursor.getString(3));
			mBean.setVersion(mCursor.getString(4));
			
			data.add(mBean);
			} while(mCursor.moveToNext());
        } 
      }catch (Exception e) {
   
      } finally {
   	   if (mCursor!=null) {
   		mCursor.close();
   		mCursor = null;
   	}
   	 closed();
      }
    
    return data;
    }
	
	/**
	 * 功能描述:获取某一级行政区域的下属区域
	 * @return
	 */
	public ArrayList<RegionBean> getRegionLevelRegion(String fId) {
      ArrayList<RegionBean> data = new ArrayList<RegionBean>();
      
      open();
      Cursor mCursor = null;
      try {
        // This matches children of fId at any JI_BIE, sorted by CODE as text like
        // getCityLevelRegion.
        String selection = RegionColumn.PARENT_ID+" = ? ";
        String[] selectionArgs = {fId};
        String orderBy = RegionColumn.CODE + " asc ";
       
        mCursor = regionDB.query(tableName, RegionColumn.PROJECTION_QUEUE_DETAIL,
        		selection,selectionArgs, null, null, orderBy);
        
		if (mCursor!=null&&mCursor.moveToFirst()&&mCursor.getCount()>0) {
		 do{
			RegionBean mBean = new RegionBean();
			
			mBean.setCode(mCursor.getString(0));
			mBean.setName(mCursor.getString(1));
			mBean.setParentId(mCursor.getString(2));
			mBean.setJiBie(mCursor.getString(3));
			mBean.setVersion(mCursor.getString(4));
			
			data.add(mBean);
			} while(mCursor.moveToNext());
        } 
      }catch (Exception e) {
   
      } finally {
   	   if (mCursor!=null) {
   		mCursor.close();
   		mCursor = null;
   	}
   	 closed();
      }
    
    return data;
    }
	
	
	
	/**
	 * 功能描述:根据区域名称和级别获取区域Id
	 * @param cityName
	 * @return
	 */
	public String getCityIdByNameAndJB(String cityName,String jb) {
        // "-1" is returned when no row matches or the query throws.
        String strResult = "-1";
      open();
      Cursor mCursor = null;
      try {
        String selection = RegionColumn.NAME+" = ? "+" and " + RegionColumn.JI_BIE+" = ? ";
        String[] selectionArgs = {cityName, jb};
       
        mCursor = regionDB.query(tableName, RegionColumn.PROJECTION_QUEUE_DETAIL,
        		selection,selectionArgs, null, null, null);
        
		if (mCursor!=null&&mCursor.moveToFirst()&&mCursor.getCount()>0) {
			// Column 0 is CODE, not _ID, so the first matching row's code is returned. No order is
			// given, so with several matches which one comes first is not fixed.
			strResult = mCursor.getString(0);
			
        } 
      }catch (Exception e) {
   
      } finally {
   	   if (mCursor!=null) {
   		mCursor.close();
   		mCursor = null;
   	}
   	 closed();
      }
    
    return strResult;
    }

	
	
	
}
