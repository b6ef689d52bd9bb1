/*
 * Every method opens the same private preferences file, so all settings share one key space and a
 * key must be read with the type it was written with. Each put commits at once and returns whether
 * the write was stored; each get returns the supplied default, or null and false in the short
 * forms, when the key is absent.
 */
package com.norrator.ksp.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes the app's settings, all in one preferences file.
 */
public class PreferencesUtils {

	/**
	 * Changing this name points every read at a new file, so values saved under the old name are
	 * no longer seen.
	 */
	public static final String PREFERENCE_NAME = "ksp";

	private static SharedPreferences getSp(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean putString(Context context, String key, String value) {
		// commit blocks the calling thread until the value is written, and its result tells the
		// caller whether the write succeeded.
		return getSp(context).edit().putString(key, value).commit();
	}

	/** null when the key is not stored */
	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defaultValue) {
		return getSp(context).getString(key, defaultValue);
	}

	public static boolean putInt(Context context, String key, int value) {
		return getSp(context).edit().putInt(key, value).commit();
	}

	public static int getInt(Context context, String key, int defaultValue) {
		// A key stored with another type, for example a String, makes this read throw
		// ClassCastException instead of returning the default.
		return getSp(context).getInt(key, defaultValue);
	}

	public static boolean putLong(Context context, String key, long value) {
		return getSp(context).edit().putLong(key, value).commit();
	}

	public static long getLong(Context context, String key, long defaultValue) {
		return getSp(context).getLong(key, defaultValue);
	}

	public static boolean putFloat(Context context, String key, float value) {
		return getSp(context).edit().putFloat(key, value).commit();
	}

	public static float getFloat(Context context, String key, float defaultValue) {
		return getSp(context).getFloat(key, defaultValue);
	}

	public static boolean putBoolean(Context context, String key, boolean value) {
		return getSp(context).edit().putBoolean(key, value).commit();
	}

	/** false when the key is not stored */
	public static boolean getBoolean(Context context, String key) {
		return getBoolean(context, key, false);
	}

	public static boolean getBoolean(Context context, String key, boolean defaultValue) {
		return getSp(context).getBoolean(key, defaultValue);
	}
}
