/*
 * Serves a ready-made list of views to a ViewPager, adding each view to the container when the
 * pager asks for its position and removing it again on destroy; the view itself is the page key,
 * and titles come from an optional list with the same indexes.
 */
package com.norrator.ksp.view.viewpage;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pager adapter over a fixed list of page views, with optional tab titles (by index) for the tab
 * strips.
 */
public class GuidePageAdapter extends PagerAdapter {

	private List<View> views;
	private List<String> titles;

	public GuidePageAdapter(List<View> views) {
		this(views, null);
	}

	public GuidePageAdapter(List<View> views, List<String> titles) {
		this.views = views;
		this.titles = titles;
	}

	@Override
	public int getCount() {
		return views == null ? 0 : views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// A missing title list, or one shorter than the pages, gives an empty title rather than an
		// exception.
		if (titles == null || position >= titles.size()) {
			return "";
		}
		return titles.get(position);
	}
}
