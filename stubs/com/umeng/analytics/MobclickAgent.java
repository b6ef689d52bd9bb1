// Stand-in for the Umeng analytics SDK (com.umeng.analytics.MobclickAgent): the analytics service is
// not rebuilt. Page sessions are recorded locally (logged in debug mode) and no online parameters are
// ever delivered, so getConfigParams answers "" as the SDK does for an unknown key.
package com.umeng.analytics;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
	private static final String TAG = "MobclickAgent";
	private static boolean debugMode;
	private static final Map<String, Long> sessionStarts = new HashMap<String, Long>();
	private static UmengOnlineConfigureListener onlineConfigureListener;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static synchronized void onResume(Context context) {
		String page = context.getClass().getName();
		sessionStarts.put(page, SystemClock.elapsedRealtime());
		if (debugMode) {
			Log.d(TAG, "session start: " + page);
		}
	}

	public static synchronized void onPause(Context context) {
		String page = context.getClass().getName();
		Long start = sessionStarts.remove(page);
		if (debugMode && start != null) {
			Log.d(TAG, "session end: " + page + " " + (SystemClock.elapsedRealtime() - start) + "ms");
		}
	}

	/** No online-config service answers here, so the listener is kept but receives no data. */
	public static void updateOnlineConfig(Context context) {
		if (debugMode) {
			Log.d(TAG, "online config: no service");
		}
	}

	public static void setOnlineConfigureListener(UmengOnlineConfigureListener listener) {
		onlineConfigureListener = listener;
	}

	/** No online parameters were ever received, so every key answers "". */
	public static String getConfigParams(Context context, String key) {
		return "";
	}
}
