/*
 * Performs a GET with a caller-supplied Apache HttpClient and returns the body as a UTF-8 string.
 * doGet stores the client and request in fields so that abort, run from finally after every
 * attempt, can abort the request and pass the client to HttpClientUtils.shutdownHttpClient.
 */
package com.norrator.ksp.utils.http;

import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.exception.VNullPointerException;
import com.norrator.ksp.utils.ImageUtils;
import com.norrator.ksp.utils.Utils;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

/**
 * 实例化HtpClient对象<BR>
 * 
 * 
 */
public class HttpClientManager {

	// 当前使用的HttpClient
	public HttpClient	mClient;

	/**
	 * HttpGet<BR>
	 */
	public HttpGet		httpRequest	= null;

	/**
	 * HttpGet
	 * @param url
	 * @param mClient
	 * @return
	 * @throws BaseException
	 */
	public String doGet(String url, HttpClient mClient) throws BaseException {
		HttpResponse httpResponse;
		String strResult = null;
		// A null client returns null without sending a request; any status other than 200 also
		// returns null, and any exception becomes VNullPointerException.
		if (!Utils.isNull(mClient)) {
			try {
				this.mClient = mClient;
				httpRequest = new HttpGet(url);
				if (httpRequest != null) {
					httpResponse = mClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						byte[] datas = ImageUtils.openStream(httpResponse.getEntity()
								.getContent());
						strResult = new String(datas, "utf-8");
					}
				}
			} catch (Exception e) {
			    e.printStackTrace();
				throw new VNullPointerException();
			} finally {
				abort();
				httpRequest = null;
			}
		}
		return strResult;
	}

	/**
	 * 终止下载和释放链接
	 */
	public void abort() {
		if (!Utils.isNull(httpRequest)) {
			httpRequest.abort();
		}

		HttpClientUtils.shutdownHttpClient(this.mClient);
	}
}
