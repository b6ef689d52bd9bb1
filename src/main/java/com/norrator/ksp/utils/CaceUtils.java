package com.norrator.ksp.utils;

import android.content.Context;

import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

/**
 * 缓存目录
 */
public class CaceUtils {

	/** the app's cache folder, the one the image loader's disc cache uses */
	public static File getCacheDirectory(Context context) {
		return StorageUtils.getCacheDirectory(context);
	}
}
