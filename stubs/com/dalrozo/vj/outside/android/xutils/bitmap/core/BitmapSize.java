// Stand-in for the bundled xUtils-2 copy's BitmapSize: a width and height in pixels.
package com.dalrozo.vj.outside.android.xutils.bitmap.core;

public class BitmapSize {
	private final int width;
	private final int height;

	public BitmapSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
