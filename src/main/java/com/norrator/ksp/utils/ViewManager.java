/*
 * Sets a view's width and height, and in one overload its margins, by editing the view's existing
 * layout params or creating new ones when none are set. It then reapplies them so the change takes
 * effect. Each method is tied to one params type: LinearLayout, RelativeLayout or FrameLayout.
 */
package com.norrator.ksp.utils;

import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class ViewManager {
	public static void setLayoutParams(View v, int w, int h) {
		// A null view is logged and ignored.
		if (v == null) {
			Log.e("viewManager", "v is null");
			return;
		}
		// Existing params must be LinearLayout.LayoutParams, or the cast throws
		// ClassCastException.
		LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new LinearLayout.LayoutParams(w, h);
		} else {
			layoutParams.width = w;
			layoutParams.height = h;
		}

		// Setting the params again makes the view request a new layout; editing the fields alone
		// would not.
		v.setLayoutParams(layoutParams);
	}
	
	   public static void setLayoutParams(View v, int w, int h,int l,int t,int r,int b) {
	        if (v == null) {
	            Log.e("viewManager", "v is null");
	            return;
	        }
	        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) v.getLayoutParams();
	        if (layoutParams == null) {
	            layoutParams = new LinearLayout.LayoutParams(w, h);
	        } else {
	            layoutParams.width = w;
	            layoutParams.height = h;
	        }
	        // Margins are applied in left, top, right, bottom order and replace any existing ones.
	        layoutParams.setMargins(l, t, r, b);
	        v.setLayoutParams(layoutParams);
	    }

	public static void setReLayoutParams(View v, int w, int h) {
		if (v == null) {
			Log.e("viewManager", "v is null");
			return;
		}
		// The view must already carry RelativeLayout params, or the cast fails; rules already set
		// on them are kept.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) v
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new RelativeLayout.LayoutParams(w, h);
		} else {
			layoutParams.width = w;
			layoutParams.height = h;
		}

		v.setLayoutParams(layoutParams);
	}
	
	public static void setFrameLayoutParams(View v, int w, int h) {
		if (v == null) {
			Log.e("viewManager", "v is null");
			return;
		}
		// Likewise the view needs FrameLayout params, and any gravity already set on them is kept.
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v
				.getLayoutParams();
		if (layoutParams == null) {
			layoutParams = new FrameLayout.LayoutParams(w, h);
		} else {
			layoutParams.width = w;
			layoutParams.height = h;
		}

		v.setLayoutParams(layoutParams);
	}
	
}
