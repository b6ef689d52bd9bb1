/*
 * Static helpers that drive a download manager's queue for app packages: enqueue, pause, resume,
 * remove one or all, then install or launch. Each operation gets a fresh cursor from
 * MyDownloadManegerFactory0911, scans it for the row whose URI column equals the download URL,
 * acts on that row's id and closes the cursor. Removals also delete the local file that AdDao
 * records for the URL, drop that AdDao record, and broadcast a refresh intent whose action is the
 * URL itself. A static flag keeps start requests from overlapping.
 */
package com.norrator.ksp.download;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.widget.Toast;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.AppItem0907;
import com.norrator.ksp.manager.bean.ad.App;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.google.gson.Gson;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;

/**
 * 创建新下载类的帮助
 * 
 * 
 */
public class DownloadUtil0910 {

	/**
	 * Status code put into refresh broadcasts; 100 lies outside the 0 to 5 range of
	 * MyDownloadConfig's status codes, so receivers can tell it apart.
	 */
	public static final int REFRUSH_APP = 100;

	/**
	 * Set while startDownloadWithApkname counts and enqueues; a call made while it is true returns
	 * false without starting anything. Both the refusal path and the success path clear it again.
	 */
	public static boolean isStartDownload = false;// 只有一次开始参与到开始响应

	/**
	 * Values for the delstatus argument of deleteAllApp: 0 removes finished downloads, 1 removes
	 * every download that is not finished.
	 */
	public static final int STATUS_ALL_COMPLETE = 0;
	public static final int STATUS_ALL_NOT_COMPLETE = 1;

	/** 指定进度 **/
	public static int getProgressValue(long mTotalBytes, long mCurrentBytes) {
		// A zero or unknown total returns 0 instead of dividing by zero.
		if (mTotalBytes <= 0) {
			return 0;
		}
		// Multiplying before dividing keeps whole percentages in long arithmetic: 512 of 2048
		// bytes gives 51200 / 2048 = 25.
		int progress = (int) ((mCurrentBytes * 100) / mTotalBytes);
		return progress;
	}

	/**
	 * 开始下载apk，filename带.apk 已知apkname
	 * 
	 * @param context
	 * @param app
	 */
	public static boolean startDownloadWithApkname(Context context,
			AppItem0907 app) {
		boolean isSuccess = false;

		TLog.e("apps-----开始点击下载",
				"apps-----开始点击下载app.getpath:" + app.rDownloadUrl);

		TLog.e("apps-----开始点击下载", "apps-----开始点击下载filename:" + app.filename);

		if (!isStartDownload) {
			isStartDownload = true;

			// Only pending, running and paused rows count as active; finished and failed rows do
			// not count toward the limit. A null cursor leaves the count at 0.
			int downloadingCount = 0;
			Cursor cursor = MyDownloadManegerFactory0911
					.getSizeSortedCursor(context);
			if (cursor != null) {
				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {
					// The column index fields are static fields of the factory and are read right
					// after this call, here and in every scan below.
					MyDownloadManegerFactory0911.getInstance(context);
					int status = cursor
							.getInt(MyDownloadManegerFactory0911.mStatusColumnId);
					if (status == DownloadManager.STATUS_PENDING
							|| status == DownloadManager.STATUS_RUNNING
							|| status == DownloadManager.STATUS_PAUSED) {
						downloadingCount++;
					}
					cursor.moveToNext();
				}
			}
			// More than four active rows refuses the request: with 4 active a fifth may start, but
			// with 5 active the user is told to wait.
			if (downloadingCount > 4) {
				TLog.e("下载数目", "下载数目----count:" + downloadingCount);
				Toast.makeText(context, "同时下载不能超过5个，请稍后下载",
						Toast.LENGTH_SHORT).show();
				isStartDownload = false;
				if (cursor != null) {
					cursor.close();
				}
			} else {
				Uri srcUri = Uri.parse(app.rDownloadUrl);
				DownloadManager.Request request2 = new DownloadManager.Request(
						srcUri);

				// The file goes to the public Downloads folder, with "/" passed as the sub path.
				request2.setDestinationInExternalPublicDir(
						Environment.DIRECTORY_DOWNLOADS, "/");

				MyLog.error(
						DownloadUtil0910.class,
						"Environment.DIRECTORY_DOWNLOADS:"
								+ Environment.DIRECTORY_DOWNLOADS);
				MyLog.error(
						DownloadUtil0910.class,
						"Environment.file:"
								+ Environment
										.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS));

				request2.setTitle(app.filename);
				Gson gson = new Gson();
				// The whole AppItem0907 is serialized to JSON and stored as the download
				// description, so the full item stays with the queued row.
				request2.setDescription(gson.toJson(app));
				TLog.e("开始下载apk名", "name::" + app.filename);

				DownloadManager mDownloadManager = MyDownloadManegerFactory0911
						.getDownloadManager(context);// 获取DownloadManager对象
				mDownloadManager.enqueue(request2);

				isStartDownload = false;
				if (cursor != null) {
					cursor.close();
				}

				isSuccess = true;
			}
		}
		return isSuccess;
	}

	/**
	 * 暂停下载
	 * 
	 * @param context
	 * @param downloadUrl
	 */
	public static void pauseDownload(Context context, String downloadUrl) {
		DownloadManager mDownloadManager = MyDownloadManegerFactory0911
				.getDownloadManager(context);// 获取DownloadManager对象
		Cursor temp_cursor = MyDownloadManegerFactory0911
				.getSizeSortedCursor(context);
		// moveToDownload leaves the cursor on the matching row, so the id and status read next
		// come from that row.
		if (moveToDownload(context, downloadUrl, temp_cursor)) {// 如果次下载在下载列表中
			MyDownloadManegerFactory0911.getInstance(context);
			int _id = temp_cursor.getInt(MyDownloadManegerFactory0911.mIdColumnId);
			MyDownloadManegerFactory0911.getInstance(context);
			int status = temp_cursor.getInt(MyDownloadManegerFactory0911.mStatusColumnId);
			// Only a running row is paused; pending, paused or finished rows are left alone.
			if (status == DownloadManager.STATUS_RUNNING) {// 状态为正在下载
				mDownloadManager.pauseDownload(_id);// 就暂停下载
			}
		}
		temp_cursor.close();
	}

	/**
	 * Moves the cursor to the first row whose URI column exactly equals downloadUrl and returns
	 * true. If nothing matches, the cursor ends after the last row and the result is false.
	 * downloadUrl must be non-null, because equals is called on it.
	 */
	public static boolean moveToDownload(Context context,
			String downloadUrl, Cursor temp_cursor) {
		temp_cursor.moveToFirst();
		boolean isfind = false;
		while (!temp_cursor.isAfterLast()) {
			MyDownloadManegerFactory0911.getInstance(context);
			if (downloadUrl.equals(temp_cursor
					.getString(MyDownloadManegerFactory0911.mUriColumnId))) {
				isfind = true;
				break;
			}
			temp_cursor.moveToNext();
		}
		return isfind;
	}

	/**
	 * 恢复暂停的下载
	 * 
	 * @param context
	 * @param downloadUrl
	 */
	public static void resumeDownload(Context context, String downloadUrl) {
		DownloadManager mDownloadManager = MyDownloadManegerFactory0911
				.getDownloadManager(context);// 获取DownloadManager对象
		Cursor temp_cursor = MyDownloadManegerFactory0911
				.getSizeSortedCursor(context);
		if (moveToDownload(context, downloadUrl, temp_cursor)) {// 如果次下载在下载列表中
			MyDownloadManegerFactory0911.getInstance(context);
			int _id = temp_cursor.getInt(MyDownloadManegerFactory0911.mIdColumnId);

			MyDownloadManegerFactory0911.getInstance(context);
			// The reason column is only logged; a row marked as not resumable is still passed to
			// resumeDownload if its status is paused.
			int isResume = temp_cursor.getInt(MyDownloadManegerFactory0911.mReasonColumnId);
			// 不能恢复的错误
			if (isResume == DownloadManager.ERROR_CANNOT_RESUME) {
				TLog.e("ERROR_CANNOT_RESUME", "ERROR_CANNOT_RESUME");
			}
			MyDownloadManegerFactory0911.getInstance(context);
			TLog.e("sssssssssss",
					String.valueOf(temp_cursor
							.getInt(MyDownloadManegerFactory0911.mReasonColumnId)) + "----");

			MyDownloadManegerFactory0911.getInstance(context);
			int status = temp_cursor.getInt(MyDownloadManegerFactory0911.mStatusColumnId);

			// Only a paused row is resumed; rows in any other state are left as they are.
			if (status == DownloadManager.STATUS_PAUSED) {// 状态为暂停
				mDownloadManager.resumeDownload(_id);
			}
		}
		temp_cursor.close();
	}

	/**
	 * Performs the same exact-match scan as moveToDownload and also leaves the cursor on the
	 * matching row.
	 */
	public static boolean isFindInDownload(Context context, String downloadUrl,
			Cursor cursor) {
		cursor.moveToFirst();
		boolean isFind = false;
		while (!cursor.isAfterLast()) {
			MyDownloadManegerFactory0911.getInstance(context);
			if (downloadUrl.equals(cursor
					.getString(MyDownloadManegerFactory0911.mUriColumnId))) {
				isFind = true;
				break;
			}
			cursor.moveToNext();
		}
		return isFind;
	}

	/**
	 * 安装
	 * 
	 * @param context
	 */
	public static void install(Context context, AppItem0907 app) {
		AdDao adDao = new AdDao(context);
		// The package path comes from the AdDao record kept for the download URL, not from the
		// download cursor.
		App localApp = adDao.getApp(app.rDownloadUrl);

		// If the record is missing or its path is empty, the installer is not opened; the failure
		// is reported with code 69 and the app id instead.
		if (localApp != null && !Utils.isNull(localApp.localpath)) {
			MyLog.error(DownloadUtil0910.class,
					"获取的本地宝路径:" + localApp.localpath);
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(new File(localApp.localpath)),
					"application/vnd.android.package-archive");
			// A new-task flag is needed to start an activity from a context that may not be an
			// activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else {
			MyHttpUtils.uploadException(69, "获取app本地路径为空", "cid:" + app.appid);
		}
	}

	/**
	 * 参看是否存在安装包
	 * 
	 * @param filename
	 * @return
	 */
	public static boolean checkHasApkFile(String filename) {
		boolean hasFile = false;
		// The path is built by plain concatenation, and the filename is passed without its
		// extension: "game" checks "<destination>game.apk". The destination must therefore end
		// with a separator.
		File file = new File(BaseApplication.getInstance()
				.getDownloadDestination() + filename + ".apk");
		if (file.exists()) {
			hasFile = true;
		}
		return hasFile;
	}

	/**
	 * 通过包名 打开应用
	 * 
	 * @param context
	 * @param packgname
	 */
	public static void startAppByPackageName(Context context, String packgname) {
		Intent LaunchIntent = context.getPackageManager()
				.getLaunchIntentForPackage(packgname);
		// 应用未安装或没有启动界面时不启动
		if (LaunchIntent == null) {
			return;
		}
		context.startActivity(LaunchIntent);
	}

	/**
	 * 删除单个下载
	 * 
	 * @param context
	 * @param downloadUrl
	 */
	public static void deleteDownloadItem(Context context, String downloadUrl,
			String fielname) {
		DownloadManager mDownloadManager = MyDownloadManegerFactory0911
				.getDownloadManager(context);// 获取DownloadManager对象
		Cursor temp_cursor = MyDownloadManegerFactory0911
				.getSizeSortedCursor(context);

		if (moveToDownload(context, downloadUrl, temp_cursor)) {
			MyDownloadManegerFactory0911.getInstance(context);
			// The row id is read as an int and widened to long for remove.
			long mId = temp_cursor.getInt(MyDownloadManegerFactory0911.mIdColumnId);
			// The order is: remove the queue entry, delete the local file, drop the AdDao record,
			// and then broadcast so views refresh after the state has changed.
			mDownloadManager.remove(mId);

			AdDao adDao = new AdDao(BaseApplication.getInstance());
			String appPath = adDao.getLocalPathWithAdurl(downloadUrl);
			if (!Utils.isNull(appPath)) {
				File file = new File(appPath);
				if (file.exists()) {
					file.delete();
				}
			}

			adDao.deleteApp(downloadUrl);
			refrushAppItem(context, downloadUrl);
		}
		temp_cursor.close();
	}

	/**
	 * 删除所有下载
	 * 
	 * @param context
	 * @param delstatus
	 */
	public static void deleteAllApp(Context context, int delstatus) {
		DownloadManager mDownloadManager = MyDownloadManegerFactory0911
				.getDownloadManager(context);// 获取DownloadManager对象

		Cursor temp_cursor = MyDownloadManegerFactory0911
				.getSizeSortedCursor(context);
		temp_cursor.moveToFirst();

		while (!temp_cursor.isAfterLast()) {
			MyDownloadManegerFactory0911.getInstance(context);
			int status = temp_cursor.getInt(MyDownloadManegerFactory0911.mStatusColumnId);
			boolean isDelete = false;
			// Any delstatus other than the two constants deletes nothing, although every row is
			// still scanned.
			if (delstatus == STATUS_ALL_COMPLETE) {
				if (status == DownloadManager.STATUS_SUCCESSFUL) {
					isDelete = true;
				}
			} else if (delstatus == STATUS_ALL_NOT_COMPLETE) {
				if (status != DownloadManager.STATUS_SUCCESSFUL) {
					isDelete = true;
				}
			}

			if (isDelete) {// 如果次下载在下载列表中
				// Here the id column index is looked up by name rather than taken from the
				// factory's static field.
				int _id = temp_cursor.getColumnIndex(DownloadManager.COLUMN_ID);
				mDownloadManager.remove(temp_cursor.getInt(_id));

				MyDownloadManegerFactory0911.getInstance(context);
				// path and getmUriColumnide read the same URI column, so both hold the download
				// URL.
				String path = temp_cursor.getString(MyDownloadManegerFactory0911.mUriColumnId);
				MyDownloadManegerFactory0911.getInstance(context);
				String getmUriColumnide = temp_cursor
						.getString(MyDownloadManegerFactory0911.mUriColumnId);
				AdDao adDao = new AdDao(BaseApplication.getInstance());
				String appPath = adDao.getLocalPathWithAdurl(getmUriColumnide);
				if (!Utils.isNull(appPath)) {
					File file = new File(appPath);
					if (file.exists()) {
						file.delete();
					}
				}
				adDao.deleteApp(getmUriColumnide);
				refrushAppItem(context, path);
			}
			temp_cursor.moveToNext();
		}
		temp_cursor.close();
	}

	public static void refrushAppItem(Context context, String downloadUrl) {
		// The intent action is the download URL itself, so only receivers registered for that
		// exact URL receive it. The extras report status REFRUSH_APP with zero bytes.
		Intent RefreshAppDownloadIntent = new Intent(downloadUrl);
		RefreshAppDownloadIntent.putExtra("path", downloadUrl);
		RefreshAppDownloadIntent.putExtra("status", REFRUSH_APP);
		RefreshAppDownloadIntent.putExtra("totalBytes", 0);
		RefreshAppDownloadIntent.putExtra("currentBytes", 0);
		context.sendBroadcast(RefreshAppDownloadIntent);
	}
}
