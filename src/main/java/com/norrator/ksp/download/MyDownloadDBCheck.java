/*
 * Maps an app item's row in the download manager database to one of this class's check statuses,
 * which the list UI uses. checkDB positions the shared size-sorted cursor on the row for the
 * item's download URL, reads its status column and passes the status to checkDBWithStstus. That
 * method turns running and paused into their own statuses. It counts a finished download as
 * successful only when the ad database has a record whose local file exists. Otherwise, and for
 * failed downloads, it deletes the download task and reports an exception code.
 */
package com.norrator.ksp.download;

import android.content.Context;
import android.database.Cursor;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.AppItem0907;
import com.norrator.ksp.manager.bean.ad.App;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.mozillaonline.providers.DownloadManager;

import java.io.File;

/**
 * 根据下载数据库判断此软件的状态：
 * <p/>
 * 1，在数据库中（下载中/暂停中）
 * <p/>
 * 2，下载完了
 * <p/>
 * 3，下载失败或记录异常时删除下载任务
 */
public class MyDownloadDBCheck {


    /**
     * 开始，用于标记开始
     */
    public static final int STATUS_CHECK_START = 0;

    /**
     * 运行中
     */
    public static final int STATUS_CHECK_RUNNING = 1;

    /**
     * 暂停中
     */
    public static final int STATUS_CHECK_PAUSE = 2;


    /**
     * 下载结束
     */
    public static final int STATUS_CHECK_SUCCESSFUL = 3;

    /**
     * checkDBWithStstus never returns this value; the listener sets it directly when the item's
     * package is already installed.
     */
    public static final int STATUS_CHECK_PENDING = 4;


    /**
     * Returns STATUS_CHECK_START (0) when no row matches the URL. The status is read from the
     * cursor's current position, so it depends on moveToDownload leaving the cursor on the
     * matching row; refrushUI later reads byte counts from that same position.
     */
    public static int checkDB(Context context,
                              DownloadManager mDownloadManager, Cursor mSizeSortedCursor, AppItem0907 appItem) {

        boolean isFindInDB = DownloadUtil0910.moveToDownload(context, appItem.rDownloadUrl,
                mSizeSortedCursor);
        int returnValue = STATUS_CHECK_START;
        if (isFindInDB) {
            // The instance is discarded; the call is made only before the static column index
            // mStatusColumnId is read.
            MyDownloadManegerFactory0911.getInstance(context);
            int status = mSizeSortedCursor
                    .getInt(MyDownloadManegerFactory0911.mStatusColumnId);
            returnValue = checkDBWithStstus(context, status, mDownloadManager,
                    mSizeSortedCursor, appItem);
        }
        return returnValue;
    }


    /**
     * status is a DownloadManager status code. Pending and any unlisted code fall to default and
     * return 0, the same result as "not in database", and they do no cleanup.
     */
    public static int checkDBWithStstus(Context context, int status,
                                        DownloadManager mDownloadManager, Cursor mSizeSortedCursor, AppItem0907 appItem) {
        int myStatus = 0;

        switch (status) {
            case DownloadManager.STATUS_RUNNING:
                myStatus = STATUS_CHECK_RUNNING;
                break;
            case DownloadManager.STATUS_PAUSED:
                myStatus = STATUS_CHECK_PAUSE;
                break;
            case DownloadManager.STATUS_SUCCESSFUL:
                // The ad record is looked up by download URL, and its localpath is where the
                // finished package is expected to be.
                AdDao adDao = new AdDao
                        (BaseApplication.getInstance());
                App ad = adDao.getApp(appItem.rDownloadUrl);
                if (ad != null) {
                    File file = new File(
                            ad.localpath);
                    MyLog.error(MyDownloadDBCheck.class, "STATUS_SUCCESSFUL--path:" + file.getPath());
                    // Only an existing file counts as success. When the file is missing, the task
                    // and ad record are deleted, so the item reports 0 and can be downloaded
                    // again.
                    if (file.exists()) {
                        myStatus = STATUS_CHECK_SUCCESSFUL;
                    } else {

                        //删除之前的下载任务
                        DownloadUtil0910.deleteDownloadItem(context,
                                appItem.rDownloadUrl, appItem.filename);
                        //删除广告记录

                        adDao.deleteAd(appItem.appid);
                        // The report goes out only when the item, its id, its URL and its filename
                        // are all present; code 47 covers both "finished but unusable" cases.
                        if (!Utils.isNull(appItem)
                                && !Utils.isNull(appItem.appid)
                                && !Utils.isNull(appItem.rDownloadUrl)
                                && !Utils.isNull(appItem.filename)) {
                            MyHttpUtils.uploadException(47, "下载app包异常---下载完成，本地没有apk包",
                                    "appItem.appid:" + appItem.appid + ",rDownloadUrl:" + appItem.rDownloadUrl
                                            + ",filename:" + appItem.filename + ",ad.localpath:" + ad.localpath);

                        }
                    }
                } else {
                    // With no ad record there is no path to check, so the finished task is dropped
                    // and reported without a localpath.
                    DownloadUtil0910.deleteDownloadItem(context,
                            appItem.rDownloadUrl, appItem.filename);
                    if (!Utils.isNull(appItem)
                            && !Utils.isNull(appItem.appid)
                            && !Utils.isNull(appItem.rDownloadUrl)
                            && !Utils.isNull(appItem.filename)) {
                        MyHttpUtils.uploadException(47, "下载app包异常---下载完成,广告数据库没记录",
                                "appItem.appid:" + appItem.appid + ",rDownloadUrl:" + appItem.rDownloadUrl
                                        + ",filename:" + appItem.filename);

                    }

                }
                break;
            // A failed download is deleted and reported with code 46, and it returns 0, so the row
            // shows the download button again.
            case DownloadManager.STATUS_FAILED:
                DownloadUtil0910.deleteDownloadItem(context,
                        appItem.rDownloadUrl, appItem.filename);
                if (!Utils.isNull(appItem)
                        && !Utils.isNull(appItem.appid)
                        && !Utils.isNull(appItem.rDownloadUrl)
                        && !Utils.isNull(appItem.filename)) {
                    MyHttpUtils.uploadException(46, "下载app包异常---STATUS_FAILED",
                            "appItem.appid:" + appItem.appid + ",rDownloadUrl:" + appItem.rDownloadUrl
                                    + ",filename:" + appItem.filename);

                }
                break;
            default:
                break;

        }
        // Success cases that fail the file check also return 0 here.
        return myStatus;

    }

}
