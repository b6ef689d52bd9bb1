/*
 * Draws a full ring and, while spinning, a 90-degree arc of the same width that moves 8 degrees
 * each frame. No timer is used: each onDraw while spinning advances angle and posts the next
 * redraw about 16 ms later, so frames keep coming only while the flag is set.
 */
package com.norrator.ksp.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.norrator.ksp.view.utils.MyColors;

/**
 * Circular spinner: a faint ring with an arc that runs round it while spinning. spin() starts the
 * arc, stopSpinning() stops it.
 */
public class ProgressWheel extends View {

	private static final int ARC_LENGTH = 90;
	private static final int STEP_DEGREES = 8;
	private static final long FRAME_MS = 16;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private boolean spinning = false;
	private int angle = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float stroke = 4 * getResources().getDisplayMetrics().density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(stroke);
		rimPaint.setColor(0x33ffffff);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(stroke);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(MyColors.BTN_GREEN);
	}

	public void spin() {
		spinning = true;
		invalidate();
	}

	public void stopSpinning() {
		spinning = false;
		// Resets the angle so the next spin starts again from the top.
		angle = 0;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int size = (int) (48 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Insets the ring by half the stroke so its outer edge stays inside the largest square
		// that fits in the padded area.
		float half = rimPaint.getStrokeWidth() / 2;
		float d = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
				getHeight() - getPaddingTop() - getPaddingBottom());
		// Centres that square: in a 100 by 60 content area d is 60, so the square starts 20 px in
		// from the left.
		float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - d) / 2;
		float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - d) / 2;
		bounds.set(left + half, top + half, left + d - half, top + d - half);
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		if (spinning) {
			// Arc angles count from the 3 o'clock position, so subtracting 90 puts angle 0 at the
			// top.
			canvas.drawArc(bounds, angle - 90, ARC_LENGTH, false, barPaint);
			// Each frame moves the arc on and asks for the next one, until stopSpinning.
			angle = (angle + STEP_DEGREES) % 360;
			postInvalidateDelayed(FRAME_MS);
		}
	}
}
