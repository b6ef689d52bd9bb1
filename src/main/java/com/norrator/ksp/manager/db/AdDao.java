/*
 * Stores advertisement records, app-download progress and ad-URL-to-local-file mappings in a local
 * SQLite database, reached through a shared DbOpenHelper. The database has five tables: adlist
 * holds one row per ad, adlist_downloadapp tracks app downloads keyed by cid, and app maps an ad
 * URL to a local path. The other two tables are only created and dropped here. Callers must run
 * creatAllTable before any read or write, because every other method assumes the tables exist.
 * Each method opens the database, checks it is open, and otherwise does nothing or returns an
 * empty result.
 */
package com.norrator.ksp.manager.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrator.ksp.manager.bean.ad.App;
import com.norrator.ksp.manager.bean.ad.MyAd;
import com.norrator.ksp.manager.bean.ad.MyApp;
import com.norrator.ksp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Every method fetches its database from the helper on each call and holds no state between calls,
 * so callers can create an instance wherever they have a Context.
 */
public class AdDao {
	/**
	 * Comes from DbOpenHelper.getInstance rather than a constructor, so DAOs built from different
	 * Contexts go through the helper's getInstance.
	 */
	private DbOpenHelper dbHelper;

	public AdDao(Context context) {
		dbHelper = DbOpenHelper.getInstance(context);
	}

	/**
	 * Drops all five tables, which deletes every stored ad and download record. Any query run
	 * before creatAllTable recreates the tables fails with a missing-table error.
	 */
	public void deleteAllTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.execSQL("DROP TABLE IF EXISTS adlist ;");
			db.execSQL("DROP TABLE IF EXISTS adlist_checked ;");
			db.execSQL("DROP TABLE IF EXISTS adlist_downloadapp ;");
			db.execSQL("DROP TABLE IF EXISTS app ;");
			db.execSQL("DROP TABLE IF EXISTS mycheck ;");
		}
	}

	/**
	 * Uses IF NOT EXISTS throughout, so calling it again after the tables exist leaves their rows
	 * and columns unchanged. That also means a changed column list here does not reach an existing
	 * adlist table unless deleteAllTable runs first.
	 */
	public void creatAllTable() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Only adid is unique. cid, pkname and adurl can repeat, so the lookups and updates
			// keyed on them below can touch several rows.
			db.execSQL("CREATE TABLE  IF NOT EXISTS adlist (adid text PRIMARY KEY,"// 1
					+ "status integer,"//2
					+ "adtype integer,"//3
					+ "imageurl text,"//4
					+ "money real,"//5
					+ "adurl text,"//6
					+ "pkname text,"//7
					+ "title text,"//8
					+ "cid text,"//9
					+ "downloadtime  text,"//10
					+ "imagetype integer,"//11
					+ "articlelogo text,"//12
					+ "adDescriptive text,"//13
					+ "localpath text,"//14
					+ "author text"//15
					+ ");");
			
			db.execSQL("CREATE TABLE IF NOT EXISTS adlist_checked (adid  text, status integer);");
			// cid is the primary key here, unlike in adlist, so this table holds at most one
			// download row per cid.
			db.execSQL("CREATE TABLE IF NOT EXISTS adlist_downloadapp (cid  text PRIMARY KEY, iconurl text,downloadurl text,pkname text,name text,downloadtime  text,progress integer,filename text,downloadstatus integer);");
			// adurl is unique, so insertApp with an adurl already present fails instead of
			// replacing the stored localpath. Use updateAppLocalPath for that.
			db.execSQL("CREATE TABLE IF NOT EXISTS app (adurl text PRIMARY KEY,localpath text );");
			db.execSQL("CREATE TABLE IF NOT EXISTS mycheck (cid  text PRIMARY KEY,pkname text,inapptoast text,outapptoast text,floatnotice text,usetime integer,activitynum integer,activities text);");
		}
	}

	/**
	 * Inserts each ad as a fresh row with status 0, downloadtime 0 and an empty localpath,
	 * whatever those fields hold on the incoming object. Later calls such as updateAdState and
	 * updateAdLocalPathWith fill them in.
	 */
	public void saveAdList(List<MyAd> adList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			// Each insert runs on its own, with no enclosing transaction. SQLiteDatabase.insert
			// returns -1 instead of throwing on a constraint failure, so an ad whose adid is
			// already stored is skipped and the loop carries on with the next one.
			for (MyAd myAd : adList) {
				ContentValues cv = new ContentValues();

				cv.put("adid", myAd.adid);
				cv.put("status", 0);
				cv.put("adtype", myAd.adtype);
				cv.put("imageurl", myAd.imageurl);
				cv.put("money", myAd.money);
				cv.put("adurl", myAd.adurl);
				cv.put("pkname", myAd.pkname);
				cv.put("title", myAd.title);
				cv.put("cid", myAd.cid);
				// The column has TEXT affinity, so this integer 0 is stored as the text "0", and
				// the readers below get the string "0" back from getString.
				cv.put("downloadtime", 0);
				if (Utils.isNull(adList)) {
					cv.put("imagetype",0);
				}else {
					cv.put("imagetype", myAd.imagetype);
				}
				cv.put("articlelogo", myAd.articlelogo);

				cv.put("adDescriptive", myAd.adDescriptive);
				// Stored as an empty string rather than null, so an ad whose file is not yet on
				// disk reads back as "" until updateAdLocalPathWith sets it.
				cv.put("localpath", "");
				cv.put("author", myAd.author);
				
				db.insert("adlist", null, cv);
			}
		}
	}

	/**
	 * Returns every adlist row in whatever order SQLite yields them. It returns an empty list,
	 * never null, when the table is empty or the database is not open.
	 */
	public List<MyAd> getAdList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<MyAd> adList = new ArrayList<MyAd>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from adlist", null);
			// Each column is looked up by name, so the column order in the CREATE statement does
			// not matter. The same mapping is repeated in getAd, getShowAdList,
			// getNeedDownloadImageAdList, getDisplayAdList and getDisplayNotAppAdList, so a new
			// column must be added to all six.
			while (cursor.moveToNext()) {
				MyAd myAd = new MyAd();

				myAd.adid = cursor.getString(cursor.getColumnIndex("adid"));
				myAd.status = cursor.getInt(cursor.getColumnIndex("status"));
				myAd.adtype = cursor.getInt(cursor.getColumnIndex("adtype"));

				myAd.imageurl = cursor
						.getString(cursor.getColumnIndex("imageurl"));
				// money is a REAL column read back as a float, so values written from a double
				// lose precision on the way back.
				myAd.money = cursor.getFloat(cursor.getColumnIndex("money"));
				myAd.adurl = cursor.getString(cursor.getColumnIndex("adurl"));
				myAd.pkname = cursor.getString(cursor.getColumnIndex("pkname"));
				myAd.title = cursor.getString(cursor.getColumnIndex("title"));
				myAd.cid = cursor.getString(cursor.getColumnIndex("cid"));
				myAd.downloadtime = cursor.getString(cursor
						.getColumnIndex("downloadtime"));
				myAd.imagetype = cursor.getInt(cursor
						.getColumnIndex("imagetype"));

				myAd.articlelogo = cursor.getString(cursor
						.getColumnIndex("articlelogo"));
				myAd.adDescriptive = cursor.getString(cursor
						.getColumnIndex("adDescriptive"));

				myAd.localpath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				myAd.author = cursor.getString(cursor.getColumnIndex("author"));

				adList.add(myAd);
			}
			cursor.close();
		}
		return adList;
	}

	/**
	 * Returns null when no row has this cid or the database is not open, so callers must
	 * null-check the result.
	 */
	public MyAd getAd(String cid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		MyAd myAd = null;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from adlist where cid = ?",
					new String[] { String.valueOf(cid) });
			// Because cid is not unique in adlist, only the first matching row is mapped and any
			// others are ignored.
			if (cursor.moveToNext()) {
				myAd = new MyAd();

				myAd.adid = cursor.getString(cursor.getColumnIndex("adid"));
				myAd.status = cursor.getInt(cursor.getColumnIndex("status"));
				myAd.adtype = cursor.getInt(cursor.getColumnIndex("adtype"));

				myAd.imageurl = cursor
						.getString(cursor.getColumnIndex("imageurl"));
				myAd.money = cursor.getFloat(cursor.getColumnIndex("money"));
				myAd.adurl = cursor.getString(cursor.getColumnIndex("adurl"));
				myAd.pkname = cursor.getString(cursor.getColumnIndex("pkname"));
				myAd.title = cursor.getString(cursor.getColumnIndex("title"));
				myAd.cid = cursor.getString(cursor.getColumnIndex("cid"));
				myAd.downloadtime = cursor.getString(cursor
						.getColumnIndex("downloadtime"));
				myAd.imagetype = cursor.getInt(cursor
						.getColumnIndex("imagetype"));

				myAd.articlelogo = cursor.getString(cursor
						.getColumnIndex("articlelogo"));
				myAd.adDescriptive = cursor.getString(cursor
						.getColumnIndex("adDescriptive"));

				myAd.localpath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				myAd.author = cursor.getString(cursor.getColumnIndex("author"));
			}
			cursor.close();
		}
		return myAd;
	}

	/**
	 * Returns only ads whose status equals 1. getDisplayAdList widens this to statuses 1 and 3.
	 */
	public List<MyAd> getShowAdList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<MyAd> adList = new ArrayList<MyAd>();
		if (db.isOpen()) {
			Cursor cursor = db
					.rawQuery("select * from adlist where status = 1", null);
			while (cursor.moveToNext()) {
				MyAd myAd = new MyAd();

				myAd.adid = cursor.getString(cursor.getColumnIndex("adid"));
				myAd.status = cursor.getInt(cursor.getColumnIndex("status"));
				myAd.adtype = cursor.getInt(cursor.getColumnIndex("adtype"));

				myAd.imageurl = cursor
						.getString(cursor.getColumnIndex("imageurl"));
				myAd.money = cursor.getFloat(cursor.getColumnIndex("money"));
				myAd.adurl = cursor.getString(cursor.getColumnIndex("adurl"));
				myAd.pkname = cursor.getString(cursor.getColumnIndex("pkname"));
				myAd.title = cursor.getString(cursor.getColumnIndex("title"));
				myAd.cid = cursor.getString(cursor.getColumnIndex("cid"));
				myAd.downloadtime = cursor.getString(cursor
						.getColumnIndex("downloadtime"));
				myAd.imagetype = cursor.getInt(cursor
						.getColumnIndex("imagetype"));

				myAd.articlelogo = cursor.getString(cursor
						.getColumnIndex("articlelogo"));
				myAd.adDescriptive = cursor.getString(cursor
						.getColumnIndex("adDescriptive"));

				myAd.localpath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				myAd.author = cursor.getString(cursor.getColumnIndex("author"));

				adList.add(myAd);
			}
			cursor.close();
		}
		return adList;
	}

	/**
	 * With the flag true it selects rows whose imagetype is below 2 (for example 0 and 1); with it
	 * false it selects only imagetype 0. updateImageType is what moves a row between these sets.
	 */
	public List<MyAd> getNeedDownloadImageAdList(boolean isContantSmallImg) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<MyAd> adList = new ArrayList<MyAd>();
		if (db.isOpen()) {
			Cursor cursor = null;
			if (isContantSmallImg) {
				cursor = db.rawQuery(
						"select * from adlist where imagetype < 2", null);
			} else {
				cursor = db.rawQuery(
						"select * from adlist where imagetype = 0", null);
			}
			while (cursor.moveToNext()) {
				MyAd myAd = new MyAd();

				myAd.adid = cursor.getString(cursor.getColumnIndex("adid"));
				myAd.status = cursor.getInt(cursor.getColumnIndex("status"));
				myAd.adtype = cursor.getInt(cursor.getColumnIndex("adtype"));

				myAd.imageurl = cursor
						.getString(cursor.getColumnIndex("imageurl"));
				myAd.money = cursor.getFloat(cursor.getColumnIndex("money"));
				myAd.adurl = cursor.getString(cursor.getColumnIndex("adurl"));
				myAd.pkname = cursor.getString(cursor.getColumnIndex("pkname"));
				myAd.title = cursor.getString(cursor.getColumnIndex("title"));
				myAd.cid = cursor.getString(cursor.getColumnIndex("cid"));
				myAd.downloadtime = cursor.getString(cursor
						.getColumnIndex("downloadtime"));
				myAd.imagetype = cursor.getInt(cursor
						.getColumnIndex("imagetype"));

				myAd.articlelogo = cursor.getString(cursor
						.getColumnIndex("articlelogo"));
				myAd.adDescriptive = cursor.getString(cursor
						.getColumnIndex("adDescriptive"));

				myAd.localpath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				myAd.author = cursor.getString(cursor.getColumnIndex("author"));

				adList.add(myAd);
			}
			cursor.close();
		}
		return adList;
	}

	/**
	 * Sets status on every adlist row sharing this cid. If no row matches, the update changes
	 * nothing and reports no error.
	 */
	public void updateAdState(String cid, int status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			db.update("adlist", cv, "cid = ?", new String[] { cid });
		}
	}
	
	/**
	 * Changing imagetype changes which rows getNeedDownloadImageAdList returns.
	 */
	public void updateImageType(String cid, int imagetype) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("imagetype", imagetype);
			db.update("adlist", cv, "cid = ?", new String[] { cid });
		}
	}

	public void updateDownloadTime(String cid, String downloadtime) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("downloadtime", downloadtime);
			db.update("adlist", cv, "cid = ?", new String[] { cid });
		}
	}

	/**
	 * Overwrites only these five display fields for all rows with this cid. Status, imagetype,
	 * localpath and the rest keep their stored values.
	 */
	public void updateAd(String cid, float money, String adurl, String title,
			String adDescriptive, String articlelogo) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("money", money);
			cv.put("adurl", adurl);
			cv.put("title", title);
			cv.put("adDescriptive", adDescriptive);
			cv.put("articlelogo", articlelogo);
			db.update("adlist", cv, "cid = ?", new String[] { cid });
		}
	}

	/**
	 * Keyed on pkname instead of cid, so every ad sharing the package name gets the same status in
	 * one call.
	 */
	public void updateAdStateWithPkname(String pkname, int status) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("status", status);
			db.update("adlist", cv, "pkname = ?", new String[] { pkname });
		}
	}
	
	/**
	 * Writes the adlist table, unlike updateAppLocalPath, which writes the separate app table. The
	 * same adurl can therefore hold different paths in the two tables.
	 */
	public void updateAdLocalPathWith(String adurl, String localpath) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("localpath", localpath);
			db.update("adlist", cv, "adurl = ?", new String[] { adurl });
		}
	}
	
	public void updateAppLocalPath(String adurl, String localpath) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("localpath", localpath);
			db.update("app", cv, "adurl = ?", new String[] { adurl });
		}
	}
	
	
	

	/**
	 * Returns true only when the first row for this cid has status 1. A missing row, any other
	 * status, or a closed database all give false.
	 */
	public boolean needPopuInstall(String cid) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select status from adlist where cid = ?",
					new String[] { String.valueOf(cid) });
			if (cursor.moveToNext()){
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				if (status == 1) {
					result = true;
				}
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Only checks whether a row is there, without reading any column, so a cid stored several
	 * times still yields true.
	 */
	public boolean isAdExist(String cid) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from adlist where cid = ?",
					new String[] { String.valueOf(cid) });
			if (cursor.moveToNext()){
				result = true;
			}
			cursor.close();
		}
		return result;
	}

	public boolean isAppExist(String adurl) {
		boolean result = false;
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from app where adurl = ?",
					new String[] { String.valueOf(adurl) });
			if (cursor.moveToNext()){
				result = true;
			}
			cursor.close();
		}
		return result;
	}
	
	/**
	 * Returns "" rather than null when no ad has this package name. If several ads share it, the
	 * cid of the first row found is returned.
	 */
	public String getCidWithPkname(String pkname) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
			if (db.isOpen()) {
				Cursor cursor = db.rawQuery("select cid from adlist where pkname = ?",
						new String[] { String.valueOf(pkname) });
			if (cursor.moveToNext()){
					String cid = cursor.getString(cursor.getColumnIndex("cid"));
					cursor.close();
					return cid;
			}
			cursor.close();
		}
		return "";
	}
	
	/**
	 * Returns 0 when the cid is absent, which cannot be told apart from a stored ad still at the
	 * status 0 that saveAdList writes.
	 */
	public int getStatus(String cid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select status from adlist where cid = ?",
					new String[] { String.valueOf(cid) });
			// The cursor is closed on both the found and not-found paths before returning, so the
			// early return does not skip the close.
			if (cursor.moveToNext()){
				int status = cursor.getInt(cursor.getColumnIndex("status"));
				cursor.close();
				return status;
			}
		cursor.close();
		}
		return 0;
	}

	/**
	 * Reads the app table, not adlist.localpath. It returns "" when the adurl is missing, but
	 * returns a stored null as null.
	 */
	public String getLocalPathWithAdurl(String adurl) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select localpath from app where adurl = ?",
					new String[] { String.valueOf(adurl) });
			if (cursor.moveToNext()){
				String localpath = cursor.getString(cursor.getColumnIndex("localpath"));
				cursor.close();
				return localpath;
			}
		cursor.close();
		}
		return "";
	}
	
	/**
	 * Removes every adlist row with this cid. Download rows in adlist_downloadapp for the same cid
	 * are kept until deleteAppDownload is called.
	 */
	public void deleteAd(String cid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("adlist", "cid = ?", new String[]{cid});
		}
	}
	/**
	 * Deletes by each ad's cid, one statement per ad with no transaction, so duplicates of a cid
	 * go too, even those not in the list.
	 */
	public void deleteAdList(List<MyAd> adList) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			for (MyAd myAd : adList) {
				db.delete("adlist", "cid = ?", new String[]{myAd.cid});
			}
		}
	}

	/**
	 * Status 1 or 3 counts as displayable here, while getShowAdList takes status 1 only.
	 */
	public List<MyAd> getDisplayAdList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<MyAd> adList = new ArrayList<MyAd>();
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from adlist where status in ( 1 , 3 ) ", null);
			while (cursor.moveToNext()) {
				MyAd myAd = new MyAd();

				myAd.adid = cursor.getString(cursor.getColumnIndex("adid"));
				myAd.status = cursor.getInt(cursor.getColumnIndex("status"));
				myAd.adtype = cursor.getInt(cursor.getColumnIndex("adtype"));

				myAd.imageurl = cursor
						.getString(cursor.getColumnIndex("imageurl"));
				myAd.money = cursor.getFloat(cursor.getColumnIndex("money"));
				myAd.adurl = cursor.getString(cursor.getColumnIndex("adurl"));
				myAd.pkname = cursor.getString(cursor.getColumnIndex("pkname"));
				myAd.title = cursor.getString(cursor.getColumnIndex("title"));
				myAd.cid = cursor.getString(cursor.getColumnIndex("cid"));
				myAd.downloadtime = cursor.getString(cursor
						.getColumnIndex("downloadtime"));
				myAd.imagetype = cursor.getInt(cursor
						.getColumnIndex("imagetype"));

				myAd.articlelogo = cursor.getString(cursor
						.getColumnIndex("articlelogo"));
				myAd.adDescriptive = cursor.getString(cursor
						.getColumnIndex("adDescriptive"));

				myAd.localpath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				myAd.author = cursor.getString(cursor.getColumnIndex("author"));

				adList.add(myAd);
			}
			cursor.close();
		}
		return adList;
	}
	
	public List<MyAd> getDisplayNotAppAdList() {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		List<MyAd> adList = new ArrayList<MyAd>();
		if (db.isOpen()) {
			// Adds adtype greater than 1 to the display filter, so rows with adtype 0 or 1 are
			// left out.
			Cursor cursor = db.rawQuery("select * from adlist where status in ( 1 , 3 )  and adtype > 1", null);
			while (cursor.moveToNext()) {
				MyAd myAd = new MyAd();

				myAd.adid = cursor.getString(cursor.getColumnIndex("adid"));
				myAd.status = cursor.getInt(cursor.getColumnIndex("status"));
				myAd.adtype = cursor.getInt(cursor.getColumnIndex("adtype"));

				myAd.imageurl = cursor
						.getString(cursor.getColumnIndex("imageurl"));
				myAd.money = cursor.getFloat(cursor.getColumnIndex("money"));
				myAd.adurl = cursor.getString(cursor.getColumnIndex("adurl"));
				myAd.pkname = cursor.getString(cursor.getColumnIndex("pkname"));
				myAd.title = cursor.getString(cursor.getColumnIndex("title"));
				myAd.cid = cursor.getString(cursor.getColumnIndex("cid"));
				myAd.downloadtime = cursor.getString(cursor
						.getColumnIndex("downloadtime"));
				myAd.imagetype = cursor.getInt(cursor
						.getColumnIndex("imagetype"));

				myAd.articlelogo = cursor.getString(cursor
						.getColumnIndex("articlelogo"));
				myAd.adDescriptive = cursor.getString(cursor
						.getColumnIndex("adDescriptive"));

				myAd.localpath = cursor.getString(cursor
						.getColumnIndex("localpath"));

				myAd.author = cursor.getString(cursor.getColumnIndex("author"));

				adList.add(myAd);
			}
			cursor.close();
		}
		return adList;
	}
	
	
	
	/**
	 * Starts a download row with progress 0, downloadstatus 0 and the current time in milliseconds
	 * as text. cid is this table's primary key, so calling it again for a cid that already has a
	 * row leaves the old row in place; call deleteAppDownload first to restart.
	 */
	public void insertAppdownload(MyApp app) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			
			cv.put("cid", app.cid);
			cv.put("iconurl", app.iconurl);
			cv.put("downloadurl", app.downloadurl);
			cv.put("pkname", app.pkname);
			cv.put("name", app.name);
			// Appending "" converts the epoch milliseconds to a string to match the TEXT column,
			// for example 1700000000000 becomes "1700000000000".
			cv.put("downloadtime", System.currentTimeMillis()+"");
			cv.put("progress", 0);
			cv.put("filename", app.filename);
			cv.put("downloadstatus", 0);
			
			db.insert("adlist_downloadapp", null, cv);
		}
	}
	
	/**
	 * Fails without throwing if the adurl is already stored, because adurl is this table's primary
	 * key.
	 */
	public void insertApp(String adurl,String localpath) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("adurl", adurl);
			cv.put("localpath", localpath);
			db.insert("app", null, cv);
		}
	}
	
	/**
	 * Only touches the progress column, so downloadstatus and downloadtime keep the values set by
	 * insertAppdownload or by earlier updates.
	 */
	public void updateAppDownloadProgress(String cid , int progress) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("progress",  progress);
			db.update("adlist_downloadapp", cv, "cid = ?", new String[]{cid});
		}
	}
	
	public void updateAppDownloadStatus(String cid , int downloadstatus) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			ContentValues cv = new ContentValues();
			cv.put("downloadstatus" , downloadstatus);
			db.update("adlist_downloadapp", cv, "cid = ?", new String[]{cid});
		}
	}
	
	/**
	 * Returns null when no download row exists for this cid, so a caller can use it to decide
	 * whether to call insertAppdownload.
	 */
	public MyApp getAppDownload(String cid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		MyApp app = null;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from adlist_downloadapp where cid = ?",
					new String[] { String.valueOf(cid) });
			
			if (cursor.moveToNext()) {
				app = new MyApp();
				app.cid = cursor.getString(cursor.getColumnIndex("cid"));
				app.iconurl = cursor.getString(cursor.getColumnIndex("iconurl"));
				app.downloadurl = cursor.getString(cursor.getColumnIndex("downloadurl"));
				
				app.pkname = cursor.getString(cursor.getColumnIndex("pkname"));
				app.name = cursor.getString(cursor.getColumnIndex("name"));
				
				app.downloadtime = cursor.getString(cursor.getColumnIndex("downloadtime"));
				app.progress = cursor.getInt(cursor.getColumnIndex("progress"));
				app.filename = cursor.getString(cursor.getColumnIndex("filename"));
				app.downloadstatus = cursor.getInt(cursor.getColumnIndex("downloadstatus"));
			}
			cursor.close();
		}
		return app;
	}
	
	/**
	 * Fills adurl from the argument rather than the cursor. Since the query matched on equality,
	 * the two are equal.
	 */
	public App getApp(String adurl) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		App app = null;
		if (db.isOpen()) {
			Cursor cursor = db.rawQuery("select * from app where adurl = ?",
					new String[] { String.valueOf(adurl) });
			
			if (cursor.moveToNext()) {
				app = new App();
				app.adurl = adurl;
				app.localpath = cursor.getString(cursor.getColumnIndex("localpath"));
			}
			cursor.close();
		}
		return app;
	}

	/**
	 * Deletes only the download row for this cid. The matching ad in adlist is kept.
	 */
	public void deleteAppDownload(String cid) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("adlist_downloadapp", "cid = ?", new String[]{cid});
		}
		
	}
	
	/**
	 * Drops the adurl-to-path mapping from the app table only. adlist.localpath for the same adurl
	 * keeps its value.
	 */
	public void deleteApp(String adurl) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		if (db.isOpen()) {
			db.delete("app", "adurl = ?", new String[]{adurl});
		}
		
	}
}
