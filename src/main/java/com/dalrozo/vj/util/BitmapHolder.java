/*
 * Lazily creates and keeps one BitmapUtils, built from the first context passed in.
 */
package com.dalrozo.vj.util;

import android.content.Context;

import com.dalrozo.vj.outside.android.xutils.BitmapUtils;

public class BitmapHolder {
	
	private static BitmapUtils bitmapUtils;

	/**
	 * Later contexts are ignored once the instance exists.
	 */
	public static BitmapUtils getBitmapUtils(Context context) {
		if (bitmapUtils == null) {
			bitmapUtils = new BitmapUtils(context);
		}
		return bitmapUtils;
	}

}
