/*
 * Response parsing failure exception, always carrying the JSON_ERROR_MSG text.
 */
package com.norrator.ksp.manager.exception;

/**
 * 数据解析异常
 *
 */
public class VJSONException extends BaseException {

	public VJSONException() {
		super(Exceptions.JSON_ERROR_MSG);
	}
	
}
