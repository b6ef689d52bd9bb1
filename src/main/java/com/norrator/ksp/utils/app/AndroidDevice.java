package com.norrator.ksp.utils.app;

import android.content.Context;
import android.os.Environment;

import com.norrator.ksp.utils.NetworkUtil;

/**
 * 设备存储/网络/版本
 */
public class AndroidDevice {

	/** true when external storage is mounted read-write */
	public static boolean isSDCardAvaiable() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** root path of external storage, or null when it is not mounted */
	public static String getExternalStoragePath() {
		if (!isSDCardAvaiable()) {
			return null;
		}
		return Environment.getExternalStorageDirectory().getAbsolutePath();
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtil.isNetworkAvailable(context);
	}

	/** the app's versionCode */
	public static int getVersion(Context context) {
		return DeviceUtils.getVersionCode(context);
	}
}
