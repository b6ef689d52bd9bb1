/*
 * Draws text items from a WheelAdapter, with the item at currentItem on the middle row and up to
 * three rows either side, all shifted by scrollingOffset. Touches go through a GestureDetector:
 * drags feed doScroll directly, flings start the Scroller, and computeScroll feeds the Scroller's
 * positions into doScroll frame by frame. doScroll moves currentItem whenever the offset passes
 * half a row and reports each change; when motion stops, justify animates the remaining offset
 * back to zero and finishScrolling tells the scroll listeners the turn is over.
 */
package com.norrator.ksp.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import com.norrator.ksp.view.utils.MyColors;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical picker wheel over a WheelAdapter: the current item sits in the middle row between two
 * lines, with neighbours above and below. Dragging or flinging turns the wheel, which then settles
 * on the nearest item. Each change of the current item goes to the OnWheelChangedListeners, the
 * start and end of a turn to the OnWheelScrollListeners.
 */
public class WheelView extends View {

	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int JUSTIFY_DURATION = 300;

	private WheelAdapter adapter;
	private int currentItem = 0;
	private final int visibleItems = DEFAULT_VISIBLE_ITEMS;
	/** Offset in pixels of the items from their rest position, within about half a row. */
	private int scrollingOffset = 0;
	private boolean isScrolling = false;
	/**
	 * Scroller position already passed to doScroll; each fling or settle starts the Scroller at 0,
	 * so this is reset to 0 then and the difference gives the pixels to move per frame.
	 */
	private int lastScrollY;

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint linePaint = new Paint();
	private final int itemHeight;
	private final Scroller scroller;
	private final GestureDetector gestureDetector;
	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		textPaint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(MyColors.WORD_GRAY);
		linePaint.setStrokeWidth(density);
		itemHeight = (int) (40 * density);
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// A touch during a fling or a settle stops the animation where it is, so the
				// finger takes over from that offset.
				if (isScrolling) {
					scroller.forceFinished(true);
				}
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				startScrolling();
				// distanceY is the previous position minus the new one, so it is negated: a finger
				// moving down gives a positive delta and moves the items down.
				doScroll((int) -distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// Limits the fling to the height of all items in either direction; doScroll still
				// stops the wheel at the ends.
				int max = itemHeight * getItemsCount();
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -max, max);
				invalidate();
				return true;
			}
		});
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		scrollingOffset = 0;
		// Clamps the kept index into the range of the new adapter; listeners hear of it only if
		// the clamp changes it.
		setCurrentItem(currentItem);
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCurrentItem(int index) {
		if (adapter == null || getItemsCount() == 0) {
			return;
		}
		// With 10 items, 12 becomes 9 and -3 becomes 0.
		index = Math.max(0, Math.min(index, getItemsCount() - 1));
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			scrollingOffset = 0;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	private int getItemsCount() {
		return adapter == null ? 0 : adapter.getItemsCount();
	}

	private void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	private void startScrolling() {
		if (!isScrolling) {
			isScrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (isScrolling) {
			isScrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		invalidate();
	}

	/**
	 * Moves the items by delta pixels (positive moves them down, towards earlier items), changing
	 * the current item each time a neighbour passes the middle.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		scrollingOffset += delta;
		int item = currentItem;
		// With itemHeight 80, an offset of 130 on item 5 gives item 4 at 50, then item 3 at -30,
		// which is within half a row.
		while (scrollingOffset > itemHeight / 2 && item > 0) {
			item--;
			scrollingOffset -= itemHeight;
		}
		while (scrollingOffset < -itemHeight / 2 && item < count - 1) {
			item++;
			scrollingOffset += itemHeight;
		}
		// The ends stop the wheel.
		scrollingOffset = Math.max(-itemHeight / 2, Math.min(itemHeight / 2, scrollingOffset));
		if (item != currentItem) {
			int old = currentItem;
			currentItem = item;
			notifyChangingListeners(old, currentItem);
		}
		invalidate();
	}

	@Override
	public void computeScroll() {
		if (scroller.computeScrollOffset()) {
			int y = scroller.getCurrY();
			// Passes only the movement since the last frame, since doScroll adds its delta to the
			// offset.
			doScroll(y - lastScrollY);
			lastScrollY = y;
			if (scroller.isFinished()) {
				// When a fling ends the leftover offset is animated away; the settle animation
				// also ends here, then justify finds an offset of 0 and finishes the turn.
				justify();
			} else {
				invalidate();
			}
		}
	}

	/** Settles the wheel on the current item once a drag or fling has ended. */
	private void justify() {
		if (scrollingOffset != 0) {
			lastScrollY = 0;
			// Scrolling by minus the offset makes the doScroll deltas add up to bring the offset
			// back to exactly 0.
			scroller.startScroll(0, 0, 0, -scrollingOffset, JUSTIFY_DURATION);
			invalidate();
		} else {
			finishScrolling();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
			// Keeps a scrolling parent from taking the gesture once the wheel is touched.
			getParent().requestDisallowInterceptTouchEvent(true);
		}
		// A release that the detector does not take as a fling, with no animation running, settles
		// the wheel at once; after a fling, computeScroll settles it instead.
		if (!gestureDetector.onTouchEvent(event) && event.getAction() == MotionEvent.ACTION_UP
				&& scroller.isFinished()) {
			justify();
		}
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
		// Allows about one text size per character of the longest item, at least four; text size
		// 36 px and length 6 give 216 px plus padding.
		int width = (int) (Math.max(maxLength, 4) * textPaint.getTextSize()) + getPaddingLeft() + getPaddingRight();
		// Five rows of itemHeight, so 400 px at density 2.
		int height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float centerY = getHeight() / 2f;
		float centerX = getWidth() / 2f;
		canvas.drawLine(0, centerY - itemHeight / 2f, getWidth(), centerY - itemHeight / 2f, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, linePaint);
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		// One row more than the visible half on each side, so an item sliding in from the edge is
		// drawn while the offset is not zero.
		int half = visibleItems / 2 + 1;
		// Moves the baseline so the text is centred on its row instead of standing on the row's
		// middle line.
		float textCenter = (textPaint.descent() + textPaint.ascent()) / 2;
		for (int i = -half; i <= half; i++) {
			int index = currentItem + i;
			if (index < 0 || index >= count) {
				continue;
			}
			String text = adapter.getItem(index);
			if (text == null) {
				continue;
			}
			float y = centerY + i * itemHeight + scrollingOffset;
			textPaint.setColor(i == 0 ? MyColors.WORD_32 : MyColors.WORD_GRAY);
			canvas.drawText(text, centerX, y - textCenter, textPaint);
		}
	}
}
