// Stand-in for the Umeng update SDK (com.umeng.update.UmengUpdateAgent): the update service is not
// rebuilt, so every check answers "no update" (status 1), delivered asynchronously on the main
// thread to the listener the app set, as the SDK's callback is.
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class UmengUpdateAgent {
	private static final int STATUS_NO_UPDATE = 1;
	private static UmengUpdateListener updateListener;
	private static boolean updateOnlyWifi = true;
	private static boolean updateAutoPopup = true;

	public static void setDefault() {
		updateListener = null;
		updateOnlyWifi = true;
		updateAutoPopup = true;
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
		updateOnlyWifi = onlyWifi;
	}

	public static void setUpdateAutoPopup(boolean autoPopup) {
		updateAutoPopup = autoPopup;
	}

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	public static void update(Context context) {
		check();
	}

	/** Checks even a version the user skipped; the answer is the same "no update". */
	public static void forceUpdate(Context context) {
		check();
	}

	/** Only reached with an update to show, which this stand-in never reports. */
	public static void showUpdateDialog(Context context, UpdateResponse response) {
		if (UpdateConfig.debug) {
			Log.d("UmengUpdateAgent", "no update to show");
		}
	}

	private static void check() {
		final UmengUpdateListener listener = updateListener;
		if (UpdateConfig.debug) {
			Log.d("UmengUpdateAgent", "check (onlyWifi=" + updateOnlyWifi + ", autoPopup=" + updateAutoPopup + "): no update");
		}
		if (listener == null) {
			return;
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				listener.onUpdateReturned(STATUS_NO_UPDATE, null);
			}
		});
	}
}
