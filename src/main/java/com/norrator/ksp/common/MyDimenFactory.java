/*
 * Reads three dimension resources in pixels once and gives every caller the same instance through
 * a lazily created, synchronized singleton.
 */
package com.norrator.ksp.common;

import android.content.Context;
import android.content.res.Resources;

import com.norrator.ksp.R;

/**
 * Dimensions read once in pixels, for code that lays out views by hand.
 */
public class MyDimenFactory {

	private static MyDimenFactory mInstance;

	public int title_height;
	public int app_detail_head_height;
	public int margin_normal;

	private MyDimenFactory(Context context) {
		Resources res = context.getResources();
		// getDimensionPixelOffset truncates to whole pixels, e.g. 48.7 px becomes 48.
		title_height = res.getDimensionPixelOffset(R.dimen.title_height);
		app_detail_head_height = res.getDimensionPixelOffset(R.dimen.app_detail_head_height);
		margin_normal = res.getDimensionPixelOffset(R.dimen.margin_normal);
	}

	public static synchronized MyDimenFactory getInstance(Context context) {
		// Only the context of the first call supplies the values. Later contexts are ignored, so a
		// configuration change does not refresh them.
		if (mInstance == null) {
			mInstance = new MyDimenFactory(context);
		}
		return mInstance;
	}
}
