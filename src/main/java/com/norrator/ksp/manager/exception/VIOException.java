/*
 * Network I/O failure exception carrying the IO_ERROR_MSG connection-unavailable text.
 */
package com.norrator.ksp.manager.exception;

/**
 * 获取网络数据异常
 *
 */
public class VIOException extends BaseException {

	public VIOException() {
		super(Exceptions.IO_ERROR_MSG);
	}

}
