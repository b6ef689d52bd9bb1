/*
 * Data submission failure exception, always carrying the CLIENT_PROTOCOL_MSG text.
 */
package com.norrator.ksp.manager.exception;

/**
 * 获取网络数据异常
 *
 */
public class VClientProtocolException extends BaseException {

	public VClientProtocolException() {
		super(Exceptions.CLIENT_PROTOCOL_MSG);
	}

}
