// Stand-in for the bundled xUtils-2 copy's request type (xUtils HttpRequest); only its HTTP method
// enum is used.
package com.dalrozo.vj.outside.android.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		GET, POST
	}
}
