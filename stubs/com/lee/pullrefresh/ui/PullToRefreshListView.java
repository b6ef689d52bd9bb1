// Stand-in for Li Hong's PullToRefresh library (com.lee.pullrefresh.ui.PullToRefreshListView),
// written from the app's calls: a PullToRefreshBase around a ListView. With scroll loading enabled
// a footer row shows "loading" and OnRefreshListener.onPullUpToRefresh is called when the list
// stops at its last row while more data is expected; setHasMoreData(false) shows "no more data"
// and stops it. The ListView chains an OnScrollListener that callers set on it.
package com.lee.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    private ListView mListView;
    private LinearLayout mFooterContent;
    private ProgressBar mFooterProgress;
    private TextView mFooterText;
    private boolean mHasMoreData = true;

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        RefreshListView listView = new RefreshListView(context);
        mListView = listView;

        // The footer row is added once, before any adapter; its content shows only while loading
        // or when there is no more data. It is not selectable, so it never reaches item clicks.
        FrameLayout footer = new FrameLayout(context);
        float density = context.getResources().getDisplayMetrics().density;
        mFooterContent = new LinearLayout(context);
        mFooterContent.setOrientation(LinearLayout.HORIZONTAL);
        mFooterContent.setGravity(Gravity.CENTER);
        mFooterContent.setMinimumHeight((int) (50 * density));
        mFooterProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mFooterText = new TextView(context);
        int pad = (int) (8 * density);
        mFooterText.setPadding(pad, 0, pad, 0);
        mFooterContent.addView(mFooterProgress);
        mFooterContent.addView(mFooterText);
        mFooterContent.setVisibility(View.GONE);
        footer.addView(mFooterContent, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footer, null, false);
        return listView;
    }

    @Override
    public void setScrollLoadEnabled(boolean scrollLoadEnabled) {
        super.setScrollLoadEnabled(scrollLoadEnabled);
        updateFooter();
    }

    /** false: the footer says there is no more data and scroll loading stops. */
    public void setHasMoreData(boolean hasMoreData) {
        mHasMoreData = hasMoreData;
        updateFooter();
    }

    @Override
    protected void startPullDownRefresh() {
        // A refresh reloads from the first page, so loading more is possible again.
        if (!isPullRefreshing()) {
            mHasMoreData = true;
            updateFooter();
        }
        super.startPullDownRefresh();
    }

    @Override
    protected void startPullUpRefresh() {
        if (isPullLoading()) {
            return;
        }
        super.startPullUpRefresh();
        updateFooter();
    }

    @Override
    public void onPullUpRefreshComplete() {
        super.onPullUpRefreshComplete();
        updateFooter();
    }

    private void updateFooter() {
        if (mFooterContent == null) {
            return;
        }
        if (isScrollLoadEnabled() && !mHasMoreData) {
            mFooterProgress.setVisibility(View.GONE);
            mFooterText.setText("没有更多数据了");
            mFooterContent.setVisibility(View.VISIBLE);
        } else if (isPullLoading()) {
            mFooterProgress.setVisibility(View.VISIBLE);
            mFooterText.setText("正在加载...");
            mFooterContent.setVisibility(View.VISIBLE);
        } else {
            mFooterContent.setVisibility(View.GONE);
        }
    }

    @Override
    protected boolean isReadyForPullDown() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        return mListView.getFirstVisiblePosition() == 0
                && mListView.getChildAt(0).getTop() >= mListView.getPaddingTop();
    }

    @Override
    protected boolean isReadyForPullUp() {
        Adapter adapter = mListView.getAdapter();
        if (adapter == null || adapter.isEmpty() || mListView.getChildCount() == 0) {
            return true;
        }
        // The last row (the footer) is on screen and the list cannot scroll further down.
        if (mListView.getLastVisiblePosition() >= adapter.getCount() - 1) {
            View last = mListView.getChildAt(mListView.getChildCount() - 1);
            return last != null
                    && last.getBottom() <= mListView.getHeight() - mListView.getPaddingBottom();
        }
        return false;
    }

    private void onListScrollStateChanged(int scrollState) {
        if (isScrollLoadEnabled() && mHasMoreData && !isPullLoading() && !isPullRefreshing()
                && (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE
                        || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
                && isReadyForPullUp()) {
            startPullUpRefresh();
        }
    }

    /** ListView that reports scroll states to the refresh logic and to the caller's listener. */
    private class RefreshListView extends ListView implements AbsListView.OnScrollListener {
        private AbsListView.OnScrollListener mUserScrollListener;

        RefreshListView(Context context) {
            super(context);
            super.setOnScrollListener(this);
        }

        @Override
        public void setOnScrollListener(AbsListView.OnScrollListener l) {
            mUserScrollListener = l;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            onListScrollStateChanged(scrollState);
            if (mUserScrollListener != null) {
                mUserScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                int totalItemCount) {
            if (mUserScrollListener != null) {
                mUserScrollListener.onScroll(view, firstVisibleItem, visibleItemCount,
                        totalItemCount);
            }
        }
    }
}
