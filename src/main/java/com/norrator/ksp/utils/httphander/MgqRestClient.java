/*
 * Sends GET and POST requests through one shared AsyncHttpClient. After each dispatch it casts the
 * handler to MgqDataHandler and attaches a MyHttpBean recording the url, params and a type code: 1
 * for get and 0 for post, matching HTTP_GET and HTTP_POST.
 */
package com.norrator.ksp.utils.httphander;

import com.norrator.ksp.bean.MyHttpBean;
import com.norrator.ksp.utils.TLog;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MgqRestClient {
	private static final String BASE_URL = "";
	private static AsyncHttpClient client = new AsyncHttpClient();
	public static final String TAG = "MgqRestClient";

	public static void get(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (params != null) {
			TLog.i(TAG, "get url:" + url + "    " + params.toString());
		}
		// The timeout is set on the shared client just before each call, so GET uses 30 s and POST
		// uses 60 s.
		client.setTimeout(30 * 1000);
		client.get(getAbsoluteUrl(url), params, responseHandler);
		((MgqDataHandler) responseHandler).setHttpBean(new MyHttpBean(url,
				params, 1, null));
	}

	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		if (params != null) {
			TLog.i(TAG, "post url:" + url + "    " + params.toString());
		}
		client.setTimeout(60 * 1000);
		client.post(getAbsoluteUrl(url), params, responseHandler);
		((MgqDataHandler) responseHandler).setHttpBean(new MyHttpBean(url,
				params, 0, null));
	}

	/**
	 * Returns the url unchanged, so callers pass full URLs.
	 */
	private static String getAbsoluteUrl(String relativeUrl) {
		return relativeUrl;
	}
}
