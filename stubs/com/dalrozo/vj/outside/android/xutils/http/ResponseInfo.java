// Stand-in for the bundled xUtils-2 copy's response holder (xUtils ResponseInfo); the renamed field
// a is the result (the response body).
package com.dalrozo.vj.outside.android.xutils.http;

public final class ResponseInfo<T> {
	public final T a;

	public ResponseInfo(T result) {
		this.a = result;
	}
}
