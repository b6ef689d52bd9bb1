/*
 * Builds file paths for images on external storage: two fixed folders and a file name derived from
 * the image URL. deleteImageFile recomputes the name with convertUrlToFileName, so a file is only
 * found if it was saved under that same name. getZoomImageUrl only edits the URL text.
 */
package com.norrator.ksp.utils.image;

import android.content.res.Resources;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.io.File;
import java.security.MessageDigest;

/**
 * SD卡上的图片文件：广告图片目录、分享图片目录、文件名、缩放地址
 */
public class MyImageUtils {
    /** 缓存文件后缀（CZImageFileCache只统计/清理含此后缀的文件） */
    private static final String WHOLESALE_CONV = ".cache";

    /** 广告图片的保存目录 */
    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ksp/image";
    }

    /** 分享图片的缓存目录 */
    public static String getCZImgSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + "/ksp/czimg";
    }

    /** 图片地址对应的本地文件名：地址的MD5加缓存后缀 */
    public static String convertUrlToFileName(String url) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(url.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Each digest byte becomes two lower-case hex digits, giving 32 characters before
                // the suffix.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString() + WHOLESALE_CONV;
        } catch (Exception e) {
            // Fallback name from String.hashCode, which can be negative, e.g. "-12345.cache".
            return String.valueOf(url.hashCode()) + WHOLESALE_CONV;
        }
    }

    /** 高清图地址：按屏幕尺寸缩放（低清图为320x480） */
    public static String getZoomImageUrl(String url) {
        DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
        // Taking the shorter side as w and the longer as h gives the same URL in either
        // orientation: a 1080 × 1920 screen yields "...@1e_1080w_1920h_...".
        int w = Math.min(dm.widthPixels, dm.heightPixels);
        int h = Math.max(dm.widthPixels, dm.heightPixels);
        return url + "@1e_" + w + "w_" + h + "h_0c_0i_1o_90q_1x.jpg";
    }

    /** 删除某个广告图片的本地文件 */
    public static boolean deleteImageFile(String url) {
        if (url == null) {
            return false;
        }
        File file = new File(getSDPath() + "/" + convertUrlToFileName(url));
        return file.exists() && file.delete();
    }

    /** 删除SD卡上保存的全部广告图片 */
    public static void deleteMySdcardFile() {
        // listFiles returns null when the folder does not exist; subfolders are kept, and only
        // plain files are deleted.
        File[] files = new File(getSDPath()).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile()) {
                file.delete();
            }
        }
    }
}
