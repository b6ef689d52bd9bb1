/*
 * Downloads an advertised app's APK into the application's private files directory and later opens
 * it in the system installer. startDownloadApp checks the application, the app and the network,
 * looks up the AdDao row for the app's cid, and either skips a download that looks still in
 * progress or replaces the row and runs downloadApp on a new thread. downloadApp streams the bytes
 * to filename.apk, writing status and progress to AdDao and broadcasting the MyApp under message
 * 1015 at start, after each chunk and at the end. install opens that same file; downloadFile and
 * getAppDownloadSDPath are separate helpers.
 */
package com.norrator.ksp.net;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.ad.MyApp;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * 下载创建app广告
 */
public class MyAppUtils {

    /**
     * Everything before the thread start, including the database lookup and delete, runs on the
     * caller's thread. A missing application or app is reported through MyHttpUtils and returns;
     * no network shows a toast and returns.
     */
    public static void startDownloadApp(final MyApp app) {
        MyLog.error(MyAppUtils.class, "开始下载");
        if (BaseApplication.getInstance() == null) {
            MyLog.error(MyAppUtils.class, "开始下载---application---null");
            MyHttpUtils.uploadException(41, "downloadApp---application不存在", "downloadApp---application不存在");
            return;
        }

        if (app == null) {
            MyLog.error(MyAppUtils.class, "开始下载---app---null");
            MyHttpUtils.uploadException(69, "null----app", "downloadApp---app为空");
            return;
        }
        if (!NetworkUtil.isNetworkAvailable(BaseApplication.getInstance())) {
            ToastUtil.show(BaseApplication.getInstance(), "请先在设置中打开网络连接");
            return;
        }
        MyLog.error(MyAppUtils.class, "开始下载111111");
        final AdDao adDao = new AdDao(BaseApplication.getInstance());
        MyLog.error(MyAppUtils.class, "开始下载2222");
        MyApp saveApp = adDao.getAppDownload(app.cid);
        MyLog.error(MyAppUtils.class, "开始下3333");
        // A saved row whose status is not 2 (the value downloadApp writes on failure) and whose
        // downloadtime is at most 600000 ms (ten minutes) old counts as a running download, so
        // nothing starts. A row five minutes old with status 1 is skipped; the same row eleven
        // minutes old, or with status 2, is restarted.
        if (saveApp != null && saveApp.downloadstatus != 2 && System.currentTimeMillis() - Long.parseLong(saveApp.downloadtime) <= 600000) {
            MyLog.error(MyAppUtils.class, "下载app异常");

        } else {
            MyLog.error(MyAppUtils.class, "开始下载4444");
            // A row older than ten minutes is reported before it is replaced.
            if (saveApp != null && System.currentTimeMillis() - Long.parseLong(saveApp.downloadtime) > 600000) {
                MyHttpUtils.uploadException(72, "下载app时间过长---cid:" + app.cid, "下载app时间过长---cid:" + app.cid);
            }
            // The old row is deleted first so the insert on the worker thread writes a fresh row
            // for this cid.
            if (saveApp != null) {
                adDao.deleteAppDownload(app.cid);
            }
            MyLog.error(MyAppUtils.class, "开始下载5555");
            // Network I/O runs off the caller's thread; the insert runs before downloadApp so the
            // row exists when its status and progress are updated.
            new Thread() {
                @Override
                public void run() {
                    adDao.insertAppdownload(app);
                    downloadApp(app);
                }
            }.start();

        }
    }

    private static void downloadApp(final MyApp app) {
        MyLog.error(MyAppUtils.class, "开始下载666");
        InputStream inputStream = null;
        final AdDao adDao = new AdDao(BaseApplication.getInstance());
        URLConnection connection = null;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it takes the
            // failure path below.
            URL url = new URL(app.downloadurl);
            connection = url.openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (connection.getReadTimeout() == 5) {
                MyLog.error(MyAppUtils.class, "下载app包网络异常");
                MyHttpUtils.uploadException(70, "下载app包网络异常", "urlString:" + app.downloadurl);
                app.downloadstatus = 2;
                adDao.updateAppDownloadStatus(app.cid, 2);
                return;
            }
            // getInputStream opens the connection, bounded by the 10 second connect and read
            // timeouts set above.
            inputStream = connection.getInputStream();
        } catch (IOException e) {
            e.printStackTrace();
            MyLog.error(MyAppUtils.class, "开始下载----IOException111");
            MyHttpUtils.uploadException(70, "下载app包网络异常---urlString:" + app.downloadurl, e.getMessage());
            app.downloadstatus = 2;
            adDao.updateAppDownloadStatus(app.cid, 2);
            return;
        }
        OutputStream outputStream = null;
        try {
            // The name filename + ".apk" in the files directory is the same path install rebuilds,
            // so both must use the same filename.
            outputStream = BaseApplication.getInstance().openFileOutput(app.filename + ".apk", Context.MODE_WORLD_READABLE);
            byte[] buffer = new byte[1024 * 4];
            int offset = 0;
            int downedFileLength = 0;
            // getContentLength returns -1 when the server sends no length; the loop then reads
            // until the stream ends.
            int fileLength = connection.getContentLength();
            MyLog.error(MyAppUtils.class, "fileLength:" + fileLength);
            app.downloadstatus = 1;
            // Status 1 marks the transfer as started, and the broadcast below lets listeners show
            // it before any bytes arrive.
            adDao.updateAdState(app.cid, 1);

            Intent intent = new Intent();
            intent.putExtra("app", app);
            ObServerManager.getInstance(BaseApplication.getInstance()).sendMessageBroadcast(1015, intent);
            while ((downedFileLength < fileLength || fileLength < 0)) {
                offset = inputStream.read(buffer);
                if (offset == -1 && fileLength < 0) {
                    break;
                }
                downedFileLength = downedFileLength + offset;
                outputStream.write(buffer, 0, offset);
                MyLog.error(MyAppUtils.class, "downedFileLength:" + downedFileLength);
                // The 100L makes the multiplication long so large files do not overflow int:
                // 2,500,000 of 5,000,000 bytes gives 250,000,000 / 5,000,000 = 50. An unknown
                // length reports 0.
                app.progress = fileLength > 0 ? (int) (downedFileLength * 100L / fileLength) : 0;
                adDao.updateAppDownloadProgress(app.cid, app.progress);
                new Intent();
                intent.putExtra("app", app);
                ObServerManager.getInstance(BaseApplication.getInstance()).sendMessageBroadcast(1015, intent);
            }
            outputStream.close();
            outputStream.flush();
            inputStream.close();
            // Status 3 is written only after the loop ends, either at the full length or at end of
            // stream when the length is unknown.
            app.downloadstatus = 3;
            adDao.updateAppDownloadStatus(app.cid, 3);
            new Intent();
            intent.putExtra("app", app);
            ObServerManager.getInstance(BaseApplication.getInstance()).sendMessageBroadcast(1015, intent);

        } catch (Exception e) {
            e.printStackTrace();
            MyLog.error(MyAppUtils.class, "开始下载----IOException3333");
            // Any exception while writing sets status 2, the same value the connection failures
            // use, so a later startDownloadApp call will restart.
            app.downloadstatus = 2;
            adDao.updateAppDownloadStatus(app.cid, 2);
            MyHttpUtils.uploadException(72, "下载app异常--filename：" + app.filename, e.getMessage());
        } finally {
            // Closing in finally covers exits by exception; closeQuietly ignores the second close
            // after a normal finish.
            closeQuietly(outputStream);
            closeQuietly(inputStream);
        }
    }

    // 下载该文件
    public boolean downloadFile(String url, File filePath) {
        // Returns true only when the server answers 200 and the body is read to its end; any other
        // code or any exception returns false.
        NotificationManager m_NotificationManager = (NotificationManager) BaseApplication.getInstance().getSystemService(
                Context.NOTIFICATION_SERVICE);
        boolean isComplete = false;
        int downFileSize = 0;// 缓存变量
        int filSize;
        int taskProgress = -1;// 进度变量
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            URL myUrl = new URL(url);
            conn = (HttpURLConnection) myUrl.openConnection();
            if (conn == null) {
                return isComplete;
            }
            conn.setReadTimeout(10000);
            conn.setRequestMethod("GET");
            conn.setDoInput(true);
            conn.connect();
            if (conn.getResponseCode() == 200) {
                filSize = conn.getContentLength();
                is = conn.getInputStream();
                fos = new FileOutputStream(filePath);
                byte[] buffer = new byte[1024];
                int len = 0;
                while ((len = is.read(buffer)) != -1) {
                    downFileSize += len;
                    // Progress is a percentage of the reported length: 512 of 1024 bytes gives 50.
                    int progress = (int) (downFileSize * 100.0 / filSize);
                    fos.write(buffer, 0, len);

                    // taskProgress changes only when the percentage moves and the file is not yet
                    // complete, and it is updated under this object's lock.
                    synchronized (this) {
                        // 记录当前进度
                        if (downFileSize != filSize && taskProgress != progress) {
                            taskProgress = progress;
                        }
                    }
                }
                fos.flush();
                fos.close();
                is.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            closeQuietly(fos);
            closeQuietly(is);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Null-tolerant close that swallows IOException, so callers can call it in finally on streams
     * that may be unopened or already closed.
     */
    private static void closeQuietly(Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * 安装广告应用
     */
    public static void install(String filename) {
        // Rebuilds the path that downloadApp wrote with openFileOutput in the files directory.
        String filePath = BaseApplication.getInstance().getFilesDir().getAbsolutePath() + "/" + filename + ".apk";
        MyLog.error(MyApp.class, "安装路径：" + filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from the application
        // context rather than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The APK MIME type makes ACTION_VIEW resolve to the package installer for the file Uri.
        intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseApplication.getInstance().startActivity(intent);
    }

    public static String getAppDownloadSDPath() {

        // Only a string is built and no directory is created: for a storage directory /a/b, parent
        // /a and name b give /a/b/ksp/app.
        File sd = Environment.getExternalStorageDirectory();

        String parentpath = sd.getParent();
        String name = sd.getName();
        String apppath = parentpath + "/" + name;
        String filepath = apppath + "/" + "ksp/app";

        return filepath;
    }
}
