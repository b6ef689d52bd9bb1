/*
 * Wraps the e, d and i levels of android.util.Log; String.valueOf prints a null message as the
 * text "null" instead of passing null on.
 */
package com.norrator.ksp.utils;

import android.util.Log;

import com.norrator.ksp.common.Config;

/**
 * logcat output that only shows in debug builds (Config.DEBUG).
 */
public class TLog {

	public static void e(String tag, String msg) {
		if (Config.DEBUG) {
			Log.e(tag, String.valueOf(msg));
		}
	}

	public static void d(String tag, String msg) {
		if (Config.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		if (Config.DEBUG) {
			Log.i(tag, String.valueOf(msg));
		}
	}
}
