/*
 * Declares three callbacks keyed by an int type: a work step that may throw BaseException, a
 * result handler and an exception handler.
 */
package com.norrator.ksp.utils.http;

import com.norrator.ksp.manager.exception.BaseException;

public interface OnTaskHandlerListener {
	public Object onConnection(int what, Object... params) throws BaseException;

	 public void onProcessData(int data_type, Object obj);

	 public void onException(int data_type, BaseException exception);
}
