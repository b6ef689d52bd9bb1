package com.dalrozo.vj.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtils {

	/**
	 * Active network type 1 (Wi-Fi) yields 5. Otherwise telephony codes map to 1 or 2, and
	 * anything else to 0. Without both permissions the result is 0.
	 */
	public static Integer getNetworkType(Context context) {
		int networkType = 0;
		if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE") && hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService("connectivity");
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService("phone");
			NetworkInfo info = manager.getActiveNetworkInfo();
			
			if (null != info && 1 == info.getType()) {
				networkType = 5;
			} else {
				switch (telephonyManager.getNetworkType()) {
					case 0:
						networkType = 0;
						break;
					case 1:
					case 2:
					case 4:
						networkType = 1;
						break;
					case 3:
					case 5:
					case 6:
					case 8:
						networkType = 2;
						break;
					case 7:
					default:
						networkType = 0;
				}
			}
		} else {
			Log.e(NetworkUtils.class.getSimpleName(), "don't have android.Manifest.permission.ACCESS_NETWORK_STATE or android.Manifest.permission.READ_PHONE_STATE permission so can't read get the network type");
		}
		return networkType;
	}

	private static boolean hasPermission(Context context, String permissionName) {
		// A null or blank name or a null context counts as not granted; 0 is
		// PackageManager.PERMISSION_GRANTED.
		return null != permissionName && !"".equals(permissionName.trim()) && null != context? context.checkCallingOrSelfPermission(permissionName) == 0:false;
	}
}
