package com.norrator.ksp.lockscreen.view;

import android.graphics.Bitmap;

/**
 * 锁屏背景工具
 */
public class LockScreenUtil {

	private static final int SCALE = 8;

	/**
	 * Blurred copy of the ad image at the screen's size: the image is shrunk, blurred with a box
	 * blur of radius/SCALE pixels (two passes), then stretched to width x height.
	 */
	public static Bitmap blur(Bitmap source, int width, int height, float radius) {
		int w = Math.max(1, width / SCALE);
		int h = Math.max(1, height / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		int r = Math.max(1, Math.round(radius / SCALE));
		pixels = boxBlur(pixels, w, h, r);
		pixels = boxBlur(pixels, w, h, r);
		Bitmap blurred = Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
		return Bitmap.createScaledBitmap(blurred, Math.max(1, width), Math.max(1, height), true);
	}

	/** One horizontal and one vertical pass averaging 2r+1 pixels, clamped at the edges. */
	private static int[] boxBlur(int[] in, int w, int h, int r) {
		int[] tmp = new int[in.length];
		int[] out = new int[in.length];
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				tmp[y * w + x] = average(in, w, h, x, y, r, true);
			}
		}
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				out[y * w + x] = average(tmp, w, h, x, y, r, false);
			}
		}
		return out;
	}

	private static int average(int[] p, int w, int h, int x, int y, int r, boolean horizontal) {
		int a = 0, red = 0, g = 0, b = 0, n = 0;
		for (int i = -r; i <= r; i++) {
			int xx = horizontal ? Math.min(w - 1, Math.max(0, x + i)) : x;
			int yy = horizontal ? y : Math.min(h - 1, Math.max(0, y + i));
			int c = p[yy * w + xx];
			a += c >>> 24;
			red += (c >> 16) & 0xff;
			g += (c >> 8) & 0xff;
			b += c & 0xff;
			n++;
		}
		return ((a / n) << 24) | ((red / n) << 16) | ((g / n) << 8) | (b / n);
	}
}
