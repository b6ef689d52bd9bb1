// Stand-in for Li Hong's PullToRefresh library (com.lee.pullrefresh.ui.PullToRefreshBase), written
// from the app's calls: a vertical LinearLayout holding a header and the refreshable view. Dragging
// down at the top of the content opens the header; releasing past its height starts a refresh and
// calls OnRefreshListener.onPullDownToRefresh until onPullDownRefreshComplete() closes it again.
// Plain views only, no library resources.
package com.lee.pullrefresh.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public interface OnRefreshListener<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    /** A drag moves the header by this fraction of the finger's travel. */
    private static final float OFFSET_RADIO = 0.5f;

    private final T mRefreshableView;
    private final LinearLayout mHeader;
    private final TextView mHeaderText;
    private final ProgressBar mHeaderProgress;
    private final int mRefreshHeight;
    private final int mTouchSlop;

    private OnRefreshListener<T> mRefreshListener;
    private boolean mPullRefreshEnabled = true;
    private boolean mPullLoadEnabled = false;
    private boolean mScrollLoadEnabled = false;
    private boolean mPullDownRefreshing = false;
    private boolean mPullUpRefreshing = false;

    private float mLastY = -1;
    private float mDownY = -1;
    private int mDragMode = 0; // 0 none, 1 pulling the header down, 2 pulling up at the bottom
    private ValueAnimator mAnimator;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        mRefreshHeight = (int) (60 * density);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        mHeader = new LinearLayout(context);
        mHeader.setOrientation(HORIZONTAL);
        mHeader.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        mHeaderProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mHeaderProgress.setVisibility(View.GONE);
        mHeaderText = new TextView(context);
        mHeaderText.setGravity(Gravity.CENTER);
        mHeaderText.setMinHeight(mRefreshHeight);
        int pad = (int) (8 * density);
        mHeaderText.setPadding(pad, 0, pad, 0);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        mHeader.addView(mHeaderProgress, lp);
        mHeader.addView(mHeaderText, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, mRefreshHeight));
        addView(mHeader, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));

        mRefreshableView = createRefreshableView(context, attrs);
        addView(mRefreshableView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    /** Creates the content view (for example the ListView). */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the content is scrolled to its top, so a drag down should open the header. */
    protected abstract boolean isReadyForPullDown();

    /** True when the content is scrolled to its end. */
    protected abstract boolean isReadyForPullUp();

    public T getRefreshableView() {
        return mRefreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener<T> refreshListener) {
        mRefreshListener = refreshListener;
    }

    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        mPullRefreshEnabled = pullRefreshEnabled;
    }

    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        mPullLoadEnabled = pullLoadEnabled;
    }

    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        mScrollLoadEnabled = scrollLoadEnabled;
    }

    public boolean isScrollLoadEnabled() {
        return mScrollLoadEnabled;
    }

    public boolean isPullRefreshing() {
        return mPullDownRefreshing;
    }

    public boolean isPullLoading() {
        return mPullUpRefreshing;
    }

    /** Closes the header after a pull-down refresh. */
    public void onPullDownRefreshComplete() {
        if (mPullDownRefreshing) {
            mPullDownRefreshing = false;
            mHeaderProgress.setVisibility(View.GONE);
            smoothHeaderTo(0);
        }
    }

    /** Ends a load started at the bottom. */
    public void onPullUpRefreshComplete() {
        mPullUpRefreshing = false;
    }

    /** Starts the pull-down refresh: the header stays open showing progress until completion. */
    protected void startPullDownRefresh() {
        if (mPullDownRefreshing) {
            return;
        }
        mPullDownRefreshing = true;
        mHeaderProgress.setVisibility(View.VISIBLE);
        mHeaderText.setText("正在刷新...");
        smoothHeaderTo(mRefreshHeight);
        if (mRefreshListener != null) {
            mRefreshListener.onPullDownToRefresh(this);
        }
    }

    /** Starts a load of more data at the bottom; subclasses show their footer. */
    protected void startPullUpRefresh() {
        if (mPullUpRefreshing) {
            return;
        }
        mPullUpRefreshing = true;
        if (mRefreshListener != null) {
            mRefreshListener.onPullUpToRefresh(this);
        }
    }

    private int getHeaderHeight() {
        return mHeader.getLayoutParams().height;
    }

    private void setHeaderHeight(int height) {
        ViewGroup.LayoutParams lp = mHeader.getLayoutParams();
        lp.height = Math.max(0, height);
        mHeader.setLayoutParams(lp);
        if (!mPullDownRefreshing) {
            mHeaderText.setText(lp.height >= mRefreshHeight ? "松开立即刷新" : "下拉可以刷新");
        }
    }

    private void smoothHeaderTo(int height) {
        if (mAnimator != null) {
            mAnimator.cancel();
        }
        mAnimator = ValueAnimator.ofInt(getHeaderHeight(), height);
        mAnimator.setDuration(200);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setHeaderHeight((Integer) animation.getAnimatedValue());
            }
        });
        mAnimator.start();
    }

    /** Starts a drag once the finger has moved past the touch slop in a direction that pulls. */
    private void detectDrag(MotionEvent ev) {
        float dy = ev.getY() - mDownY;
        if (mDragMode == 0 && Math.abs(dy) > mTouchSlop) {
            if (mPullRefreshEnabled && dy > 0 && isReadyForPullDown()) {
                mDragMode = 1;
            } else if (mPullLoadEnabled && dy < 0 && isReadyForPullUp()) {
                mDragMode = 2;
            }
            mLastY = ev.getY();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if ((!mPullRefreshEnabled && !mPullLoadEnabled) || mPullDownRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            mLastY = mDownY = ev.getY();
            mDragMode = 0;
            break;
        case MotionEvent.ACTION_MOVE:
            detectDrag(ev);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            mDragMode = 0;
            break;
        }
        return mDragMode != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if ((!mPullRefreshEnabled && !mPullLoadEnabled) || mPullDownRefreshing) {
            return false;
        }
        switch (ev.getAction()) {
        case MotionEvent.ACTION_DOWN:
            // Reached only when the content did not take the touch (e.g. an empty list).
            mLastY = mDownY = ev.getY();
            mDragMode = 0;
            return true;
        case MotionEvent.ACTION_MOVE:
            if (mDragMode == 0) {
                detectDrag(ev);
                return true;
            }
            float dy = ev.getY() - mLastY;
            mLastY = ev.getY();
            if (mDragMode == 1) {
                setHeaderHeight(getHeaderHeight() + (int) (dy * OFFSET_RADIO));
            }
            return true;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            if (mDragMode == 1) {
                if (getHeaderHeight() >= mRefreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
                    startPullDownRefresh();
                } else {
                    smoothHeaderTo(0);
                }
            } else if (mDragMode == 2 && ev.getAction() == MotionEvent.ACTION_UP
                    && mDownY - ev.getY() > mTouchSlop) {
                startPullUpRefresh();
            }
            mDragMode = 0;
            return true;
        }
        return true;
    }
}
