/*
 * Stores and reads the pre-review app records kept in the mycheck table of the shared kspDb
 * database. A single instance from getInstance holds the helper returned by
 * DbOpenHelper.getInstance. Each method gets a database from that helper and checks that it is
 * open; if it is not, the method does nothing and returns its empty default. saveCheckApps writes
 * rows, getCheckApps and getCheckApp read them back as CheckBean objects, and cleanCheckTable
 * removes all of them.
 */
package com.norrator.ksp.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrator.ksp.manager.bean.ad.CheckBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 预审Dao
 */
public class CheckDao {
	/**
	 * Single shared instance; the Context passed on the first getInstance call is the one kept for
	 * the life of the process.
	 */
	private static CheckDao instance = null;
	private DbOpenHelper dbHelper =null;
	private Context mContext=null;
	public boolean isOperaTable=false;


	private CheckDao(Context mContext) {
		this.mContext=mContext;
		dbHelper = DbOpenHelper.getInstance(mContext);
	}


	/**
	 * Synchronized so two threads calling at the same moment cannot each build their own instance.
	 */
	public static synchronized CheckDao getInstance(Context context) {
		if (instance == null) {
			instance = new CheckDao(context);
		}
		return instance;
	}

	/**
	 *保存预审app到数据库
     * @param appsInfo
     */
	public void saveCheckApps(List<CheckBean> appsInfo) {
		// Opening the database through the shared helper creates kspDb and runs
		// DbOpenHelper.onCreate the first time it is used.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {

			// Each bean becomes one insert. Because cid is the table's primary key, a bean whose
			// cid is already stored is not written: insert returns -1 instead of throwing, and the
			// earlier row stays.
			for (CheckBean checkBean : appsInfo) {
				ContentValues values = new ContentValues();
				values.put("cid", checkBean.cid);
				values.put("pkname", checkBean.pkname);
				values.put("usetime", checkBean.usetime);
				values.put("inapptoast", checkBean.inapptoast);
				values.put("outapptoast", checkBean.outapptoast);
				values.put("floatnotice", checkBean.floatnotice);
				values.put("activities", checkBean.activities);
				db.insert("mycheck", null, values);
			}
		}
	}

	/**
	 * 查询所有
	 *
	 */
	public List<CheckBean> getCheckApps() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<CheckBean> getBeans =new ArrayList<>();
		if (db.isOpen()) {
			// Reads every row with no filter or ordering; an empty table gives an empty list,
			// never null.
			Cursor cursor = db.rawQuery("select * from mycheck", null);
			while (cursor.moveToNext()) {
				CheckBean checkBean =new CheckBean();
				checkBean.cid=cursor.getString(cursor.getColumnIndex("cid"));
				checkBean.pkname=cursor.getString(cursor.getColumnIndex("pkname"));
				checkBean.usetime=cursor.getInt(cursor.getColumnIndex("usetime"));
				checkBean.inapptoast=cursor.getString(cursor.getColumnIndex("inapptoast"));
				checkBean.outapptoast=cursor.getString(cursor.getColumnIndex("outapptoast"));
				checkBean.floatnotice=cursor.getString(cursor.getColumnIndex("floatnotice"));
				checkBean.activities=cursor.getString(cursor.getColumnIndex("activities"));
				checkBean.activitynum=cursor.getInt(cursor.getColumnIndex("activitynum"));
				getBeans.add(checkBean);
			}
			// Only the cursor is released here; the database itself stays open for the shared
			// helper.
			cursor.close();
		}
		return getBeans;
	}
	/**
	 * 查询单个
	 *
	 */
	public CheckBean getCheckApp(String pkname) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		CheckBean checkBean =null;
		if (db.isOpen()) {
			// String.valueOf turns a null pkname into the text "null", which is then matched as a
			// literal value.
			Cursor cursor = db.rawQuery("select * from mycheck where pkname = ?", new String[]{String.valueOf(pkname)});
			// Only the first matching row is read, so the result is null when no row has this
			// pkname or the database is not open.
			if (cursor.moveToNext()) {
				 checkBean =new CheckBean();
				checkBean.cid=cursor.getString(cursor.getColumnIndex("cid"));
				checkBean.pkname=cursor.getString(cursor.getColumnIndex("pkname"));
				checkBean.usetime=cursor.getInt(cursor.getColumnIndex("usetime"));
				checkBean.inapptoast=cursor.getString(cursor.getColumnIndex("inapptoast"));
				checkBean.outapptoast=cursor.getString(cursor.getColumnIndex("outapptoast"));
				checkBean.floatnotice=cursor.getString(cursor.getColumnIndex("floatnotice"));
				checkBean.activities=cursor.getString(cursor.getColumnIndex("activities"));
				checkBean.activitynum=cursor.getInt(cursor.getColumnIndex("activitynum"));
			}
			cursor.close();
		}
		return checkBean;
	}
	/**
	 * 清空预审的数据表
	 */
	public void cleanCheckTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Removes all rows but keeps the table, so saveCheckApps can be called right after.
			db.execSQL("DELETE FROM mycheck ;");
		}
	}
}
