/*
 * Creates and opens the kspDb SQLite database through one shared SQLiteOpenHelper. The first
 * getInstance call builds the helper from the application context. The first time the database
 * file is created, onCreate makes the five tables the DAOs read and write. closeDB closes the
 * database and clears the instance, so the next getInstance call builds a fresh helper.
 */
package com.norrator.ksp.manager.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;

/**
 * DbOpenHelper 管理数据库 数据库中的表的创建、版本更新等
 */
public class DbOpenHelper extends SQLiteOpenHelper {
	/**
	 * Schema version given to SQLiteOpenHelper; raising it triggers onUpgrade, which here only
	 * logs.
	 */
	private static final int VERSION = 12;
	private static DbOpenHelper instance;

	private DbOpenHelper(Context context) {
		super(context, getUserDatabaseName(), null, VERSION);
		MyLog.error(getClass(),"mydb----数据库00000");
	}

	public static DbOpenHelper getInstance(Context context) {
		MyLog.error(DbOpenHelper.class,"mydb-----数据库1111");
		if (instance == null) {
			MyLog.error(DbOpenHelper.class,"mydb------数据库2222");
			//保证用同一个实例，否则数据库的操作会是错误的
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}

	private static String getUserDatabaseName() {
		return "kspDb";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		MyLog.error(getClass(),"mydb------00000000");
		// Every statement uses IF NOT EXISTS, so running it against a file that already has the
		// table leaves that table and its rows untouched.
		db.execSQL(
				"CREATE TABLE  IF NOT EXISTS adlist (adid text PRIMARY KEY,status integer,adtype integer,imageurl text,money real,adurl text,pkname text,title text,cid text,downloadtime  text,imagetype integer,articlelogo text,adDescriptive text,localpath text,author text);");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS adlist_checked (adid  text, status integer);");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS adlist_downloadapp (cid  text PRIMARY KEY, iconurl text,downloadurl text,pkname text,name text,downloadtime  text,progress integer,filename text,downloadstatus integer);");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS app (adurl text PRIMARY KEY,localpath text );");
		db.execSQL(
				"CREATE TABLE IF NOT EXISTS mycheck (cid  text PRIMARY KEY,pkname text,inapptoast text,outapptoast text,floatnotice text,usetime integer,activitynum integer,activities text);");
		MyLog.error(getClass(),"mydb-----111111111");
	}


	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// No schema change happens on upgrade, so existing tables keep their old columns.
		MyLog.error(DbOpenHelper.class,"数据库3333333,newVersion:"+newVersion+",oldVersion:"+oldVersion);
	}

	/**
	 * 关闭数据库
	 */
	public void closeDB() {
		if (instance != null) {
			try {
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failure while closing is reported with code 66, and the instance is still
				// cleared below.
				MyHttpUtils.uploadException(66, "关闭数据库异常","关闭数据库异常");
			}
			instance = null;
		}
	}
}
