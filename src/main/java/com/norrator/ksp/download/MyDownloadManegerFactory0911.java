/*
 * Keeps one DownloadManager for the app and turns changes in the download table into broadcasts.
 * Building the instance queries every download once to fill the static column indexes and seed
 * each download's status, downloaded bytes and total bytes, then registers a ContentObserver. Each
 * change notification re-queries the table, compares every row with its seeded or last-seen state,
 * and announces new or changed rows. Those states then replace the old map, so downloads gone from
 * the table are forgotten. getInstance must run before the static column indexes are read.
 */
package com.norrator.ksp.download;

import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;

import com.norrator.ksp.manager.db.AdDao;
import com.mozillaonline.providers.DownloadManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the one DownloadManager of the app and the column indexes of its cursor. It watches the
 * download table and, for every download whose state or bytes changed, sends a broadcast whose
 * action is the download URL (MyDownloadListener0911 listens for it). A download that turns
 * successful is recorded in the app table with its local file first.
 */
public class MyDownloadManegerFactory0911 {

	/**
	 * Null until getInstance and again after destory.
	 */
	private static MyDownloadManegerFactory0911 instance;

	/**
	 * Filled by the constructor. They read as 0 until the first getInstance, so code using them
	 * must obtain the instance first.
	 */
	public static int mIdColumnId;
	public static int mStatusColumnId;
	public static int mUriColumnId;
	public static int mReasonColumnId;
	public static int mTotalBytesColumnId;
	public static int mCurrentBytesColumnId;
	public static int mLocalFilenameColumnId;

	private Context context;
	private DownloadManager mDownloadManager;
	private ContentObserver mObserver;
	/** Last seen status and bytes of each download id, to send only what changed. */
	private Map<Long, long[]> mLastStates = new HashMap<Long, long[]>();

	private MyDownloadManegerFactory0911(Context context) {
		// Holding the application context where one exists keeps this long-lived singleton and its
		// observer from holding on to an activity.
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
		mDownloadManager = new DownloadManager(this.context.getContentResolver(),
				this.context.getPackageName());
		// getColumnIndexOrThrow throws IllegalArgumentException for a missing column, so
		// construction fails instead of keeping a wrong index.
		Cursor cursor = querySizeSorted();
		mIdColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_ID);
		mStatusColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS);
		mUriColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_URI);
		mReasonColumnId = cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_REASON);
		mTotalBytesColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
		mCurrentBytesColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
		mLocalFilenameColumnId = cursor
				.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_FILENAME);
		// Seeding the states here means the first notification announces only downloads that
		// changed after creation, not every existing one.
		remember(cursor);
		cursor.close();

		// The handler on the main looper makes onChange, and so checkChange with its broadcasts
		// and database writes, run on the main thread.
		mObserver = new ContentObserver(new Handler(Looper.getMainLooper())) {
			@Override
			public void onChange(boolean selfChange) {
				checkChange();
			}
		};
		// notifyForDescendants is true, so changes to single download rows under CONTENT_URI also
		// trigger the observer.
		this.context.getContentResolver().registerContentObserver(
				DownloadManager.CONTENT_URI, true, mObserver);
	}

	public static synchronized MyDownloadManegerFactory0911 getInstance(
			Context context) {
		if (instance == null) {
			instance = new MyDownloadManegerFactory0911(context);
		}
		return instance;
	}

	/**
	 * After this, the next getInstance builds a new manager and re-seeds the states. The static
	 * column indexes keep their last values meanwhile.
	 */
	public static synchronized void destory() {
		if (instance != null) {
			instance.context.getContentResolver().unregisterContentObserver(
					instance.mObserver);
			instance = null;
		}
	}

	public static DownloadManager getDownloadManager(Context context) {
		return getInstance(context).mDownloadManager;
	}

	/** A new cursor of all downloads, biggest first; the caller closes it. */
	public static Cursor getSizeSortedCursor(Context context) {
		return getInstance(context).querySizeSorted();
	}

	private Cursor querySizeSorted() {
		return mDownloadManager.query(new DownloadManager.Query().orderBy(
				DownloadManager.COLUMN_TOTAL_SIZE_BYTES,
				DownloadManager.Query.ORDER_DESCENDING));
	}

	private void remember(Cursor cursor) {
		// An empty cursor leaves the map empty.
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			mLastStates.put(cursor.getLong(mIdColumnId), new long[] {
					cursor.getInt(mStatusColumnId),
					cursor.getLong(mCurrentBytesColumnId),
					cursor.getLong(mTotalBytesColumnId) });
		}
	}

	/** Compares the table with the last seen states and announces the changed downloads. */
	private void checkChange() {
		Cursor cursor = querySizeSorted();
		// Built fresh, so ids missing from this query drop out when it replaces mLastStates.
		Map<Long, long[]> states = new HashMap<Long, long[]>();
		for (cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext()) {
			long id = cursor.getLong(mIdColumnId);
			int status = cursor.getInt(mStatusColumnId);
			long currentBytes = cursor.getLong(mCurrentBytesColumnId);
			long totalBytes = cursor.getLong(mTotalBytesColumnId);
			long[] state = new long[] { status, currentBytes, totalBytes };
			states.put(id, state);
			long[] last = mLastStates.get(id);
			// Skips unchanged rows; a new id has no last state and is always announced. E.g. last
			// {running, 100, 1000} and now {running, 250, 1000} is sent.
			if (last != null && last[0] == status && last[1] == currentBytes
					&& last[2] == totalBytes) {
				continue;
			}
			String url = cursor.getString(mUriColumnId);
			// Records only on the change into success, so later notifications for a finished
			// download do not write again. A download first seen as already successful is recorded
			// too.
			if (status == DownloadManager.STATUS_SUCCESSFUL
					&& (last == null || last[0] != DownloadManager.STATUS_SUCCESSFUL)) {
				recordApp(url, cursor.getString(mLocalFilenameColumnId));
			}
			// The action is the URL itself, so only receivers registered for that exact URL get
			// this broadcast.
			Intent intent = new Intent(url);
			intent.putExtra("path", url);
			intent.putExtra("status", status);
			intent.putExtra("totalBytes", totalBytes);
			intent.putExtra("currentBytes", currentBytes);
			// Computed by DownloadUtil0910 from the total and current byte counts read above.
			intent.putExtra("progress",
					DownloadUtil0910.getProgressValue(totalBytes, currentBytes));
			context.sendBroadcast(intent);
		}
		cursor.close();
		// Replaced only after the loop, so every row of this pass is compared with the same
		// earlier snapshot.
		mLastStates = states;
	}

	private void recordApp(String url, String localFilename) {
		AdDao adDao = new AdDao(context);
		// Updates the stored local path when the app table already knows the URL, otherwise
		// inserts a new entry for it.
		if (adDao.isAppExist(url)) {
			adDao.updateAppLocalPath(url, localFilename);
		} else {
			adDao.insertApp(url, localFilename);
		}
	}
}
