// Stand-in for the bundled xUtils-2 copy's BitmapCommonUtils; the renamed a(Context) is
// getScreenSize.
package com.dalrozo.vj.outside.android.xutils.bitmap;

import android.content.Context;
import android.util.DisplayMetrics;

import com.dalrozo.vj.outside.android.xutils.bitmap.core.BitmapSize;

public class BitmapCommonUtils {

	public static BitmapSize a(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return new BitmapSize(metrics.widthPixels, metrics.heightPixels);
	}
}
