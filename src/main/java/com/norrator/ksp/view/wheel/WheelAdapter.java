/*
 * Contract the adapters implement: item count, display text, id and maximum length.
 */
package com.norrator.ksp.view.wheel;

public interface WheelAdapter {

	public int getItemsCount();

	public String getItem(int index);

	public int getMaximumLength();

	public String getId(int i);
}
