/*
 * Callback told when an item moves from oldIndex to newIndex.
 */
package com.norrator.ksp.view.widget.draggridview;

/**
 * 重新拍列期间
 * @ClassName: OnRearrangeListener
 *
 */
public interface OnRearrangeListener {
	public void onRearrange(int oldIndex, int newIndex);
}
