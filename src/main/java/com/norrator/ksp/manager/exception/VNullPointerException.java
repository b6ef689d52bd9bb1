/*
 * Null-data failure exception carrying NULLPOINTER_ERROR_MSG, the same text VDataSourceException
 * uses.
 */
package com.norrator.ksp.manager.exception;

/**
 * 获取网络数据异常
 *
 */
public class VNullPointerException extends BaseException {

	public VNullPointerException() {
		super(Exceptions.NULLPOINTER_ERROR_MSG);
	}

}
