// Stand-in for the bundled xUtils-2 copy's BitmapUtils: a(url, config) returns the bitmap its disk
// cache (<cache dir>/xBitmapCache, file named by the MD5 of the url) holds for that url, decoded
// with the config's bitmap format and scaled down to its maximum size, or null when it holds none.
package com.dalrozo.vj.outside.android.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.dalrozo.vj.outside.android.xutils.bitmap.BitmapDisplayConfig;
import com.dalrozo.vj.outside.android.xutils.bitmap.core.BitmapSize;

import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class BitmapUtils {
	private final File diskCacheDir;

	public BitmapUtils(Context context) {
		this.diskCacheDir = new File(context.getCacheDir(), "xBitmapCache");
	}

	public Bitmap a(String url, BitmapDisplayConfig config) {
		File file = new File(diskCacheDir, md5(url));
		if (!file.isFile()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(file.getPath(), options);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = config.getBitmapConfig();
		BitmapSize max = config.getBitmapMaxSize();
		options.inSampleSize = 1;
		if (max != null && max.getWidth() > 0 && max.getHeight() > 0) {
			while (options.outWidth / (options.inSampleSize * 2) >= max.getWidth()
					|| options.outHeight / (options.inSampleSize * 2) >= max.getHeight()) {
				options.inSampleSize *= 2;
			}
		}
		return BitmapFactory.decodeFile(file.getPath(), options);
	}

	private static String md5(String key) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(key.getBytes());
			return String.format("%032x", new BigInteger(1, digest));
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
