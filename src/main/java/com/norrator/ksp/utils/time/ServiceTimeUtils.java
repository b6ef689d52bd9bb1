/*
 * Estimates server time in seconds by adding the application's stored offset, destime, to local
 * epoch seconds; e.g. local 1000 s plus offset 5 gives 1005.
 */
package com.norrator.ksp.utils.time;

import android.content.Context;

import com.norrator.ksp.common.BaseApplication;

public class ServiceTimeUtils {
	public static long getServiceTime(Context context) {
		long localtime = System.currentTimeMillis() / 1000;
		return BaseApplication.getInstance().destime + localtime;

	}
}
