// Stand-in for the Mozilla Online download provider (com.mozillaonline.providers.DownloadManager,
// a backport of android.app.DownloadManager with pause/resume), written from the app's calls.
// enqueue() records the download in a table and fetches the file over HTTP(S) with
// HttpURLConnection on a background thread into the requested public folder; query() returns the
// rows (status, reason, byte counts, file name) as a Cursor; pauseDownload/resumeDownload stop and
// continue the transfer (resuming with a Range request), remove() stops it and deletes row and file.
// The table is an in-memory SQLite database shared by all instances of the process, so it lasts as
// long as the process. Every change is announced with ContentResolver.notifyChange(CONTENT_URI).
package com.mozillaonline.providers;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class DownloadManager {

    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_TITLE = "title";
    public static final String COLUMN_DESCRIPTION = "description";
    public static final String COLUMN_URI = "uri";
    public static final String COLUMN_TOTAL_SIZE_BYTES = "total_size";
    public static final String COLUMN_LOCAL_URI = "local_uri";
    public static final String COLUMN_LOCAL_FILENAME = "local_filename";
    public static final String COLUMN_STATUS = "status";
    public static final String COLUMN_REASON = "reason";
    public static final String COLUMN_BYTES_DOWNLOADED_SO_FAR = "bytes_so_far";
    public static final String COLUMN_LAST_MODIFIED_TIMESTAMP = "last_modified_timestamp";

    public static final int STATUS_PENDING = 1;
    public static final int STATUS_RUNNING = 2;
    public static final int STATUS_PAUSED = 4;
    public static final int STATUS_SUCCESSFUL = 8;
    public static final int STATUS_FAILED = 16;

    public static final int ERROR_UNKNOWN = 1000;
    public static final int ERROR_FILE_ERROR = 1001;
    public static final int ERROR_HTTP_DATA_ERROR = 1004;
    public static final int ERROR_CANNOT_RESUME = 1008;

    /** COLUMN_REASON of a download paused through pauseDownload. */
    public static final int PAUSED_UNKNOWN = 4;

    /** Observers registered on this Uri hear of every change of the downloads table. */
    public static final Uri CONTENT_URI = Uri.parse("content://com.mozillaonline.downloads/my_downloads");

    private static final String TABLE = "downloads";
    private static final String[] COLUMNS = { COLUMN_ID, COLUMN_TITLE, COLUMN_DESCRIPTION,
            COLUMN_URI, COLUMN_TOTAL_SIZE_BYTES, COLUMN_LOCAL_URI, COLUMN_LOCAL_FILENAME,
            COLUMN_STATUS, COLUMN_REASON, COLUMN_BYTES_DOWNLOADED_SO_FAR,
            COLUMN_LAST_MODIFIED_TIMESTAMP };

    private static SQLiteDatabase sDb;
    /** The latest transfer thread of each download id; guarded by DownloadManager.class. */
    private static final Map<Long, Transfer> sTransfers = new HashMap<Long, Transfer>();

    private final ContentResolver mResolver;

    /**
     * The packageName argument is ignored in this stub, while android.app.DownloadManager, which
     * this library backports, records it with each enqueued download as the owning package.
     */
    public DownloadManager(ContentResolver resolver, String packageName) {
        mResolver = resolver;
        db();
    }

    public static class Request {
        private final Uri mUri;
        private File mDestDir;
        private String mDestName;
        private CharSequence mTitle;
        private CharSequence mDescription;

        public Request(Uri uri) {
            if (uri == null) {
                throw new NullPointerException();
            }
            String scheme = uri.getScheme();
            if (scheme == null || !(scheme.equals("http") || scheme.equals("https"))) {
                throw new IllegalArgumentException("Can only download HTTP URIs: " + uri);
            }
            mUri = uri;
        }

        /**
         * Saves into the public folder of the given type. A subPath ending in "/" names a folder
         * (the file is named from the URL); otherwise it is the file's path inside the folder.
         */
        public Request setDestinationInExternalPublicDir(String dirType, String subPath) {
            // Unlike android.app.DownloadManager, which creates a missing public folder here and
            // throws IllegalStateException when it cannot, this stub leaves a missing folder
            // alone; the folder is only created by the transfer thread's mkdirs just before the
            // file is written.
            File base = Environment.getExternalStoragePublicDirectory(dirType);
            if (base.exists() && !base.isDirectory()) {
                throw new IllegalStateException(base.getAbsolutePath() + " already exists and is not a directory");
            }
            if (subPath == null || subPath.length() == 0 || subPath.endsWith("/")) {
                mDestDir = subPath == null ? base : new File(base.getPath() + File.separator + subPath);
                mDestName = null;
            } else {
                File f = new File(base, subPath);
                mDestDir = f.getParentFile();
                mDestName = f.getName();
            }
            return this;
        }

        public Request setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Request setDescription(CharSequence description) {
            mDescription = description;
            return this;
        }
    }

    public static class Query {
        public static final int ORDER_ASCENDING = 1;
        public static final int ORDER_DESCENDING = 2;

        private String mOrderBy = COLUMN_LAST_MODIFIED_TIMESTAMP + " DESC";

        public Query orderBy(String column, int direction) {
            // Android's DownloadManager.Query.orderBy accepts only COLUMN_LAST_MODIFIED_TIMESTAMP
            // and COLUMN_TOTAL_SIZE_BYTES and throws IllegalArgumentException for any other
            // column; this stub accepts every column it returns.
            if (!Arrays.asList(COLUMNS).contains(column)) {
                throw new IllegalArgumentException("Cannot order by " + column);
            }
            if (direction != ORDER_ASCENDING && direction != ORDER_DESCENDING) {
                throw new IllegalArgumentException("Invalid direction: " + direction);
            }
            mOrderBy = column + (direction == ORDER_ASCENDING ? " ASC" : " DESC");
            return this;
        }
    }

    private static synchronized SQLiteDatabase db() {
        if (sDb == null) {
            sDb = SQLiteDatabase.create(null);
            sDb.execSQL("CREATE TABLE " + TABLE + " (" + COLUMN_ID
                    + " INTEGER PRIMARY KEY AUTOINCREMENT, " + COLUMN_TITLE + " TEXT, "
                    + COLUMN_DESCRIPTION + " TEXT, " + COLUMN_URI + " TEXT, "
                    + COLUMN_TOTAL_SIZE_BYTES + " INTEGER, " + COLUMN_LOCAL_URI + " TEXT, "
                    + COLUMN_LOCAL_FILENAME + " TEXT, " + COLUMN_STATUS + " INTEGER, "
                    + COLUMN_REASON + " INTEGER, " + COLUMN_BYTES_DOWNLOADED_SO_FAR + " INTEGER, "
                    + COLUMN_LAST_MODIFIED_TIMESTAMP + " INTEGER)");
        }
        return sDb;
    }

    /** Adds the download and starts it; returns its id. */
    public long enqueue(Request request) {
        long id;
        synchronized (DownloadManager.class) {
            File dir = request.mDestDir != null ? request.mDestDir
                    : Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            String name = request.mDestName;
            if (name == null) {
                name = request.mUri.getLastPathSegment();
            }
            if (name == null || name.length() == 0) {
                name = request.mTitle != null && request.mTitle.length() > 0
                        ? request.mTitle.toString() : "downloadfile";
            }
            File file = uniqueFile(dir, name);
            ContentValues values = new ContentValues();
            values.put(COLUMN_TITLE, request.mTitle == null ? "" : request.mTitle.toString());
            values.put(COLUMN_DESCRIPTION, request.mDescription == null ? "" : request.mDescription.toString());
            values.put(COLUMN_URI, request.mUri.toString());
            values.put(COLUMN_TOTAL_SIZE_BYTES, -1L);
            values.put(COLUMN_LOCAL_FILENAME, file.getAbsolutePath());
            values.put(COLUMN_STATUS, STATUS_PENDING);
            values.put(COLUMN_REASON, 0);
            values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, 0L);
            values.put(COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
            id = db().insert(TABLE, null, values);
            start(id);
        }
        notifyChange();
        return id;
    }

    /** A file name in dir that neither exists nor belongs to another download. */
    private static File uniqueFile(File dir, String name) {
        String base = name;
        String ext = "";
        int dot = name.lastIndexOf('.');
        if (dot > 0) {
            base = name.substring(0, dot);
            ext = name.substring(dot);
        }
        File file = new File(dir, name);
        for (int i = 1; file.exists() || isClaimed(file); i++) {
            file = new File(dir, base + "-" + i + ext);
        }
        return file;
    }

    private static boolean isClaimed(File file) {
        Cursor c = db().query(TABLE, new String[] { COLUMN_ID }, COLUMN_LOCAL_FILENAME + "=?",
                new String[] { file.getAbsolutePath() }, null, null, null);
        try {
            return c.getCount() > 0;
        } finally {
            c.close();
        }
    }

    public Cursor query(Query query) {
        return db().query(TABLE, COLUMNS, null, null, null, null, query.mOrderBy);
    }

    /** Stops running or pending downloads; they keep their bytes and can be resumed. */
    public void pauseDownload(long... ids) {
        synchronized (DownloadManager.class) {
            for (long id : ids) {
                int status = getStatus(id);
                if (status == STATUS_RUNNING || status == STATUS_PENDING) {
                    stop(id);
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_STATUS, STATUS_PAUSED);
                    values.put(COLUMN_REASON, PAUSED_UNKNOWN);
                    update(id, values);
                }
            }
        }
        notifyChange();
    }

    /** Continues paused downloads from the bytes already saved. */
    public void resumeDownload(long... ids) {
        synchronized (DownloadManager.class) {
            for (long id : ids) {
                if (getStatus(id) == STATUS_PAUSED) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_STATUS, STATUS_PENDING);
                    values.put(COLUMN_REASON, 0);
                    update(id, values);
                    start(id);
                }
            }
        }
        notifyChange();
    }

    /** Cancels the downloads and deletes their rows and files; returns how many were removed. */
    public int remove(long... ids) {
        int count = 0;
        synchronized (DownloadManager.class) {
            for (long id : ids) {
                stop(id);
                sTransfers.remove(id);
                String[] args = { String.valueOf(id) };
                Cursor c = db().query(TABLE, new String[] { COLUMN_LOCAL_FILENAME },
                        COLUMN_ID + "=?", args, null, null, null);
                String path = c.moveToFirst() ? c.getString(0) : null;
                c.close();
                if (path != null) {
                    new File(path).delete();
                }
                count += db().delete(TABLE, COLUMN_ID + "=?", args);
            }
        }
        notifyChange();
        return count;
    }

    private static int getStatus(long id) {
        Cursor c = db().query(TABLE, new String[] { COLUMN_STATUS }, COLUMN_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null);
        try {
            return c.moveToFirst() ? c.getInt(0) : 0;
        } finally {
            c.close();
        }
    }

    private static void update(long id, ContentValues values) {
        values.put(COLUMN_LAST_MODIFIED_TIMESTAMP, System.currentTimeMillis());
        db().update(TABLE, values, COLUMN_ID + "=?", new String[] { String.valueOf(id) });
    }

    private void notifyChange() {
        if (mResolver != null) {
            mResolver.notifyChange(CONTENT_URI, null);
        }
    }

    /** Called with the class lock held. A new transfer waits for the previous one to end. */
    private void start(long id) {
        Transfer previous = sTransfers.get(id);
        if (previous != null) {
            previous.mStopped = true;
        }
        Transfer transfer = new Transfer(id, previous);
        sTransfers.put(id, transfer);
        transfer.start();
    }

    /** Called with the class lock held; the transfer then leaves its row and file alone. */
    private static void stop(long id) {
        Transfer transfer = sTransfers.get(id);
        if (transfer != null) {
            transfer.mStopped = true;
        }
    }

    /** One download's transfer thread. */
    private class Transfer extends Thread {
        private final long mId;
        private final Thread mPrevious;
        volatile boolean mStopped;

        Transfer(long id, Thread previous) {
            super("download-" + id);
            mId = id;
            mPrevious = previous;
        }

        /** Writes values unless the download was paused or removed meanwhile. */
        private boolean report(ContentValues values) {
            synchronized (DownloadManager.class) {
                if (mStopped) {
                    return false;
                }
                update(mId, values);
            }
            notifyChange();
            return true;
        }

        /** After a pause, stores the bytes saved so far (unless a resumed transfer took over). */
        private void recordPausedBytes(long done) {
            synchronized (DownloadManager.class) {
                if (sTransfers.get(mId) == this && getStatus(mId) == STATUS_PAUSED) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, done);
                    update(mId, values);
                }
            }
            notifyChange();
        }

        @Override
        public void run() {
            if (mPrevious != null) {
                try {
                    mPrevious.join();
                } catch (InterruptedException e) {
                    return;
                }
            }
            String uri;
            File file;
            synchronized (DownloadManager.class) {
                if (mStopped) {
                    return;
                }
                Cursor c = db().query(TABLE, new String[] { COLUMN_URI, COLUMN_LOCAL_FILENAME },
                        COLUMN_ID + "=?", new String[] { String.valueOf(mId) }, null, null, null);
                if (!c.moveToFirst()) {
                    c.close();
                    return;
                }
                uri = c.getString(0);
                file = new File(c.getString(1));
                c.close();
            }
            HttpURLConnection conn = null;
            InputStream in = null;
            OutputStream out = null;
            int failReason = ERROR_HTTP_DATA_ERROR;
            try {
                long done = file.exists() ? file.length() : 0;
                conn = (HttpURLConnection) new URL(uri).openConnection();
                conn.setConnectTimeout(20 * 1000);
                conn.setReadTimeout(20 * 1000);
                conn.setRequestProperty("Accept-Encoding", "identity");
                if (done > 0) {
                    conn.setRequestProperty("Range", "bytes=" + done + "-");
                }
                int code = conn.getResponseCode();
                if (code != HttpURLConnection.HTTP_OK && code != HttpURLConnection.HTTP_PARTIAL) {
                    ContentValues values = new ContentValues();
                    values.put(COLUMN_STATUS, STATUS_FAILED);
                    values.put(COLUMN_REASON, code);
                    report(values);
                    return;
                }
                boolean append = code == HttpURLConnection.HTTP_PARTIAL;
                if (!append) {
                    done = 0; // the server sends the whole file again
                }
                long length = conn.getContentLength();
                long total = length < 0 ? -1 : done + length;
                ContentValues running = new ContentValues();
                running.put(COLUMN_STATUS, STATUS_RUNNING);
                running.put(COLUMN_REASON, 0);
                running.put(COLUMN_TOTAL_SIZE_BYTES, total);
                running.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, done);
                if (!report(running)) {
                    return;
                }
                in = conn.getInputStream();
                failReason = ERROR_FILE_ERROR;
                File dir = file.getParentFile();
                if (dir != null) {
                    dir.mkdirs();
                }
                out = new FileOutputStream(file, append);
                failReason = ERROR_HTTP_DATA_ERROR;
                byte[] buffer = new byte[8192];
                long lastReport = SystemClock.uptimeMillis();
                int n;
                while ((n = in.read(buffer)) != -1) {
                    if (mStopped) {
                        recordPausedBytes(done);
                        return;
                    }
                    out.write(buffer, 0, n);
                    done += n;
                    long now = SystemClock.uptimeMillis();
                    if (now - lastReport >= 500) {
                        lastReport = now;
                        ContentValues progress = new ContentValues();
                        progress.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, done);
                        if (!report(progress)) {
                            recordPausedBytes(done);
                            return;
                        }
                    }
                }
                out.close();
                out = null;
                ContentValues success = new ContentValues();
                success.put(COLUMN_STATUS, STATUS_SUCCESSFUL);
                success.put(COLUMN_REASON, 0);
                success.put(COLUMN_BYTES_DOWNLOADED_SO_FAR, done);
                success.put(COLUMN_TOTAL_SIZE_BYTES, done);
                success.put(COLUMN_LOCAL_URI, Uri.fromFile(file).toString());
                report(success);
            } catch (IOException e) {
                ContentValues values = new ContentValues();
                values.put(COLUMN_STATUS, STATUS_FAILED);
                values.put(COLUMN_REASON, failReason);
                report(values);
            } finally {
                try {
                    if (out != null) {
                        out.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (IOException ignored) {
                }
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }
    }
}
