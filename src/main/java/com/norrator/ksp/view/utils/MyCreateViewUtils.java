/*
 * Builds Android views in code, each with layout params from MyLayoutParamsUtils already attached.
 * The many overloads end in two builders, getLinearLayout and getRelativeLayout, which set the
 * params, an optional background and optional padding. The variants differ only in which size
 * params they pass and, for the horizontal ones, in switching orientation afterwards. A bgc or
 * padding of 0 means that property is left unset. Each call returns a new view holding its own
 * params object.
 */
package com.norrator.ksp.view.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrator.ksp.utils.ScreenUtils;

public class MyCreateViewUtils {
	/**
	 * Text size is set in sp units. Padding goes to setPadding unchanged on all four sides, not
	 * through ScreenUtils.dip2px as in the layout builders. The params wrap the text in both
	 * directions.
	 */
	public static TextView getTextView(Context context, int color,
			int textsize, String text, int padding) {
		TextView textView = new TextView(context);
		textView.setLayoutParams(MyLayoutParamsUtils.getViewGroupParamsWW());
		textView.setTextColor(color);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textsize);
		textView.setText(text);
		if (padding != 0) {
			textView.setPadding(padding, padding, padding, padding);
		}
		return textView;
	}

	public static TextView getTextView(Context context, int color, int textsize) {
		return getTextView(context, color, textsize, "", 0);
	}

	/**
	 * Orientation is switched to horizontal after getLinearLayout has set it vertical; the size
	 * params stay as getLinearLayoutFW chose them.
	 */
	public static LinearLayout getLinearLayoutFWHOR(Context context, int bgc) {
		LinearLayout ll = getLinearLayoutFW(context, bgc, 0);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		return ll;
	}

	public static LinearLayout getLinearLayoutFWHOR(Context context) {
		LinearLayout ll = getLinearLayoutFW(context, 0, 0);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		return ll;
	}

	public static LinearLayout getLinearLayoutFWHOR(Context context, int bgc,
			int padding) {
		LinearLayout ll = getLinearLayoutFW(context, bgc, padding);
		ll.setOrientation(LinearLayout.HORIZONTAL);
		return ll;
	}

	public static LinearLayout getLinearLayoutFW(Context context, int bgc) {
		return getLinearLayoutFW(context, bgc, 0);
	}

	public static LinearLayout getLinearLayoutFW(Context context) {
		return getLinearLayoutFW(context, 0, 0);
	}

	/**
	 * Built through getLinearLayoutFW, then its params are replaced with a
	 * LinearLayout.LayoutParams matching the parent in both directions; background and padding
	 * carry over.
	 */
	public static LinearLayout getLinearLayoutFF(Context context, int bgc) {
		LinearLayout ll = getLinearLayoutFW(context, bgc, 0);
		ll.setLayoutParams(MyLayoutParamsUtils.getLinLayoutParamsFF());
		return ll;
	}

	public static LinearLayout getLinearLayoutFF(Context context, int bgc,
			int padding) {
		LinearLayout ll = getLinearLayoutFW(context, bgc, padding);
		ll.setLayoutParams(MyLayoutParamsUtils.getLinLayoutParamsFF());
		return ll;
	}

	public static LinearLayout getLinearLayoutFF(Context context) {
		LinearLayout ll = getLinearLayoutFW(context, 0, 0);
		ll.setLayoutParams(MyLayoutParamsUtils.getLinLayoutParamsFF());
		return ll;
	}

	public static LinearLayout getLinearLayoutFW(Context context, int bgc,
			int padding) {
		LayoutParams layoutParams = MyLayoutParamsUtils.getViewGroupParamsFW();
		return getLinearLayout(context, layoutParams, bgc, padding);
	}

	/**
	 * A width of 0 with a weight lets a horizontal LinearLayout parent share its spare width by
	 * weight: siblings of weight 1 and 2 get one third and two thirds.
	 */
	public static LinearLayout getLinearLayout0W(Context context, int bgc,
			int padding, int weight) {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.WRAP_CONTENT, weight);
		return getLinearLayout(context, layoutParams, bgc, padding);
	}

	/**
	 * Same as getLinearLayout0W, but the height matches the parent instead of wrapping.
	 */
	public static LinearLayout getLinearLayout0F(Context context, int bgc,
			int padding, int weight) {
		LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				LayoutParams.MATCH_PARENT, weight);
		return getLinearLayout(context, layoutParams, bgc, padding);
	}

	/**
	 * Every LinearLayout builder ends here. The layout starts vertical, and callers that want
	 * horizontal set it afterwards.
	 */
	public static LinearLayout getLinearLayout(Context context,
			LayoutParams layoutParams, int bgc, int padding) {
		LinearLayout ll = new LinearLayout(context);
		ll.setLayoutParams(layoutParams);
		ll.setOrientation(LinearLayout.VERTICAL);
		// A bgc of 0 skips setBackgroundColor and a padding of 0 skips setPadding; otherwise
		// padding goes through ScreenUtils.dip2px once per side.
		if (bgc != 0) {
			ll.setBackgroundColor(bgc);
		}
		if (padding != 0) {
			ll.setPadding(ScreenUtils.dip2px(context, padding),
					ScreenUtils.dip2px(context, padding),
					ScreenUtils.dip2px(context, padding),
					ScreenUtils.dip2px(context, padding));
		}
		return ll;
	}

	public static RelativeLayout getRelativeLayoutFW(Context context) {
		LayoutParams layoutParams = MyLayoutParamsUtils
				.getRelativeLayoutParamsFW();
		return getRelativeLayout(context, layoutParams, 0, 0);
	}

	public static RelativeLayout getRelativeLayout(Context context,
			int width, int height, int bgc, int padding) {
		LayoutParams layoutParams = null;
		// Both 0 match the parent in both directions; a width of 0 alone matches the parent width,
		// using the given height; otherwise width and height are used as given.
		if (width == 0 && height == 0) {
			layoutParams = MyLayoutParamsUtils.getViewGroupParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		} else if (width == 0) {
			layoutParams = MyLayoutParamsUtils.getViewGroupParams(
					LayoutParams.MATCH_PARENT, height);
		} else {
			// Example: width 300 with height 0 takes this branch and yields a size of 300 by 0.
			layoutParams = MyLayoutParamsUtils.getViewGroupParams(width, height);
		}

		return getRelativeLayout(context, layoutParams, bgc, padding);
	}

	/**
	 * Handles params, background and padding the same way as getLinearLayout, but builds a
	 * RelativeLayout.
	 */
	public static RelativeLayout getRelativeLayout(Context context,
			LayoutParams layoutParams, int bgc, int padding) {
		RelativeLayout rl = new RelativeLayout(context);
		rl.setLayoutParams(layoutParams);
		if (bgc != 0) {
			rl.setBackgroundColor(bgc);
		}
		if (padding != 0) {
			rl.setPadding(ScreenUtils.dip2px(context, padding),
					ScreenUtils.dip2px(context, padding),
					ScreenUtils.dip2px(context, padding),
					ScreenUtils.dip2px(context, padding));
		}
		return rl;
	}

	/**
	 * The background is set even when bgc is 0. Width and height go straight into the params, so
	 * MATCH_PARENT or WRAP_CONTENT constants work too.
	 */
	public static View getView(Context context, int width, int height, int bgc) {
		View v = new View(context);
		v.setLayoutParams(MyLayoutParamsUtils.getViewGroupParams(width, height));
		v.setBackgroundColor(bgc);
		return v;
	}

	public static ListView getListView(Context context) {
		ListView listView = new ListView(context);
		listView.setLayoutParams(MyLayoutParamsUtils.getViewGroupParamsFW());
		// A divider height of 0 removes the gap between rows.
		listView.setDividerHeight(0);
		return listView;
	}

	public static ImageView getImageView(Context context, int width, int height) {
		ImageView imageView = new ImageView(context);
		imageView.setLayoutParams(MyLayoutParamsUtils.getViewGroupParams(
				width, height));
		// FIT_XY stretches the image to the given width and height without keeping its aspect
		// ratio.
		imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		return imageView;
	}

	public static ScrollView getScrollView(Context context) {
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(MyLayoutParamsUtils.getViewGroupParamsFF());
		return scrollView;
	}
}
