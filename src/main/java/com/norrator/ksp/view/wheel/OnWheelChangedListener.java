/*
 * Callback that receives a wheel together with its old and new values.
 */
package com.norrator.ksp.view.wheel;

public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
