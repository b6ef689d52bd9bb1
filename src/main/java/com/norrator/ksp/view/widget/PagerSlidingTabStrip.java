/*
 * Builds one equal-width TextView tab per adapter page inside a horizontal LinearLayout, and draws
 * a bottom divider plus an underline beneath the current page's tab. setViewPager needs the pager
 * to have its adapter already, since it reads the page count and titles from it. The inner
 * PageListener keeps currentPosition, currentPositionOffset and selectedPosition in step with the
 * pager, scrolls the strip so the active tab stays in view, recolours the selected tab, and then
 * passes each event on to the listener set by setOnPageChangeListener.
 */
package com.norrator.ksp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ksp.view.utils.MyColors;

/**
 * Tab row for a ViewPager: one tab per page titled by PagerAdapter.getPageTitle, an underline
 * that follows the scrolling pager, and tab taps that select the page. setViewPager makes the
 * strip the pager's page listener; setOnPageChangeListener sets the listener it forwards to.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	private final LinearLayout tabsContainer;
	private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint dividerPaint = new Paint();
	private final int indicatorHeight;
	private ViewPager pager;
	private ViewPager.OnPageChangeListener delegatePageListener;
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Lets the weighted tabs stretch across the strip's full width when they fit.
		setFillViewport(true);
		// A ViewGroup skips its own drawing by default; without this onDraw, which paints the
		// divider and underline, would not run.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);
		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicatorHeight = dp(2);
		indicatorPaint.setColor(MyColors.WORD_RED);
		dividerPaint.setColor(MyColors.BG_GRAY);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Replaces any listener already on the pager, so other code wanting page events must
		// register through setOnPageChangeListener here.
		pager.setOnPageChangeListener(new PageListener());
		currentPosition = selectedPosition = pager.getCurrentItem();
		currentPositionOffset = 0f;
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.delegatePageListener = listener;
	}

	private void notifyDataSetChanged() {
		// The tabs are rebuilt from scratch, so they do not pile up if this runs again.
		tabsContainer.removeAllViews();
		PagerAdapter adapter = pager.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			final int position = i;
			TextView tab = new TextView(getContext());
			CharSequence title = adapter.getPageTitle(i);
			tab.setText(title == null ? "" : title);
			tab.setGravity(Gravity.CENTER);
			tab.setSingleLine();
			tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
			tab.setPadding(dp(12), 0, dp(12), 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is captured per tab, so each tap selects that tab's own page.
					pager.setCurrentItem(position);
				}
			});
			// Width 0 with weight 1 gives every tab the same share of the row.
			tabsContainer.addView(tab, new LinearLayout.LayoutParams(0,
					LayoutParams.MATCH_PARENT, 1.0f));
		}
		updateTabStyles();
		invalidate();
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			((TextView) tabsContainer.getChildAt(i)).setTextColor(
					i == selectedPosition ? MyColors.WORD_RED : MyColors.WORD_32);
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabsContainer.getChildCount() == 0) {
			return;
		}
		// Tab 2 at left 400 with offset 100 in a strip 900 wide gives 500 - 300 = 200, keeping the
		// moving tab about a third of the way in; the first tab at rest scrolls to 0.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= getWidth() / 3;
		}
		scrollTo(newScrollX, 0);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int tabCount = tabsContainer.getChildCount();
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		int height = getHeight();
		canvas.drawRect(0, height - dp(1), tabsContainer.getWidth(), height, dividerPaint);
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// Between two pages the underline slides from the current tab towards the next one.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Offset 0.25 between tabs whose left edges are 0 and 200 puts the underline's left
			// end at 50.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, indicatorPaint);
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			// Guards the getChildAt below when the pager reports a page the strip has no tab for.
			if (position < tabsContainer.getChildCount()) {
				currentPosition = position;
				currentPositionOffset = positionOffset;
				// The pixel offset is that fraction of the current tab's width, so the strip
				// scrolls in step with the swipe.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
				invalidate();
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// Once the swipe has settled, snaps the strip to the current tab with no partial
				// offset.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Text colour follows the selected page, while the underline follows the scroll
			// position.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
