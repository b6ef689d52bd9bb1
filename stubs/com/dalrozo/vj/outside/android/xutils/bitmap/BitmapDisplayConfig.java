// Stand-in for the bundled xUtils-2 copy's BitmapDisplayConfig; the renamed a(Bitmap.Config) and
// a(BitmapSize) are setBitmapConfig and setBitmapMaxSize.
package com.dalrozo.vj.outside.android.xutils.bitmap;

import android.graphics.Bitmap;

import com.dalrozo.vj.outside.android.xutils.bitmap.core.BitmapSize;

public class BitmapDisplayConfig {
	private Bitmap.Config bitmapConfig = Bitmap.Config.RGB_565;
	private BitmapSize bitmapMaxSize;

	public BitmapDisplayConfig() {
	}

	public void a(Bitmap.Config config) {
		this.bitmapConfig = config;
	}

	public void a(BitmapSize maxSize) {
		this.bitmapMaxSize = maxSize;
	}

	public Bitmap.Config getBitmapConfig() {
		return bitmapConfig;
	}

	public BitmapSize getBitmapMaxSize() {
		return bitmapMaxSize;
	}
}
