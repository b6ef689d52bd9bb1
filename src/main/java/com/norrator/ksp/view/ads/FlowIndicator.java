/*
 * Indicator tied to a ViewFlow that receives both its switch events and scroll offsets.
 */
package com.norrator.ksp.view.ads;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	public void setViewFlow(ViewFlow view);

	public void onScrolled(int h, int v, int oldh, int oldv);

}
