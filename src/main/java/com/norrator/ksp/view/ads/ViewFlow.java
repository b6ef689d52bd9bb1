/*
 * loadedViews holds the buffer in the same order as the child views, and onLayout puts child i at
 * x = i × width, so showing page i means scrollX = i × width. A swipe or timer tick calls
 * snapToScreen, which animates the Scroller toward nextScreen. When the animation ends,
 * computeScroll commits it and postViewSwitched shifts the buffer, rescrolls to the same view's
 * new slot and notifies. setSelection rebuilds the whole buffer instead. Auto flow is a message
 * that re-posts itself on the main looper.
 */
package com.norrator.ksp.view.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Horizontal, page-by-page flow of adapter views. Only the current view and up to sideBuffer
 * views on each side are loaded; views leaving the buffer are handed back to the adapter as
 * convert views. Pages change by swipe, by setSelection, or every few seconds while the auto-flow
 * timer runs. Each switch is reported to the ViewSwitchListener and the FlowIndicator.
 */
public class ViewFlow extends AdapterView<Adapter> {

	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	/**
	 * Fling threshold in pixels per second, the units computeCurrentVelocity(1000) gives.
	 */
	private static final int SNAP_VELOCITY = 1000;
	private static final int INVALID_SCREEN = -1;
	private static final int TOUCH_STATE_REST = 0;
	private static final int TOUCH_STATE_SCROLLING = 1;
	private static final int MSG_AUTO_FLOW = 1;
	private static final long AUTO_FLOW_INTERVAL = 3000;

	private final LinkedList<View> loadedViews = new LinkedList<View>();
	private Adapter adapter;
	/**
	 * Views kept on each side of the current one; the default of 2 loads up to 5 views.
	 */
	private int sideBuffer = 2;
	/** Index of the shown view in loadedViews, and its position in the adapter. */
	private int currentBufferIndex;
	private int currentAdapterIndex;
	/**
	 * Child index the scroll is aligned to. It equals currentBufferIndex at rest, and during a
	 * snap it keeps the old value until computeScroll commits nextScreen.
	 */
	private int currentScreen;
	/**
	 * Target child of the snap in progress, or INVALID_SCREEN when none is pending; computeScroll
	 * acts on it once the scroller finishes.
	 */
	private int nextScreen = INVALID_SCREEN;
	/**
	 * Signed number of pages of the last snap, handed to postViewSwitched.
	 */
	private int lastScrollDirection;

	private Scroller scroller;
	private VelocityTracker velocityTracker;
	private int touchState = TOUCH_STATE_REST;
	private float lastMotionX;
	private int touchSlop;
	private int maximumVelocity;

	private ViewSwitchListener viewSwitchListener;
	private FlowIndicator indicator;
	private boolean autoFlow = false;

	/**
	 * Each message advances one page unless a touch is in progress, then posts the next one. The
	 * chain runs until autoFlow is cleared, and touch-down removes the pending message to pause
	 * it.
	 */
	private final Handler autoFlowHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (autoFlow) {
				if (touchState == TOUCH_STATE_REST) {
					// On the last loaded view the clamp in snapToScreen keeps the target where it
					// is, giving direction 0, so the flow stops at the end and does not wrap.
					snapToScreen(currentScreen + 1);
				}
				sendEmptyMessageDelayed(MSG_AUTO_FLOW, AUTO_FLOW_INTERVAL);
			}
		}
	};

	public ViewFlow(Context context) {
		super(context);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ViewFlow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		scroller = new Scroller(getContext());
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		touchSlop = configuration.getScaledTouchSlop();
		maximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	public void setmSideBuffer(int sideBuffer) {
		this.sideBuffer = sideBuffer;
	}

	public void setOnViewSwitchListener(ViewSwitchListener listener) {
		this.viewSwitchListener = listener;
	}

	public void setFlowIndicator(FlowIndicator flowIndicator) {
		indicator = flowIndicator;
		// Links both ways so the indicator can query this view.
		indicator.setViewFlow(this);
	}

	public void startAutoFlowTimer() {
		autoFlow = true;
		// Removing first keeps a single pending message when the timer is started more than once.
		autoFlowHandler.removeMessages(MSG_AUTO_FLOW);
		autoFlowHandler.sendEmptyMessageDelayed(MSG_AUTO_FLOW, AUTO_FLOW_INTERVAL);
	}

	public void stopAutoFlowTimer() {
		autoFlow = false;
		autoFlowHandler.removeMessages(MSG_AUTO_FLOW);
	}

	@Override
	public Adapter getAdapter() {
		return adapter;
	}

	@Override
	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		// A null or empty adapter clears every loaded view instead of selecting.
		if (adapter != null && adapter.getCount() > 0) {
			setSelection(0);
		} else {
			for (View v : loadedViews) {
				removeViewInLayout(v);
			}
			loadedViews.clear();
			requestLayout();
		}
	}

	@Override
	public View getSelectedView() {
		// An empty buffer returns null instead of throwing.
		return currentBufferIndex < loadedViews.size() ? loadedViews.get(currentBufferIndex) : null;
	}

	/**
	 * Shows the adapter view at position at once, rebuilding the buffer around it.
	 */
	@Override
	public void setSelection(int position) {
		// Cancels any snap in progress so computeScroll cannot later apply a stale nextScreen to
		// the new buffer.
		nextScreen = INVALID_SCREEN;
		scroller.forceFinished(true);
		if (adapter == null) {
			return;
		}
		// Clamps into range: with 3 items, position 7 becomes 2.
		position = Math.max(0, Math.min(position, adapter.getCount() - 1));
		List<View> recycled = new ArrayList<View>();
		// Every loaded view is detached and kept as a convert view for the rebuild.
		while (!loadedViews.isEmpty()) {
			View v = loadedViews.removeFirst();
			detachViewFromParent(v);
			recycled.add(v);
		}
		View current = makeAndAddView(position, true, takeFirst(recycled));
		loadedViews.addLast(current);
		// Adds views left and right one step at a time. Position 3 of 5 with sideBuffer 2 gives
		// [1, 2, 3, 4] with the current view at buffer index 2; position 0 gives [0, 1, 2] at
		// index 0.
		for (int offset = 1; offset <= sideBuffer; offset++) {
			int left = position - offset;
			int right = position + offset;
			if (left >= 0) {
				loadedViews.addFirst(makeAndAddView(left, false, takeFirst(recycled)));
			}
			if (right < adapter.getCount()) {
				loadedViews.addLast(makeAndAddView(right, true, takeFirst(recycled)));
			}
		}
		// Convert views left over after the rebuild are removed for good.
		for (View v : recycled) {
			removeDetachedView(v, false);
		}
		currentBufferIndex = loadedViews.indexOf(current);
		currentAdapterIndex = position;
		currentScreen = currentBufferIndex;
		// Before the first layout the width is 0; onLayout scrolls again once the size is known.
		scrollTo(currentScreen * getWidth(), 0);
		requestLayout();
		notifySwitched(current);
	}

	private static View takeFirst(List<View> views) {
		return views.isEmpty() ? null : views.remove(0);
	}

	private View makeAndAddView(int position, boolean addToEnd, View convertView) {
		View child = adapter.getView(position, convertView, this);
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// Index -1 appends and 0 prepends, so the child order stays the same as loadedViews.
		int index = addToEnd ? -1 : 0;
		// When the adapter returns the convert view itself, it is only reattached. Otherwise the
		// unused convert view is discarded and the new view added.
		if (convertView != null && child == convertView) {
			attachViewToParent(child, index, params);
		} else {
			if (convertView != null) {
				removeDetachedView(convertView, false);
			}
			addViewInLayout(child, index, params, true);
		}
		return child;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		// Every child is measured exactly as wide as this view, which the page arithmetic scrollX
		// = page × getWidth relies on.
		int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(childWidthSpec, heightMeasureSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// An exact height spec is used as given; otherwise the height is the tallest child's.
		int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY
				? MeasureSpec.getSize(heightMeasureSpec) : maxHeight;
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childLeft = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() != View.GONE) {
				int childWidth = child.getMeasuredWidth();
				child.layout(childLeft, 0, childLeft + childWidth, child.getMeasuredHeight());
				childLeft += childWidth;
			}
		}
		// Keeps the shown view in place when the buffer or the size changed.
		if (scroller.isFinished() && touchState == TOUCH_STATE_REST) {
			scrollTo(currentScreen * (r - l), 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			finishSnap();
			lastMotionX = ev.getX();
			touchState = TOUCH_STATE_REST;
			// A touch pauses auto flow until the gesture ends.
			autoFlowHandler.removeMessages(MSG_AUTO_FLOW);
			break;
		case MotionEvent.ACTION_MOVE:
			startScrollingIfMoved(ev.getX());
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			touchState = TOUCH_STATE_REST;
			resumeAutoFlow();
			break;
		}
		// Returns true only once a horizontal move passes touchSlop; from then on this view takes
		// the gesture from its children, and taps still reach them.
		return touchState != TOUCH_STATE_REST;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (getChildCount() == 0) {
			return false;
		}
		trackVelocity(ev);
		float x = ev.getX();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			finishSnap();
			lastMotionX = x;
			touchState = TOUCH_STATE_REST;
			autoFlowHandler.removeMessages(MSG_AUTO_FLOW);
			return true;
		case MotionEvent.ACTION_MOVE:
			startScrollingIfMoved(x);
			if (touchState == TOUCH_STATE_SCROLLING) {
				// A finger moving left gives a positive delta and scrolls toward later pages. The
				// clamp to [0, (children − 1) × width] stops the drag at the edges of the loaded
				// buffer.
				int deltaX = (int) (lastMotionX - x);
				lastMotionX = x;
				int maxScroll = (getChildCount() - 1) * getWidth();
				int target = Math.max(0, Math.min(maxScroll, getScrollX() + deltaX));
				scrollTo(target, 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (touchState == TOUCH_STATE_SCROLLING) {
				// A positive velocity means the finger moved right, toward the previous page. At
				// 1500 px/s it goes back one page; at 500 px/s it snaps to the nearest page.
				velocityTracker.computeCurrentVelocity(1000, maximumVelocity);
				int velocityX = (int) velocityTracker.getXVelocity();
				if (velocityX > SNAP_VELOCITY && currentScreen > 0) {
					snapToScreen(currentScreen - 1);
				} else if (velocityX < -SNAP_VELOCITY && currentScreen < getChildCount() - 1) {
					snapToScreen(currentScreen + 1);
				} else {
					snapToDestination();
				}
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			snapToDestination();
			endTouch();
			return true;
		}
		return true;
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		velocityTracker.addMovement(ev);
	}

	private void startScrollingIfMoved(float x) {
		if (touchState == TOUCH_STATE_REST && Math.abs(x - lastMotionX) > touchSlop) {
			touchState = TOUCH_STATE_SCROLLING;
			lastMotionX = x;
			if (getParent() != null) {
				// Stops ancestors from taking over the gesture once the horizontal drag has begun.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
		}
	}

	private void endTouch() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		touchState = TOUCH_STATE_REST;
		resumeAutoFlow();
	}

	private void resumeAutoFlow() {
		if (autoFlow) {
			startAutoFlowTimer();
		}
	}

	/** A touch during a page animation completes the page change at once. */
	private void finishSnap() {
		if (!scroller.isFinished()) {
			scroller.abortAnimation();
			// Aborting moves the scroller to its end. computeScroll then sees it finished and
			// commits nextScreen, so the buffer shifts before the new gesture starts.
			computeScroll();
		}
	}

	private void snapToDestination() {
		int width = getWidth();
		if (width > 0) {
			// Rounds to the nearest page: width 720 and scrollX 1100 give 1460 / 720 = 2, while
			// scrollX 1000 gives 1360 / 720 = 1.
			snapToScreen((getScrollX() + width / 2) / width);
		}
	}

	private void snapToScreen(int whichScreen) {
		// A new snap is ignored while one is still running.
		if (!scroller.isFinished() || getChildCount() == 0) {
			return;
		}
		whichScreen = Math.max(0, Math.min(whichScreen, getChildCount() - 1));
		lastScrollDirection = whichScreen - currentScreen;
		nextScreen = whichScreen;
		int delta = whichScreen * getWidth() - getScrollX();
		// The animation takes 2 ms per pixel, so one 720 px page takes 1440 ms.
		scroller.startScroll(getScrollX(), 0, delta, 0, Math.abs(delta) * 2);
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			scrollTo(scroller.getCurrX(), scroller.getCurrY());
			postInvalidate();
		} else if (nextScreen != INVALID_SCREEN) {
			// Clamped again in case the number of children changed during the animation.
			currentScreen = Math.max(0, Math.min(nextScreen, getChildCount() - 1));
			nextScreen = INVALID_SCREEN;
			postViewSwitched(lastScrollDirection);
		}
	}

	@Override
	protected void onScrollChanged(int h, int v, int oldh, int oldv) {
		super.onScrollChanged(h, v, oldh, oldv);
		if (indicator != null) {
			// Scroll offset in the adapter's coordinates, not the buffer's.
			int shift = (currentAdapterIndex - currentBufferIndex) * getWidth();
			indicator.onScrolled(h + shift, v, oldh + shift, oldv);
		}
	}

	/**
	 * After a page change, moves the buffer one view along per page scrolled: loads the next view
	 * on the side scrolled to and recycles the one that fell out on the other side.
	 */
	private void postViewSwitched(int direction) {
		// A snap back to the same page changes nothing and notifies no one.
		if (direction == 0) {
			return;
		}
		if (direction > 0) {
			currentAdapterIndex++;
			currentBufferIndex++;
			View recycled = null;
			// The first view is dropped only once sideBuffer views lie left of the new position.
			// With sideBuffer 2, going from 2 to 3 drops view 0, while going from 0 to 1 drops
			// nothing.
			if (currentAdapterIndex > sideBuffer) {
				recycled = loadedViews.removeFirst();
				detachViewFromParent(recycled);
				// Removing the head shifts every buffer index down by one.
				currentBufferIndex--;
			}
			int newIndex = currentAdapterIndex + sideBuffer;
			if (newIndex < adapter.getCount()) {
				loadedViews.addLast(makeAndAddView(newIndex, true, recycled));
			} else if (recycled != null) {
				removeDetachedView(recycled, false);
			}
		} else {
			currentAdapterIndex--;
			currentBufferIndex--;
			View recycled = null;
			// The last view is dropped only when more than sideBuffer items lie right of the new
			// position. With 10 items, going from 8 back to 7 keeps views 8 and 9 and adds view 5.
			if (adapter.getCount() - 1 - currentAdapterIndex > sideBuffer) {
				recycled = loadedViews.removeLast();
				detachViewFromParent(recycled);
			}
			int newIndex = currentAdapterIndex - sideBuffer;
			if (newIndex >= 0) {
				loadedViews.addFirst(makeAndAddView(newIndex, false, recycled));
				// Prepending shifts every buffer index up by one.
				currentBufferIndex++;
			} else if (recycled != null) {
				removeDetachedView(recycled, false);
			}
		}
		// A snap spanning several pages, which snapToDestination can produce after a long drag, is
		// replayed one page at a time. Only the last step rescrolls and notifies.
		if (Math.abs(direction) > 1) {
			postViewSwitched(direction - Integer.signum(direction));
			return;
		}
		currentScreen = currentBufferIndex;
		// The children moved within the buffer, so the scroll is realigned to the current view's
		// new slot to keep it on screen.
		scrollTo(currentScreen * getWidth(), 0);
		requestLayout();
		notifySwitched(loadedViews.get(currentBufferIndex));
	}

	private void notifySwitched(View view) {
		if (indicator != null) {
			indicator.onSwitched(view, currentAdapterIndex);
		}
		if (viewSwitchListener != null) {
			viewSwitchListener.onSwitched(view, currentAdapterIndex);
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Auto flow resumes on attach only if it was running before.
		resumeAutoFlow();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Only the pending message goes; autoFlow stays set, so the timer restarts when the view
		// is attached again.
		autoFlowHandler.removeMessages(MSG_AUTO_FLOW);
	}
}
