/*
 * Paints an animated two-color diagonal gradient across a band that is as wide as the screen and
 * as high as the head-height dimension. A background ChangeColorThread is started on construction
 * and by start(). Every 50 ms it steps six color channels, builds a new drawable, publishes it
 * through the volatile mDrawable and posts message 1. The handler then invalidates the view on its
 * own thread, and onDraw paints the latest drawable. stop() clears isRun and the thread reference,
 * and a thread that is no longer referenced leaves its loop at the next check.
 */
package com.norrator.ksp.view.appdetail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.ScreenUtils;

public class MyGradientView extends View {
	private Path mPath;
	private Paint mPaint;
	private volatile GradientDrawable mDrawable;
	private Rect mRect;
	private Thread myThread;
	private volatile ChangeColorThread changeColorThread;
	private volatile boolean isRun = true;
	/**
	 * Bound to the looper of the thread that creates the view, so the invalidate call runs there
	 * even though the worker thread sends the message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 1:
				invalidate();
				break;
			}
		}
	};
	boolean run = true;

	public MyGradientView(final Context context) {
		super(context);
		init(context);
	}

	public MyGradientView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public MyGradientView(final Context context, final AttributeSet attrs,
			final int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(final Context context) {
		mPath = new Path();
		mPaint = new Paint(1);
		int with = ScreenUtils.getScreenWidth(context);
		// Every drawable, the first and each animated one, gets these bounds: screen width in
		// pixels by the head-height dimension.
		mRect = new Rect(0, 0, with, getResources().getDimensionPixelOffset(
				R.dimen.app_detail_head_height));
		mDrawable = new GradientDrawable(GradientDrawable.Orientation.TL_BR,
				new int[] { Color.RED, Color.BLUE });
		mDrawable.setShape(GradientDrawable.RECTANGLE);
		mDrawable.setGradientRadius((float) (Math.sqrt(2) * 60));
		mDrawable.setBounds(mRect);
		mDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		// Animation begins at construction without a call to start(); start() only creates a
		// thread after stop() has cleared this reference.
		changeColorThread = new ChangeColorThread();
		changeColorThread.start();
	}

	@Override
	protected void onDraw(final Canvas canvas) {
		super.onDraw(canvas);

		// Reads the volatile field once per draw, so it uses whichever drawable the worker
		// published last.
		mDrawable.draw(canvas);
	}

	/**
	 * Each channel bounces between 50 and 220 in steps of 1, and every channel starts out rising.
	 * The start color begins at (50,122,220) and the end color at (120,192,150).
	 */
	private class ChangeColorThread extends Thread {
		int startR = 50;
		int startG = 122;
		int startB = 220;

		int endR = 120;
		int endG = 192;
		int endB = 150;
		boolean isStartRPlus = true;
		boolean isStartGPlus = true;
		boolean isStartBPlus = true;

		boolean isEndRPlus = true;
		boolean isEndGPlus = true;
		boolean isEndBPlus = true;

		public void run() {
			super.run();
			// Exits when stop() clears isRun or when changeColorThread is reset or replaced, so a
			// superseded thread stops on its own.
			while (isRun && changeColorThread == this) {
				startR = plusMe(startR, 0);
				startG = plusMe(startG, 1);
				startB = plusMe(startB, 2);

				endR = plusMe(endR, 3);
				endG = plusMe(endG, 4);
				endB = plusMe(endB, 5);

				// A fresh drawable is built each tick rather than changing the one onDraw may be
				// using. The end color is listed first, so it sits at the top-left corner.
				GradientDrawable drawable = new GradientDrawable(
						GradientDrawable.Orientation.TL_BR, new int[] {
								Color.rgb(endR, endG, endB),
								Color.rgb(startR, startG, startB) });
				drawable.setShape(GradientDrawable.RECTANGLE);
				drawable.setGradientRadius((float) (Math.sqrt(2) * 60));
				drawable.setBounds(mRect);
				drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
				mDrawable = drawable;
				handler.sendEmptyMessage(1);
				// A full 50→220→50 sweep of one channel is 340 steps, so it takes at least 340 ×
				// 50 ms = 17 seconds.
				SystemClock.sleep(50);
			}

		}

		/**
		 * type selects the channel's direction flag: 0–2 for start R, G, B and 3–5 for end R, G,
		 * B. At a bound the flag flips and the value steps back; for example, 220 while rising
		 * gives 219 and the flag turns to falling. Likewise, 50 while falling gives 51, which
		 * keeps values in 50..220. Any other type returns num unchanged.
		 */
		private int plusMe(int num, int type) {
			switch (type) {
			case 0:
				if (isStartRPlus) {
					if (num < 220) {
						num++;
					} else {
						isStartRPlus = false;
						num--;
					}
				} else {
					if (num > 50) {
						num--;
					} else {
						isStartRPlus = true;
						num++;
					}
				}
				break;

			case 1:
				if (isStartGPlus) {
					if (num < 220) {
						num++;
					} else {
						isStartGPlus = false;
						num--;
					}
				} else {
					if (num > 50) {
						num--;
					} else {
						isStartGPlus = true;
						num++;
					}
				}
				break;
			case 2:
				if (isStartBPlus) {
					if (num < 220) {
						num++;
					} else {
						isStartBPlus = false;
						num--;
					}
				} else {
					if (num > 50) {
						num--;
					} else {
						isStartBPlus = true;
						num++;
					}
				}
				break;
			case 3:
				if (isEndRPlus) {
					if (num < 220) {
						num++;
					} else {
						isEndRPlus = false;
						num--;
					}
				} else {
					if (num > 50) {
						num--;
					} else {
						isEndRPlus = true;
						num++;
					}
				}
				break;

			case 4:
				if (isEndGPlus) {
					if (num < 220) {
						num++;
					} else {
						isEndGPlus = false;
						num--;
					}
				} else {
					if (num > 50) {
						num--;
					} else {
						isEndGPlus = true;
						num++;
					}
				}
				break;
			case 5:
				if (isEndBPlus) {
					if (num < 220) {
						num++;
					} else {
						isEndBPlus = false;
						num--;
					}
				} else {
					if (num > 50) {
						num--;
					} else {
						isEndBPlus = true;
						num++;
					}
				}
				break;
			}
			return num;

		}
	}

	/**
	 * isRun must be true before the new thread starts, since its loop tests it first.
	 */
	public void start() {
		MyLog.error(getClass(), "grandientview--start");
		if (changeColorThread == null) {
			isRun = true;
			changeColorThread = new ChangeColorThread();
			changeColorThread.start();
		}
	}

	/**
	 * Nulling the field also fails the worker's identity check. SystemClock.sleep ignores
	 * interrupts, so the thread may finish its current 50 ms sleep before it exits.
	 */
	public void stop() {
		MyLog.error(getClass(), "grandientview--stop");
		if (changeColorThread != null) {
			isRun = false;
			changeColorThread.interrupt();
			changeColorThread = null;
		}
	}

}
