package com.lanralor.pic.demo.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrator.ksp.utils.image.MyImageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * DownloadImage's disk cache: the lock-screen ad images under MyImageUtils.getSDPath(), one file
 * per URL named by convertUrlToFileName, the folder MyAdImageUtils prefetches the ads into.
 */
public class ImageFileCache {

	/** The cached image of the URL, or null when there is none or it does not decode. */
	public Bitmap getImage(String url) {
		File file = file(url);
		if (!file.exists()) {
			return null;
		}
		Bitmap bmp = BitmapFactory.decodeFile(file.getPath());
		if (bmp == null) {
			file.delete();
		} else {
			file.setLastModified(System.currentTimeMillis());
		}
		return bmp;
	}

	/** Stores a fetched image as PNG unless the URL has a file already. */
	public void saveBmpToSd(Bitmap bitmap, String url) {
		File file = file(url);
		if (bitmap == null || file.exists()) {
			return;
		}
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean deleteImage(String url) {
		return file(url).delete();
	}

	private static File file(String url) {
		return new File(MyImageUtils.getSDPath(), MyImageUtils.convertUrlToFileName(url));
	}
}
