/*
 * Wraps one private preferences file in static helpers. initialize must run before any getter or
 * setter, because all of them use the static preferences and editor.
 */
package com.dalrozo.vj.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 可以用来保存一些轻量数据
 */
public class PrefsHelper {
	
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	private static Context context;
	private static String prefsName = "com.dalrozo.ifalemesdk";
	
	public static void initialize(Context context){
		PrefsHelper.context = context;
		preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
		if(preferences != null){
			// A single shared editor serves every setter, and each setter commits synchronously.
			editor = preferences.edit();
		}
	}
	
	public static void setFlag(Boolean b){
		editor.putBoolean("Boolean", b);
		editor.commit();
	}
	
	public static Boolean getFlag(){
		// Defaults to true until setFlag writes a value.
		return preferences.getBoolean("Boolean", true);
	}
	
	public static void setToken(String token){
		editor.putString("T", token);
		editor.commit();
	}
	
	public static String getToken(){
		// Holds "1" or "2" once IVJAPI receives a successful reply, and "" before that.
		return preferences.getString("T", "");
	}
}
