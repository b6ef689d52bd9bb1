/*
 * Creates layout param objects for fixed width and height combinations, in three flavours:
 * LinearLayout, RelativeLayout and plain ViewGroup params. Every method allocates a new instance,
 * which matters because a view keeps the object it is given; if two views shared one, changing it
 * would resize both. Explicit sizes are passed straight through, so they are pixels or one of the
 * MATCH_PARENT and WRAP_CONTENT constants.
 */
package com.norrator.ksp.view.utils;

import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class MyLayoutParamsUtils {
	/**
	 * LinearLayout params also carry a weight and margins, which plain ViewGroup params lack.
	 */
	public static LinearLayout.LayoutParams getLinLayoutParamsFW() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	public static LinearLayout.LayoutParams getLinLayoutParamsFW(int height) {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		return layoutParams;
	}

	public static LinearLayout.LayoutParams getLinLayoutParamsFF() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return layoutParams;
	}

	public static LinearLayout.LayoutParams getLinLayoutParamsWW() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	/**
	 * Gives the same result as getRelativeLayoutParamsFW(int): full parent width and the given
	 * height.
	 */
	public static RelativeLayout.LayoutParams getRelativeLayoutParams(int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		return layoutParams;
	}

	/**
	 * RelativeLayout params accept positioning rules through addRule, which the other flavours do
	 * not offer.
	 */
	public static RelativeLayout.LayoutParams getRelativeLayoutParamsWW() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutParamsFF() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return layoutParams;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutParamsFW() {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	public static RelativeLayout.LayoutParams getRelativeLayoutParamsFW(
			int height) {
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, height);
		return layoutParams;
	}

	/**
	 * Width and height are used exactly as passed. MyCreateViewUtils.getView and getImageView rely
	 * on this to accept either pixel sizes or the MATCH_PARENT and WRAP_CONTENT constants.
	 */
	public static ViewGroup.LayoutParams getViewGroupParams(int width,
			int height) {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				width, height);
		return layoutParams;
	}

	public static ViewGroup.LayoutParams getViewGroupParamsFF() {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		return layoutParams;
	}

	public static ViewGroup.LayoutParams getViewGroupParamsFW() {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	public static ViewGroup.LayoutParams getViewGroupParamsWW() {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		return layoutParams;
	}

	/**
	 * Wraps the width and fills the height, the reverse of getViewGroupParamsFW.
	 */
	public static ViewGroup.LayoutParams getViewGroupParamsWF() {
		ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		return layoutParams;
	}
}
