/*
 * Classifies the current connection for DeviceInfo as a small integer code. It needs both
 * ACCESS_NETWORK_STATE and READ_PHONE_STATE. The active network is checked for Wi-Fi first, and
 * only then is the telephony network type mapped.
 */
package com.dalrozo.vj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

public class NetworkUtils {

	/**
	 * An active Wi-Fi network yields 5. Otherwise telephony codes map to 1 or 2, and
	 * anything else to 0. Without both permissions the result is 0.
	 */
	public static Integer getNetworkType(Context context) {
		int networkType = 0;
		// A null context fails this check, so the method returns 0 instead of throwing.
		if (hasPermission(context, "android.permission.ACCESS_NETWORK_STATE") && hasPermission(context, "android.permission.READ_PHONE_STATE")) {
			ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			NetworkInfo info = manager.getActiveNetworkInfo();
			
			if (null != info && ConnectivityManager.TYPE_WIFI == info.getType()) {
				networkType = 5;
			} else {
				// Reached when no network is active or it is not Wi-Fi, so the telephony type is
				// mapped even then.
				switch (telephonyManager.getNetworkType()) {
					case TelephonyManager.NETWORK_TYPE_UNKNOWN:
						networkType = 0;
						break;
					case TelephonyManager.NETWORK_TYPE_GPRS:
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_CDMA:
						networkType = 1;
						break;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
						networkType = 2;
						break;
					// 1xRTT is listed but shares the default, so it maps to 0 like LTE and any
					// other unlisted type.
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					default:
						networkType = 0;
				}
			}
		} else {
			Log.e(NetworkUtils.class.getSimpleName(), "don't have android.Manifest.permission.ACCESS_NETWORK_STATE or android.Manifest.permission.READ_PHONE_STATE permission so can't read get the network type");
		}
		// Boxed on return, so the result is never null.
		return networkType;
	}

	private static boolean hasPermission(Context context, String permissionName) {
		// A null or blank name or a null context counts as not granted.
		return null != permissionName && !"".equals(permissionName.trim()) && null != context? context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED:false;
	}
}
