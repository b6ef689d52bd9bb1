/*
 * Lifecycle callbacks a view gets: create, resume, pause and destroy, implemented by BaseView.
 */
package com.norrator.ksp.view;

public interface ViewListener {
	public void onResume();

	public void onPause();

	public void onCreate();

	public void onDestory();
}
