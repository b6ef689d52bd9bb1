// Stand-in for the UnderlinePageIndicatorEx variant of ViewPagerIndicator's UnderlinePageIndicator,
// written from the app's calls: a bar under the tabs, one page wide, that follows the pager's
// scroll offset. setViewPager only binds the pager and does NOT take over its single page-change
// listener (TabPageIndicator holds that); the callbacks arrive through the chain
// TabPageIndicator -> this -> the listener given to setOnPageChangeListener.
// setFades(true) fades the bar out while the pager is idle.
package com.viewpagerindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class UnderlinePageIndicatorEx extends View implements ViewPager.OnPageChangeListener {

    private static final int FADE_DELAY = 300;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;
    private boolean mFades = true;
    private int mScrollState;
    private int mCurrentPage;
    private float mPositionOffset;

    /**
     * The bar drops to alpha 0 in one step, whereas ViewPagerIndicator's UnderlinePageIndicator
     * fades it out gradually over its fade length.
     */
    private final Runnable mFadeRunnable = new Runnable() {
        @Override
        public void run() {
            if (mFades) {
                mPaint.setAlpha(0);
                invalidate();
            }
        }
    };

    public UnderlinePageIndicatorEx(Context context) {
        this(context, null);
    }

    public UnderlinePageIndicatorEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The color is fixed and attrs are ignored, whereas UnderlinePageIndicator reads its
        // color, fading, fade delay and fade length from style attributes.
        mPaint.setColor(0xFF33B5E5);
    }

    public void setFades(boolean fades) {
        if (fades != mFades) {
            mFades = fades;
            removeCallbacks(mFadeRunnable);
            mPaint.setAlpha(255);
            if (fades) {
                postDelayed(mFadeRunnable, FADE_DELAY);
            }
            invalidate();
        }
    }

    /** Binds the pager for drawing only; the pager's listener is left to TabPageIndicator. */
    public void setViewPager(ViewPager viewPager) {
        if (viewPager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        mViewPager = viewPager;
        mCurrentPage = viewPager.getCurrentItem();
        mPositionOffset = 0;
        invalidate();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return;
        }
        int count = mViewPager.getAdapter().getCount();
        if (count == 0) {
            return;
        }
        int left = getPaddingLeft();
        float pageWidth = (getWidth() - left - getPaddingRight()) / (float) count;
        float lineLeft = left + pageWidth * (mCurrentPage + mPositionOffset);
        canvas.drawRect(lineLeft, getPaddingTop(), lineLeft + pageWidth,
                getHeight() - getPaddingBottom(), mPaint);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        mCurrentPage = position;
        mPositionOffset = positionOffset;
        if (mFades) {
            removeCallbacks(mFadeRunnable);
            mPaint.setAlpha(255);
            if (positionOffsetPixels == 0 && mScrollState == ViewPager.SCROLL_STATE_IDLE) {
                postDelayed(mFadeRunnable, FADE_DELAY);
            }
        }
        invalidate();
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        if (mScrollState == ViewPager.SCROLL_STATE_IDLE) {
            mCurrentPage = position;
            mPositionOffset = 0;
            invalidate();
        }
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        mScrollState = state;
        if (mFades && state == ViewPager.SCROLL_STATE_IDLE) {
            removeCallbacks(mFadeRunnable);
            postDelayed(mFadeRunnable, FADE_DELAY);
        }
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }
}
