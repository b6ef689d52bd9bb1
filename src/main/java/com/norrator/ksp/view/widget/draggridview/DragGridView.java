/*
 * A long press copies the pressed item into a bitmap and records where the finger holds it; each
 * later move is mapped to the grid position under the finger, the adapter is asked to reorder
 * toward it and hide that slot, and dispatchDraw paints the copy at the finger. dispatchTouchEvent
 * saves the coordinates of every event before any other handler runs, and startDrag, onTouchEvent
 * and dispatchDraw all read them. dragPosition doubles as the drag flag: INVALID_POSITION means no
 * drag is under way.
 */
package com.norrator.ksp.view.widget.draggridview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView whose items can be reordered by dragging: a long press lifts the item, which then
 * follows the finger drawn over the grid. While it moves, the adapter (a DragGridBaseAdapter)
 * reorders its items so the lifted item's slot follows the finger and keeps that slot hidden;
 * the OnRearrangeListener hears each move.
 */
public class DragGridView extends GridView {

	private DragGridBaseAdapter dragAdapter;
	private OnRearrangeListener onRearrangeListener;
	private final Paint dragPaint = new Paint();
	private Bitmap dragBitmap;
	/**
	 * The slot the lifted item occupies now, moved on each reorder; INVALID_POSITION when no drag
	 * runs.
	 */
	private int dragPosition = INVALID_POSITION;
	private int touchX, touchY;
	/** Where in the lifted item the finger holds it. */
	private int offsetX, offsetY;

	public DragGridView(Context context) {
		super(context);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// 200 of 255 leaves the floating copy partly see-through.
		dragPaint.setAlpha(200);
		setOnItemLongClickListener(new OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return startDrag(view, position);
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		super.setAdapter(adapter);
		// Any other adapter leaves this null, and startDrag then declines every long press, so the
		// grid acts as a plain GridView.
		dragAdapter = adapter instanceof DragGridBaseAdapter ? (DragGridBaseAdapter) adapter : null;
	}

	public void setOnRearrangeListener(OnRearrangeListener listener) {
		this.onRearrangeListener = listener;
	}

	private boolean startDrag(View view, int position) {
		if (dragAdapter == null) {
			return false;
		}
		view.setDrawingCacheEnabled(true);
		Bitmap cache = view.getDrawingCache();
		// The cache is copied because it is destroyed just below; if no cache could be built the
		// drag still runs but nothing floats.
		dragBitmap = cache == null ? null : Bitmap.createBitmap(cache);
		view.destroyDrawingCache();
		view.setDrawingCacheEnabled(false);
		// Example: a press at (130, 250) on an item whose left and top are (100, 200) gives an
		// offset of (30, 50), so the copy is drawn at the finger minus (30, 50) and stays under it
		// at the same point.
		offsetX = touchX - view.getLeft();
		offsetY = touchY - view.getTop();
		dragPosition = position;
		// Keeps a scrolling parent from taking the gesture during the drag.
		getParent().requestDisallowInterceptTouchEvent(true);
		dragAdapter.onStartAnima(position);
		dragAdapter.setHideItem(position);
		invalidate();
		return true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Saved before the base class handles the event, so the long-press handler and
		// onTouchEvent see this event's coordinates.
		touchX = (int) ev.getX();
		touchY = (int) ev.getY();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			// Example: dragging from slot 2 over slot 5 reorders (2, 5), hides 5, makes 5 the drag
			// position and reports (2, 5); over a gap between cells the result is INVALID_POSITION
			// and nothing moves.
			int target = pointToPosition(touchX, touchY);
			if (target != INVALID_POSITION && target != dragPosition) {
				int old = dragPosition;
				dragAdapter.reorderItems(old, target);
				dragAdapter.setHideItem(target);
				dragPosition = target;
				if (onRearrangeListener != null) {
					onRearrangeListener.onRearrange(old, target);
				}
			}
			// Redrawn even without a reorder so the copy keeps following the finger.
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			stopDrag();
			break;
		}
		// Every event is consumed during a drag, so the grid neither scrolls nor clicks.
		return true;
	}

	private void stopDrag() {
		// The old position is kept for onEndAnima after the flag is cleared.
		int position = dragPosition;
		dragPosition = INVALID_POSITION;
		if (dragBitmap != null) {
			dragBitmap.recycle();
			dragBitmap = null;
		}
		dragAdapter.setHideItem(INVALID_POSITION);
		dragAdapter.onEndAnima(position);
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// Drawn after the children so the copy floats above them.
		super.dispatchDraw(canvas);
		if (dragBitmap != null) {
			canvas.drawBitmap(dragBitmap, touchX - offsetX, touchY - offsetY, dragPaint);
		}
	}
}
