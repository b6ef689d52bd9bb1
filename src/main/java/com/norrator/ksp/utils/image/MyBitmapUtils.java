/*
 * Downloads image bytes, shrinks images toward a size limit in KB, and turns a Bitmap into Base64
 * text and back. Every size measure and every output goes through toJpeg at quality 100, so
 * results are JPEG bytes whatever the input format. The byte form of imageZoom decodes, calls the
 * Bitmap form, then encodes again.
 */
package com.norrator.ksp.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 图片下载、按大小缩放、Bitmap与字符串互转
 */
public class MyBitmapUtils {

    /** 下载网络图片，返回其字节 */
    public static byte[] getImage(String path) throws Exception {
        // Connect timeout 10 s, read timeout 20 s. An HTTP error status makes getInputStream
        // throw, and the exception goes to the caller.
        HttpURLConnection conn = (HttpURLConnection) new URL(path).openConnection();
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(20 * 1000);
        conn.setRequestMethod("GET");
        InputStream is = conn.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1 at the end of the stream.
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toByteArray();
        } finally {
            is.close();
            conn.disconnect();
        }
    }

    /** 把图片字节缩放到约maxSize KB以内（JPEG） */
    public static byte[] imageZoom(double maxSize, byte[] data) {
        if (data == null) {
            return null;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
        // Bytes that do not decode as an image are returned unchanged instead of failing.
        if (bitmap == null) {
            return data;
        }
        return toJpeg(imageZoom(maxSize, bitmap));
    }

    /** 把Bitmap等比缩小，使其JPEG大小约为maxSize KB以内 */
    public static Bitmap imageZoom(double maxSize, Bitmap bitmap) {
        double size = toJpeg(bitmap).length / 1024.0;
        if (size > maxSize) {
            // JPEG size grows roughly with pixel count, so each side is divided by the square root
            // of the size ratio. 400 KB with maxSize 100 gives ratio 4 and scale 2, and 1000 × 800
            // becomes 500 × 400. The result is an estimate; there is one pass and no check
            // afterwards.
            double scale = Math.sqrt(size / maxSize);
            // The floor of 1 keeps a huge ratio from asking createScaledBitmap for a zero width or
            // height, which it rejects.
            int w = Math.max(1, (int) (bitmap.getWidth() / scale));
            int h = Math.max(1, (int) (bitmap.getHeight() / scale));
            bitmap = Bitmap.createScaledBitmap(bitmap, w, h, true);
        }
        return bitmap;
    }

    /** Bitmap转为Base64字符串 */
    public static String convertIconToString(Bitmap bitmap) {
        return Base64.encodeToString(toJpeg(bitmap), Base64.DEFAULT);
    }

    /** Base64字符串转为Bitmap */
    public static Bitmap convertStringToIcon(String st) {
        try {
            // Malformed Base64 throws IllegalArgumentException and gives null. Valid Base64 that
            // is not an image also gives null, from decodeByteArray.
            byte[] bytes = Base64.decode(st, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] toJpeg(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }
}
