/*
 * Connection timeout exception, always carrying the SOCKET_MSG text.
 */
package com.norrator.ksp.manager.exception;

/**
 * 获取网络数据异常
 *
 */
public class VSocketException extends BaseException {

	public VSocketException() {
		super(Exceptions.SOCKET_MSG);
	}

}
