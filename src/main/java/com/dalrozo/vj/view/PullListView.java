/*
 * Extends ListView with two state machines, one driven by touch and one by scrolling. pullState
 * follows a downward drag from the top through pull, release and refreshing. It moves the header
 * through its top padding and calls the refresh listener on release. The owner must call
 * onRefreshComplete to fold the header away. loadState guards the footer: when the list stops at
 * its last row, the state becomes loading and the load-more listener is called. No new request is
 * made until the owner calls setLoadState.
 */
package com.dalrozo.vj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView with a pull-down header that asks for a refresh and a footer that asks for more
 * when the list comes to rest at its end. The header is the list's first row, so adapter item i is
 * at list position i + 1.
 */
public class PullListView extends ListView implements AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnGetMoreListener {
		void onLoadMore();
	}

	/** setLoadState: a load has ended (more may be asked for). */
	public static final int LOAD_DONE = 1;
	/** setLoadState: a load has failed. */
	public static final int LOAD_FAILED = 2;
	/**
	 * Only this view can enter this state. It is also the starting state, so no load-more fires
	 * before the first setLoadState.
	 */
	private static final int LOADING = 0;

	private static final int PULL_DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;

	private LinearLayout headerView;
	private TextView headerText;
	private TextView footerText;
	/**
	 * 50dp in pixels. It is the header's row height, the drag distance that arms a refresh and the
	 * footer's height. For example, on a density-2 screen it is 100 px.
	 */
	private int headerHeight;
	private int pullState = PULL_DONE;
	private int loadState = LOADING;
	private boolean tracking;
	private float startY;

	private OnRefreshListener refreshListener;
	private OnGetMoreListener getMoreListener;

	public PullListView(Context context) {
		super(context);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PullListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		headerHeight = (int) (50 * density);

		headerView = new LinearLayout(context);
		headerText = new TextView(context);
		headerText.setGravity(Gravity.CENTER);
		headerText.setText("下拉刷新");
		headerView.addView(headerText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		headerView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		// A top padding of minus the header's height hides it while it stays the list's first row.
		setHeaderPadding(-headerHeight);
		// Added in the constructor, so it comes before setAdapter, which older ListView versions
		// require for header views.
		addHeaderView(headerView, null, false);

		footerText = new TextView(context);
		footerText.setGravity(Gravity.CENTER);
		footerText.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight));
		addFooterView(footerText, null, false);
		showLoadState();

		setOnScrollListener(this);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		refreshListener = listener;
	}

	public void setOnGetMoreListener(OnGetMoreListener listener) {
		getMoreListener = listener;
	}

	/**
	 * LOAD_DONE (1) or LOAD_FAILED (2): the load asked for has ended.
	 */
	public void setLoadState(int state) {
		loadState = state;
		showLoadState();
	}

	/**
	 * Folds the header away after a refresh.
	 */
	public void onRefreshComplete() {
		pullState = PULL_DONE;
		setHeaderPadding(-headerHeight);
		headerText.setText("下拉刷新");
	}

	private void showLoadState() {
		if (loadState == LOADING) {
			footerText.setText("正在加载...");
		} else if (loadState == LOAD_FAILED) {
			footerText.setText("加载失败");
		} else {
			footerText.setText("加载完成");
		}
	}

	private void setHeaderPadding(int top) {
		headerView.setPadding(0, top, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Tracking starts only when the header row is showing, so a drag in the middle of the
			// list never pulls.
			if (getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// A drag that began lower down starts tracking once it scrolls the header into view,
			// and distance is measured from that point.
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			if (tracking && pullState != REFRESHING) {
				// Half the finger travel, so the header follows at half speed. For example, a 200
				// px drag gives 100, which arms a refresh when the header is 100 px tall.
				int distance = (int) ((ev.getY() - startY) / 2);
				if (distance > 0 && getFirstVisiblePosition() == 0) {
					// The padding grows from −headerHeight toward 0 and beyond, so the header
					// slides in and can stretch past its own height.
					setHeaderPadding(distance - headerHeight);
					if (distance >= headerHeight) {
						pullState = RELEASE_TO_REFRESH;
						headerText.setText("松开刷新");
					} else {
						pullState = PULL_TO_REFRESH;
						headerText.setText("下拉刷新");
					}
				} else if (pullState != PULL_DONE) {
					pullState = PULL_DONE;
					setHeaderPadding(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (pullState == RELEASE_TO_REFRESH) {
				pullState = REFRESHING;
				// A padding of 0 keeps the whole header shown while the refresh runs.
				setHeaderPadding(0);
				headerText.setText("正在刷新...");
				if (refreshListener != null) {
					refreshListener.onRefresh();
				}
			} else if (pullState == PULL_TO_REFRESH) {
				pullState = PULL_DONE;
				setHeaderPadding(-headerHeight);
			}
			break;
		}
		// The event is always passed on, so normal scrolling keeps working during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// getCount includes the header and the footer, so count − 1 is the footer. The request
		// fires when scrolling stops with the footer on screen.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1
				&& loadState != LOADING && pullState != REFRESHING && getMoreListener != null) {
			// Set before calling the listener, so later scrolls cannot ask again until
			// setLoadState is called.
			loadState = LOADING;
			showLoadState();
			getMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
