/*
 * Draws a horizontal row of count circles centred in the view, the dot at index current in white
 * and the rest in half-transparent black, and measures itself to fit the row plus padding.
 */
package com.norrator.ksp.view.dot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of page dots drawn centred in the view. initCount sets the number of dots, onChange marks
 * the dot of the current page.
 */
public class MyDotView extends View {

	private int count = 0;
	private int current = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float radius;
	private final float gap;

	public MyDotView(Context context) {
		this(context, null);
	}

	public MyDotView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		radius = 3.5f * density;
		gap = 8 * density;
	}

	/**
	 * Puts the highlight back on the first dot and asks for a new layout, because the measured
	 * width depends on the count.
	 */
	public void initCount(int count) {
		this.count = count;
		current = 0;
		requestLayout();
		invalidate();
	}

	public void onChange(int position) {
		current = position;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// For 3 dots at density 2, radius is 7 and gap 16, so the dots take 3 * 14 + 2 * 16 = 74
		// px before padding; zero dots give zero width.
		int w = (int) (count * radius * 2 + Math.max(0, count - 1) * gap) + getPaddingLeft() + getPaddingRight();
		int h = (int) (radius * 2) + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (count <= 0) {
			return;
		}
		float total = count * radius * 2 + (count - 1) * gap;
		// Starts at the centre of the first dot, half the leftover width in from the left edge, so
		// the row stays centred whatever size the view is given.
		float x = (getWidth() - total) / 2 + radius;
		float y = getHeight() / 2f;
		for (int i = 0; i < count; i++) {
			paint.setColor(i == current ? Color.WHITE : 0x80000000);
			canvas.drawCircle(x, y, radius, paint);
			x += radius * 2 + gap;
		}
	}
}
