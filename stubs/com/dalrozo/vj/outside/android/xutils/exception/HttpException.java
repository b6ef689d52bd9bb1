// Stand-in for the bundled xUtils-2 copy's HTTP failure (xUtils HttpException), as the vendor's jar
// names it (com.dalrozo.vj.outside.android.xutils.exception).
package com.dalrozo.vj.outside.android.xutils.exception;

public class HttpException extends Exception {
	private static final long serialVersionUID = 1L;

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
