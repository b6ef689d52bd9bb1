/*
 * Shows an ImageView that turns in discrete steps rather than smoothly. startAnimation reads a
 * frame count and a duration from the view's styled attributes, recycles them, and runs the
 * progressbar animation with an interpolator that rounds progress down to whole frames.
 */
package com.norrator.ksp.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.norrator.ksp.R;

public class ProgressBarView extends ImageView {

	TypedArray a;

	public ProgressBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ProgressBarView);
	}

	public ProgressBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		a = getContext().obtainStyledAttributes(attrs,
				R.styleable.ProgressBarView);
	}

	public ProgressBarView(Context context) {
		super(context);
	}

	private void setAnimation(AttributeSet attrs) {

		int frameCount = a.getInt(0, 12);
		int duration = a.getInt(1, 500);
		a.recycle();
		setAnimation(frameCount, duration);
	}

	public void setAnimation(final int frameCount, int duration) {
		
		Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.progressbar);
		animation.setDuration(duration);
		animation.setInterpolator(new Interpolator() {

			public float getInterpolation(float input) {
				// Rounds down to a frame boundary: with 12 frames, input 0.54 gives floor(6.48)/12
				// = 0.5, so the image holds each of 12 positions for one twelfth of the duration.
				return (float) Math.floor(frameCount * input) / frameCount;
			}
		});
		startAnimation(animation);
		
	}
	public void startAnimation(){
		try {
			// Index 0 is the frame count and index 1 the duration in ms; layouts that omit them
			// get 12 frames over 1000 ms.
			int frameCount = a.getInt(0, 12);
			int duration = a.getInt(1, 1000);
			a.recycle();
			setAnimation(frameCount,duration);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
