/*
 * Gathers device details into public static fields for other code to read. initialize must run
 * first: every instance method reads the static context. It fills brand, model, OS release, an id
 * joining MAC address and IMEI, and a network-type code from NetworkUtils. initWeChat later
 * overwrites the channel and key defaults. Without READ_PHONE_STATE, the identifiers fall back to
 * random ids and brand, model and release stay null.
 */
package com.dalrozo.vj.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.tencent.mm.sdk.openapi.IWXAPI;

import java.util.UUID;

public class DeviceInfo {
	public static IWXAPI wxApi;
	public static String platform = "Android";
	public static String channel = "limei";
	public static String networkType;

	public static String appKey = "";
	public static String model;
	public static String systemInfo;
	public static String brand;
	public static String macAddress;
	public static String release;
	public static String deviceId;
	public static String sdkVersion = "1.1";
	public static Context context;
	private static DeviceInfo instance;

	public static void initialize(Context context) {
		instance = new DeviceInfo();
		DeviceInfo.context = context;
		brand = instance.getBrand();
		model = instance.getModel();
		release = instance.getOsVersion();
		deviceId = instance.getUniqueId();
		macAddress = instance.getMacAddress2();
		// Java string concatenation turns null parts into text, so without the permission this is
		// "null/null/Android/null".
		systemInfo = brand + "/" + model + "/" + platform + "/" + release;
		// Stored as text, for example "5" on Wi-Fi or "0" without permissions.
		networkType = String.valueOf(NetworkUtils.getNetworkType(context));
	}

	public static void initWeChat(IWXAPI wxapi, String cha, String key) {
		wxApi = wxapi;
		appKey = key;
		channel = cha;
	}

	/**
	 * Computes the MAC address and IMEI afresh; if either falls back to generateId, the result
	 * differs on every call.
	 */
	public String getUniqueId() {
		return getMacAddress2() + "#" + getImei();
	}

	@JavascriptInterface
	public static String generateId() {
		return "Lmmob" + UUID.randomUUID().toString().replaceAll("-", "");
	}

	/**
	 * Returns a random id when context is null or permission is missing. Otherwise it returns the
	 * telephony device id in lower case. If that id is null or empty, it returns that value
	 * unchanged.
	 */
	public String getImei() {
		String imei = null;

		if (context == null) {
			imei = generateId();
		} else {
			if (!hasPermission("android.permission.READ_PHONE_STATE")) {
				Log.e(NetworkUtils.class.getSimpleName(), "don't have the android.Manifest.permission.READ_PHONE_STATE permission so can't read get the imei info!");
				imei = generateId();
			} else {
				if (imei == null || "".equals(imei.trim())) {
					TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
					imei = telephonyManager.getDeviceId();
                    if (imei != null && imei.length() > 0) {
                    	try {
							imei = imei.toLowerCase();
							if (imei == null || "".equals(imei.trim())) {
								imei = generateId();
							}
							if (imei != null && !imei.equals("")) {
								return imei;
							} else {
								return generateId();
							}
						} catch (NumberFormatException e) {
							return "";
						}
					}
				}
			}
		}
		return imei;
	}

	/**
	 * Returns a random id when context is null or READ_PHONE_STATE is missing. Otherwise it reads
	 * the MAC address from the current Wi-Fi connection; any exception is printed and leaves null.
	 */
	public String getMacAddress2() {
		String macAddress = null;

		if (context == null) {
			macAddress = generateId();
		} else {
			if (!hasPermission("android.permission.READ_PHONE_STATE")) {
				Log.e(NetworkUtils.class.getSimpleName(), "don't have the android.Manifest.permission.READ_PHONE_STATE permission so can't read get the mac info!");
				macAddress = generateId();
			} else {
				if (macAddress == null || "".equals(macAddress.trim())) {
					try {
						WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
						WifiInfo info = wifi.getConnectionInfo();
						macAddress = info.getMacAddress();
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (macAddress != null && macAddress.length() > 0) {
                    }
				}
			}
		}
		return macAddress;
	}

	/**
	 * getBrand, getModel and getOsVersion read Build fields only when READ_PHONE_STATE is granted,
	 * and return null otherwise.
	 */
	public String getBrand() {
		String brand = null;
		if (!hasPermission("android.permission.READ_PHONE_STATE")) {
			Log.e(NetworkUtils.class.getSimpleName(), "don't have the android.Manifest.permission.READ_PHONE_STATE permission so can't read get the Build.BRAND info!");
		} else {
			brand = Build.BRAND;
		}
		return brand;
	}

	public String getModel() {
		String model = null;
		if (!hasPermission("android.permission.READ_PHONE_STATE")) {
			Log.e(NetworkUtils.class.getSimpleName(), "don't have the android.Manifest.permission.READ_PHONE_STATE permission so can't read get the Build.MODEL info!");
		} else {
			model = Build.MODEL;
		}
		return model;
	}

	public String getOsVersion() {
		String osVersion = null;
		if (!hasPermission("android.permission.READ_PHONE_STATE")) {
			Log.e(NetworkUtils.class.getSimpleName(), "don't have the android.Manifest.permission.READ_PHONE_STATE permission so can't read get the Build.VERSION.RELEASE info!");

		} else {
			osVersion = Build.VERSION.RELEASE;
		}
		return osVersion;
	}

	/**
	 * A null or blank name, a null context, or an exception from the check all count as not
	 * granted.
	 */
	private boolean hasPermission(String permissionName) {
		boolean result = false;
		if (null != permissionName && !"".equals(permissionName.trim()) && null != context)
			try {
				if (context.checkCallingOrSelfPermission(permissionName) == PackageManager.PERMISSION_GRANTED) {
					result = true;
				} else {
					result = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = false;
			}
		return result;
	}
}
