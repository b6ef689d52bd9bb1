package com.norrator.ksp.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Tints the area behind a translucent status bar: a view of the status bar's height laid at the
 * top of the window's decor view.
 */
public class SystemStatusManager {

	private final View mStatusBarTintView;
	private boolean mStatusBarTintEnabled;

	public SystemStatusManager(Activity activity) {
		ViewGroup decorViewGroup = (ViewGroup) activity.getWindow().getDecorView();
		mStatusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight(activity.getResources()));
		params.gravity = Gravity.TOP;
		mStatusBarTintView.setLayoutParams(params);
		mStatusBarTintView.setVisibility(View.GONE);
		decorViewGroup.addView(mStatusBarTintView);
	}

	private static int getStatusBarHeight(Resources res) {
		int id = res.getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	public void setStatusBarTintEnabled(boolean enabled) {
		mStatusBarTintEnabled = enabled;
		mStatusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	/** 0 clears the tint */
	public void setStatusBarTintResource(int res) {
		if (mStatusBarTintEnabled) {
			mStatusBarTintView.setBackgroundResource(res);
		}
	}
}
