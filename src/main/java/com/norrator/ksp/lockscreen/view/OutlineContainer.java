package com.norrator.ksp.lockscreen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.widget.FrameLayout;

/**
 * Page wrapper for JazzyViewPager that draws an outline round the page it holds (its only
 * child).
 */
public class OutlineContainer extends FrameLayout {

	private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public OutlineContainer(Context context) {
		super(context);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		outlinePaint.setColor(0xffffffff);
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		float inset = outlinePaint.getStrokeWidth() / 2;
		canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, outlinePaint);
	}
}
