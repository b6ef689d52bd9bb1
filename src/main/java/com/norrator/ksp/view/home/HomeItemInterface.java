/*
 * Declares checkMoreReview, a no-argument callback that implementers must provide.
 */
package com.norrator.ksp.view.home;

public interface HomeItemInterface {

	/**
	 * 查看更多评论
	 */
	public void checkMoreReview();
}
