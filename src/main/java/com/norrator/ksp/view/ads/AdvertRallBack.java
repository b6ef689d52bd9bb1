/*
 * Callback that receives the tag object of a clicked banner item.
 */
package com.norrator.ksp.view.ads;

public interface AdvertRallBack {
	public void clickItem(Object object);
}
