/*
 * Converts dp to pixels and reads the screen's pixel size, all from the context's display metrics.
 */
package com.norrator.ksp.utils;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtils {

	/** dp to px, rounded to the nearest pixel */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// 3dp at density 1.5 is 4.5, plus 0.5 gives 5.0, and the cast gives 5.
		return (int) (dpValue * scale + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}
}
