/*
 * Data-source failure exception that reuses the NULLPOINTER_ERROR_MSG text.
 */
package com.norrator.ksp.manager.exception;

/**
 * 获取网络数据异常
 *
 */
public class VDataSourceException extends BaseException {

	public VDataSourceException() {
		super(Exceptions.NULLPOINTER_ERROR_MSG);
	}
}
