package com.norrator.ksp.lockscreen.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

/**
 * ViewPager with a transition effect between pages. The adapter registers each page object with
 * setObjectForPosition, so the pager can find the two views taking part in a scroll.
 * ZoomIn shrinks the page being left towards half size while the page coming in grows to full
 * size; Standard is the plain slide.
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, ZoomIn
	}

	private static final float ZOOM_MIN = 0.5f;

	private TransitionEffect effect = TransitionEffect.Standard;
	private final HashMap<Integer, Object> objs = new HashMap<Integer, Object>();

	public JazzyViewPager(Context context) {
		super(context);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		this.effect = effect;
	}

	public void setObjectForPosition(Object obj, int position) {
		objs.put(position, obj);
	}

	private View findViewFromObject(int position) {
		Object obj = objs.get(position);
		PagerAdapter adapter = getAdapter();
		if (obj == null || adapter == null) {
			return null;
		}
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (adapter.isViewFromObject(child, obj)) {
				return child;
			}
		}
		return null;
	}

	@Override
	protected void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		if (effect == TransitionEffect.ZoomIn) {
			if (positionOffset > 0f) {
				View left = findViewFromObject(position);
				View right = findViewFromObject(position + 1);
				if (left != null) {
					setScale(left, ZOOM_MIN + (1 - ZOOM_MIN) * (1 - positionOffset));
				}
				if (right != null) {
					setScale(right, ZOOM_MIN + (1 - ZOOM_MIN) * positionOffset);
				}
			} else {
				// At rest every page is shown at full size.
				for (int i = 0; i < getChildCount(); i++) {
					setScale(getChildAt(i), 1f);
				}
			}
		}
		super.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	private static void setScale(View view, float scale) {
		view.setPivotX(view.getMeasuredWidth() * 0.5f);
		view.setPivotY(view.getMeasuredHeight() * 0.5f);
		view.setScaleX(scale);
		view.setScaleY(scale);
	}
}
