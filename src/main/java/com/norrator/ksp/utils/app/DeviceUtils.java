/*
 * Gathers device identifiers, build values, package data, the install source and the signing
 * fingerprint as plain values. The telephony, wifi and bluetooth readers turn a null result or any
 * thrown exception into "". The package readers go through getPackageInfo or getMetaData and fall
 * back to 0 or "" when the package lookup fails.
 */
package com.norrator.ksp.utils.app;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.util.List;

/**
 * 设备与应用信息, sent with the requests
 */
public class DeviceUtils {

	/** sp values: the market the app was installed from */
	public static final int SP_OTHER = 0;
	public static final int SP_YINGYONGBAO = 1;
	public static final int SP_360 = 2;

	/**
	 * String.valueOf turns any meta-data type into text, so an integer value 5 in the manifest
	 * comes back as "5". A missing key and a failed lookup both give "".
	 */
	private static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get(key) != null) {
				return String.valueOf(info.metaData.get(key));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	/** 渠道: manifest meta-data UMENG_CHANNEL, "" when absent */
	public static String getChannel(Context context) {
		return getMetaData(context, "UMENG_CHANNEL");
	}

	/** 渠道类型: manifest meta-data CHANNEL_TYPE, "" when absent */
	public static String getChannelType(Context context) {
		return getMetaData(context, "CHANNEL_TYPE");
	}

	/**
	 * Returns null on NameNotFoundException; each caller maps that null to 0 or "".
	 */
	private static PackageInfo getPackageInfo(Context context, int flags) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), flags);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}

	public static int getVersionCode(Context context) {
		PackageInfo pi = getPackageInfo(context, 0);
		return pi == null ? 0 : pi.versionCode;
	}

	public static String getVersionName(Context context) {
		PackageInfo pi = getPackageInfo(context, 0);
		return pi == null ? "" : pi.versionName;
	}

	/** IMEI, "" when the system does not give it (no permission, newer Android) */
	public static String getImei(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imei = tm.getDeviceId();
			return imei == null ? "" : imei;
		} catch (Exception e) {
			return "";
		}
	}

	/** IMSI, "" when there is no SIM or no permission */
	public static String getImsi(Context context) {
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			String imsi = tm.getSubscriberId();
			return imsi == null ? "" : imsi;
		} catch (Exception e) {
			return "";
		}
	}

	/** wifi MAC address, "" when unknown */
	public static String getMac(Context context) {
		try {
			// Taken from the application context so the wifi service is not bound to the caller's
			// Activity context.
			WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			String mac = wm.getConnectionInfo().getMacAddress();
			return mac == null ? "" : mac;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getAndroidId(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		return id == null ? "" : id;
	}

	/** bluetooth address, "" without an adapter or permission */
	public static String getBlueTooth() {
		try {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			// Devices without bluetooth have no default adapter; that null becomes "" as well.
			String address = adapter == null ? null : adapter.getAddress();
			return address == null ? "" : address;
		} catch (Exception e) {
			return "";
		}
	}

	/** 手机型号 */
	public static String getMoible() {
		return Build.MODEL;
	}

	public static String getBrand() {
		return Build.BRAND;
	}

	/** 系统版本, e.g. "4.4.2" */
	public static String getSysVersion() {
		return Build.VERSION.RELEASE;
	}

	/** API level */
	public static int getSysVersionCode() {
		return Build.VERSION.SDK_INT;
	}

	/** API level as text */
	public static String getSDKVersion() {
		return String.valueOf(Build.VERSION.SDK_INT);
	}

	/** 1 应用宝, 2 360助手, 0 any other installer */
	public static int getSp(Context context) {
		// The installer is null for an app not installed from a store; putting the literal on the
		// left of equals lets that fall through to SP_OTHER.
		String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
		// Each branch compares the installer with one fixed store package name; any other
		// installer, or none, gives SP_OTHER.
		if ("com.tencent.android.qqdownloader".equals(installer)) {
			return SP_YINGYONGBAO;
		} else if ("com.qihoo.appstore".equals(installer)) {
			return SP_360;
		}
		return SP_OTHER;
	}

	/** package names of the user-installed (non-system) apps, joined by "," */
	public static String getInstallApps(Context context) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		StringBuilder sb = new StringBuilder();
		for (PackageInfo pi : packages) {
			// Packages with the FLAG_SYSTEM bit set are skipped; a package with no applicationInfo
			// is kept.
			if (pi.applicationInfo != null && (pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				continue;
			}
			// The comma goes only between names, so two apps give "a.b,c.d" and no apps give "".
			if (sb.length() > 0) {
				sb.append(",");
			}
			sb.append(pi.packageName);
		}
		return sb.toString();
	}

	/** SHA1 of the app's signing certificate, as "AB:CD:..." */
	public static String getCertificateSHA1Fingerprint(Context context) {
		PackageInfo pi = getPackageInfo(context, PackageManager.GET_SIGNATURES);
		if (pi == null || pi.signatures == null || pi.signatures.length == 0) {
			return "";
		}
		try {
			// Only the first signature is hashed.
			Signature sig = pi.signatures[0];
			byte[] digest = MessageDigest.getInstance("SHA1").digest(sig.toByteArray());
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < digest.length; i++) {
				if (i > 0) {
					sb.append(":");
				}
				// Masking with 0xff stops a negative byte from sign-extending, so the byte -1
				// prints as "FF"; the 20-byte SHA1 gives 20 pairs joined by 19 colons, 59
				// characters in all.
				sb.append(String.format("%02X", digest[i] & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
