/*
 * Pair of callbacks for when a wheel's scrolling starts and finishes.
 */
package com.norrator.ksp.view.wheel;

public interface OnWheelScrollListener {
	void onScrollingStarted(WheelView wheel);
	
	void onScrollingFinished(WheelView wheel);
}
