/*
 * Reads the active network from ConnectivityManager and answers connection questions about it.
 * getActiveInfo returns null when the service or an active network is missing, and each public
 * method treats that null as not connected. getNetworkType turns the connection into a short
 * label, using the mobile subtype to pick a generation.
 */
package com.norrator.ksp.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络状态工具
 */
public class NetworkUtil {

	private static NetworkInfo getActiveInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// No service and no active network both come back as null, so callers need only one check.
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	/** true when a network is connected */
	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected();
	}

	/** true when the connected network is wifi */
	public static boolean isWifiActive(Context context) {
		NetworkInfo info = getActiveInfo(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	/** "wifi", "2g", "3g", "4g", "mobile" (other mobile types) or "none" */
	public static String getNetworkType(Context context) {
		NetworkInfo info = getActiveInfo(context);
		// A network that is present but not connected yet counts as none, the same as no network
		// at all.
		if (info == null || !info.isConnected()) {
			return "none";
		}
		// Wifi is tested first: its subtype is not one of the listed mobile types and would
		// otherwise fall to the default and report mobile.
		if (info.getType() == ConnectivityManager.TYPE_WIFI) {
			return "wifi";
		}
		switch (info.getSubtype()) {
		case TelephonyManager.NETWORK_TYPE_GPRS:
		case TelephonyManager.NETWORK_TYPE_EDGE:
		case TelephonyManager.NETWORK_TYPE_CDMA:
		case TelephonyManager.NETWORK_TYPE_1xRTT:
		case TelephonyManager.NETWORK_TYPE_IDEN:
			return "2g";
		case TelephonyManager.NETWORK_TYPE_UMTS:
		case TelephonyManager.NETWORK_TYPE_EVDO_0:
		case TelephonyManager.NETWORK_TYPE_EVDO_A:
		case TelephonyManager.NETWORK_TYPE_EVDO_B:
		case TelephonyManager.NETWORK_TYPE_HSDPA:
		case TelephonyManager.NETWORK_TYPE_HSUPA:
		case TelephonyManager.NETWORK_TYPE_HSPA:
		case TelephonyManager.NETWORK_TYPE_EHRPD:
		case TelephonyManager.NETWORK_TYPE_HSPAP:
			return "3g";
		case TelephonyManager.NETWORK_TYPE_LTE:
			return "4g";
		// Any subtype not listed reaches this branch, including unknown or newer ones such as
		// NETWORK_TYPE_NR, which gives mobile rather than a generation.
		default:
			return "mobile";
		}
	}
}
