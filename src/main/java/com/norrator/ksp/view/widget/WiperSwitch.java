/*
 * Holds a checked flag and draws it as a pill-shaped track, green when on or dragged past halfway
 * and grey otherwise, with a white circle at the left or right end. While the finger drags,
 * dragFraction overrides the flag for drawing only; on release the flag is taken from the drag
 * position, or flipped for a plain tap, and the listener hears only a real change.
 */
package com.norrator.ksp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.norrator.ksp.view.utils.MyColors;

/**
 * On/off switch drawn as a rounded track with a round thumb. A tap or a drag past the middle
 * toggles it and reports the new state to the OnChangedListener; setChecked only sets the state.
 */
public class WiperSwitch extends View {

	public interface OnChangedListener {
		void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
	}

	private boolean checked = false;
	private OnChangedListener listener;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF rect = new RectF();
	/** Thumb position while dragging, as a fraction 0 (off) to 1 (on); -1 when not dragging. */
	private float dragFraction = -1;
	private float downX;
	private boolean moved;

	public WiperSwitch(Context context) {
		super(context);
	}

	public WiperSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public WiperSwitch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
		invalidate();
	}

	public boolean isChecked() {
		return checked;
	}

	public void setOnChangedListener(OnChangedListener listener) {
		this.listener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		setMeasuredDimension(resolveSize((int) (52 * density), widthMeasureSpec),
				resolveSize((int) (30 * density), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight();
		float fraction = dragFraction >= 0 ? dragFraction : (checked ? 1 : 0);
		float r = h / 2;
		rect.set(0, 0, w, h);
		paint.setColor(fraction >= 0.5f ? MyColors.BTN_GREEN : MyColors.WORD_GRAY);
		canvas.drawRoundRect(rect, r, r, paint);
		// Leaves a thin margin round the thumb: 2 px at a height of 30 px.
		float inset = h / 15;
		// The thumb centre runs from r when off to w - r when on; at 52 by 30 px and fraction 0.5
		// it sits at 15 + 0.5 * 22 = 26.
		float cx = r + fraction * (w - 2 * r);
		paint.setColor(Color.WHITE);
		canvas.drawCircle(cx, r, r - inset, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			moved = false;
			// Stops a scrolling parent from taking the drag away.
			getParent().requestDisallowInterceptTouchEvent(true);
			return true;
		case MotionEvent.ACTION_MOVE:
			// A move counts as a drag only after the finger has gone more than a quarter of the
			// height from where it went down; smaller moves still end as a tap.
			if (Math.abs(event.getX() - downX) > getHeight() / 4) {
				moved = true;
			}
			if (moved) {
				float r = getHeight() / 2f;
				// At least 1, so a view no wider than it is tall does not divide by zero.
				float span = Math.max(1, getWidth() - 2 * r);
				dragFraction = Math.max(0, Math.min(1, (event.getX() - r) / span));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			// A drag decides by where the thumb was let go; a tap flips the state.
			boolean newState = moved ? dragFraction >= 0.5f : !checked;
			dragFraction = -1;
			if (newState != checked) {
				checked = newState;
				if (listener != null) {
					listener.OnChanged(this, checked);
				}
			}
			invalidate();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture drops the drag and leaves the state as it was.
			dragFraction = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}
}
