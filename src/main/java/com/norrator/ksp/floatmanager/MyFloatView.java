package com.norrator.ksp.floatmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.TextView;

import com.norrator.ksp.common.BaseApplication;

/**
 * Floating text label shown over other apps by MyFloatManager. It can be dragged around the
 * screen; its position is kept in the application's shared window params. A touch that does not
 * move is a click.
 */
public class MyFloatView extends TextView {

	private final WindowManager windowManager;
	private final int touchSlop;
	private float downRawX, downRawY;
	private int startX, startY;
	private boolean moved;

	public MyFloatView(Context context) {
		super(context);
		windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		touchSlop = android.view.ViewConfiguration.get(context).getScaledTouchSlop();
		int pad = (int) (8 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad / 2, pad, pad / 2);
		setGravity(Gravity.CENTER);
		setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		setTextColor(0xffffffff);
		setBackgroundColor(0xb0000000);
	}

	/** Callers on worker threads (the reward report) have the text set on the main thread. */
	public void setFloatText(final String text) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			setText(text);
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					setText(text);
				}
			});
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		WindowManager.LayoutParams params = BaseApplication.getInstance().getWindowParams();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downRawX = event.getRawX();
			downRawY = event.getRawY();
			startX = params.x;
			startY = params.y;
			moved = false;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dx = event.getRawX() - downRawX;
			float dy = event.getRawY() - downRawY;
			if (moved || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
				moved = true;
				params.x = startX + (int) dx;
				params.y = startY + (int) dy;
				windowManager.updateViewLayout(this, params);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (!moved) {
				performClick();
			}
			return true;
		}
		return super.onTouchEvent(event);
	}
}
