/*
 * HTTP server failure exception; every instance carries the HTTP_ERROR_500 message, whatever the
 * status.
 */
package com.norrator.ksp.manager.exception;

/**
 * 
 * Http服务异常类
 */
public class VHTTPException extends BaseException {
	private int status;
	private final int ERROR_500 = 500;
	private final int ERROR_403 = 403;

	public VHTTPException() {
		super(Exceptions.HTTP_ERROR_500);
	}

}
