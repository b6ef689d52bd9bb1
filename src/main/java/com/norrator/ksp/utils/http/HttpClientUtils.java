/*
 * Sends HTTP GET and POST requests through Apache HttpClient, plus HttpURLConnection for
 * plain-HTTP images, and returns bodies as strings, byte arrays, bitmaps or an HttpData. Most
 * methods build a new client per call, set connection and socket timeouts to two minutes, execute,
 * read the entity, then abort the request and shut down the connection manager in finally.
 * getHttpClinet attaches the retry handler and stores the client it builds in the static
 * httpClient field, which shutdown() closes and clears. postBaseRequest turns failures into the
 * app's BaseException subclasses, while doGet logs failures and returns null.
 */
package com.norrator.ksp.utils.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.Config;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.exception.VHTTPException;
import com.norrator.ksp.manager.exception.VIOException;
import com.norrator.ksp.manager.exception.VSocketException;
import com.norrator.ksp.utils.ImageUtils;
import com.norrator.ksp.utils.MyLog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.net.URL;
import java.util.Scanner;

import javax.net.ssl.SSLHandshakeException;

import net.tsz.afinal.HttpsUtil;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.NoHttpResponseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.HttpRequestRetryHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HttpContext;

public class HttpClientUtils {
	
	/**
	 * Read by the retry handler: executionCount 1 and 2 may retry and 3 stops, so a request runs
	 * at most three times.
	 */
	public static final int RETRIED_TIME = 3;
	/**
	 * 120000 ms, applied only as the connection timeout on the params passed into the client
	 * constructor.
	 */
	public static final int HTTP_TIMEOUT = 120 * 1000;
	/**
	 * 10240-byte read buffer, and the fallback buffer size when Content-Length is unknown.
	 */
	private static final int MAX_BYTE = 10 * 1024;
	public static final Integer DEFAULT_GET_REQUEST_TIMEOUT = 60 * 2 * 1000;
	/**
	 * Also used by getImageResource and getHttpClinet, not only for POST.
	 */
	public static final Integer DEFAULT_POST_REQUEST_TIMEOUT = 60 * 2 * 1000;
	private static final String TAG = "HttpConnection";

	/**
	 * Each getHttpClinet call overwrites this, so shutdown() only reaches the most recently built
	 * client.
	 */
	private static DefaultHttpClient httpClient = null;

	private static HttpRequestRetryHandler requestRetryHandler = new HttpRequestRetryHandler() {

		// NoHttpResponseException is retried and an SSL handshake failure never is; any other
		// IOException is retried only when the request stored under "http.request" carries no
		// entity, so a GET can retry but an HttpPost with a body cannot.
		public boolean retryRequest(IOException exception, int executionCount, HttpContext context) {
			boolean b = false;
			if (executionCount < HttpClientUtils.RETRIED_TIME) {
				if (exception instanceof NoHttpResponseException)
					b = true;
				else if (exception instanceof SSLHandshakeException)
					b = false;
				else {
					HttpRequest request = (HttpRequest) context.getAttribute("http.request");
					boolean idempotent = request instanceof HttpEntityEnclosingRequest;
					if (!idempotent)
						b = true;
				}
			}
            return b;
		}
	};

	/**
	 * Adds a JSON Content-Type, logs headers and runs the GET on a fresh client. It then copies
	 * the custom length headers into HttpData and stores the whole body, decoded as UTF-8, in
	 * httptype. Socket errors are printed and the partly filled HttpData is returned; other
	 * IOExceptions propagate once finally has run.
	 */
	public static HttpData getRequest(HttpGet getmethod) throws ClientProtocolException, IOException {

		String statuscode = null;
		HttpData httpdata = new HttpData();
		HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {

			getmethod.addHeader("Content-Type", "text/json; charset=utf-8");
			printGetRequestHeader(getmethod);
			httpclient.getParams().setIntParameter("http.connection.timeout", DEFAULT_GET_REQUEST_TIMEOUT);
			httpclient.getParams().setIntParameter("http.socket.timeout", DEFAULT_GET_REQUEST_TIMEOUT);
			HttpResponse httpresponse = httpclient.execute(getmethod);
			printResponseHeader(httpresponse, httpdata);
			httpdata.setStatusCode(statuscode);
			// The body is read once into bytes and reused for both the stored string and the log
			// line, because the entity stream can only be consumed once.
			byte[] bytearray = ImageInputStream(httpresponse.getEntity());
			if (bytearray != null)
				httpdata.setHttptype(new String(bytearray, "utf-8"));

			if (bytearray != null)
				Log.v(TAG, "--------Response Data " + new String(bytearray, "utf-8"));
			else
				Log.v(TAG, "--------Response Data");

		} catch (SocketTimeoutException e) {
			e.printStackTrace();
		} catch (SocketException e) {
			e.printStackTrace();
		} finally {
			// Abort before shutdown releases the connection; the client is local to this call, so
			// nothing is reused afterwards.
			getmethod.abort();
			httpclient.getConnectionManager().shutdown();
		}
		return httpdata;
	}

	public static void printGetRequestHeader(HttpGet getmthod) {

		URI uri = getmthod.getURI();

		Header[] Headers = getmthod.getAllHeaders();
		for (int i = 0, length = Headers.length; i < length; i++) {
			MyLog.info(HttpClientUtils.class, "HttpConnection Get Request:" + Headers[i].getName() + " :  " + Headers[i].getValue());
		}
	}

	public static void printPostRequestHeader(HttpPost postmethod) {
		URI uri = postmethod.getURI();
		Log.v("HttpConnetion", "URL=" + uri);
		Header[] mHeader = postmethod.getAllHeaders();
		for (int i = 0; i < mHeader.length; i++) {
			Log.v("HttpConnection Post Request", mHeader[i].getName() + " :  " + mHeader[i].getValue());
		}
	}

	/**
	 * Header names are matched case-sensitively with equals. A non-numeric value for either length
	 * header is swallowed inside the HttpData setter, leaving the field unchanged (0 by default).
	 */
	public static void printResponseHeader(HttpResponse httpresponse, HttpData httpData) {
		Header[] Headers = httpresponse.getAllHeaders();
		for (int i = 0; i < Headers.length; i++) {

			String key = Headers[i].getName();
			String value = Headers[i].getValue();
			Log.d("HttpConnection Response", key + " :  " + value);
			Log.d("aa", key + " :  " + value);
			MyLog.debug(HttpClientUtils.class, "输出响应报头：" + key + " :  " + value);

			if ("DCMP-content-length".equals(key))
				httpData.set_dcmpContentLength(value);
			else if ("Text-content-length".equals(key))
				httpData.set_textContentLength(value);
		}
	}

	/**
	 * Returns the full body as bytes. SocketTimeoutException is rethrown as is and other
	 * IOExceptions also propagate. null comes back only when ImageInputStream itself failed.
	 */
	public static byte[] getImageResource(HttpGet httpget) throws IllegalStateException, IOException {
		HttpResponse httpresponse;
		byte[] bytearray = null;
		HttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpParams paramsConn = new BasicHttpParams();
			HttpConnectionParams.setConnectionTimeout(paramsConn, HTTP_TIMEOUT);
			httpclient.getParams().setIntParameter("http.connection.timeout", DEFAULT_POST_REQUEST_TIMEOUT);
			httpclient.getParams().setIntParameter("http.socket.timeout", DEFAULT_POST_REQUEST_TIMEOUT);
			httpresponse = httpclient.execute(httpget);
			bytearray = ImageInputStream(httpresponse.getEntity());
		} catch (SocketTimeoutException e) {
			throw e;
		} finally {
			httpget.abort();
			httpclient.getConnectionManager().shutdown();
		}
		return bytearray;
	}

	public static Bitmap getBitmapResource(String url) throws IllegalStateException, IOException {
		Bitmap bitmap = null;
		try {
			Bitmap decoded = null;
			MyLog.error(BaseApplication.getInstance().getClass(), "url:" + url);
			// Built before the branch, so a malformed URL fails early even on the https path.
			URL myFileUrl = new URL(url);
			if (url.contains("https://")) {

				HttpGet httpRequest = new HttpGet(url);
				HttpClient mClient = HttpsUtil.getInstace().getHttpClient();
				try {
					HttpResponse httpResponse = mClient.execute(httpRequest);
					if (httpResponse.getStatusLine().getStatusCode() == 200) {
						decoded = BitmapFactory.decodeStream(httpResponse.getEntity().getContent(), null, null);
					}
				} finally {
					httpRequest.abort();
					// Shuts down the connection manager of the client HttpsUtil handed out.
					shutdownHttpClient(mClient);
				}
			} else {
				HttpURLConnection conn = (HttpURLConnection) myFileUrl.openConnection();
				conn.setDoInput(true);
				conn.connect();
				InputStream is = conn.getInputStream();
				decoded = BitmapFactory.decodeStream(is, null, null);
				is.close();
			}
			// only handed out once every step above succeeded
			bitmap = decoded;

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * The read buffer is sized from Content-Length (MAX_BYTE when the length is unknown), so one
	 * read can take a body of known length. A zero length, or any read failure, returns null.
	 */
	public static byte[] retrieveInputStream(HttpEntity httpEntity) {

		byte[] imgbyte = null;
		try {
			InputStream in_withcode = httpEntity.getContent();
			// getContentLength is -1 when the length is unknown, so -1 still takes the read path
			// with a 10240-byte buffer, while a declared length of 5000 gives a 5000-byte buffer.
			int leng = (int) httpEntity.getContentLength();
			if (leng != 0) {
				int count = 0;
				ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
				byte[] buffer = new byte[leng > 0 ? leng : MAX_BYTE];
				// The loop keeps reading until -1, so a body that arrives in several chunks, or is
				// longer than the buffer, is still fully collected.
				while ((count = in_withcode.read(buffer)) != -1)
					bytestream.write(buffer, 0, count);

				imgbyte = bytestream.toByteArray();
				in_withcode.close();
				bytestream.close();
			} else
				imgbyte = null;

		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, e.getMessage());
		} catch (IllegalStateException e) {
			Log.e(TAG, e.getMessage());
		} catch (IOException e) {
			Log.e(TAG, e.getMessage());
		}

		return imgbyte;
	}

	/**
	 * Reads the whole entity in 10240-byte chunks, ignoring Content-Length. An empty body gives an
	 * empty array, while any exception is printed and gives null. Used by getRequest and
	 * getImageResource.
	 */
	protected static byte[] ImageInputStream(HttpEntity httpEntity) {
		byte[] imgbyte = null;
		try {
			InputStream in_withcode = httpEntity.getContent();
			ByteArrayOutputStream bytestream = new ByteArrayOutputStream();
			StringBuffer stringbuffer = new StringBuffer();
			byte[] buffer = new byte[MAX_BYTE];
			int count = 0;
			while ((count = in_withcode.read(buffer)) != -1)
				bytestream.write(buffer, 0, count);
			imgbyte = bytestream.toByteArray();
			bytestream.close();
			in_withcode.close();

		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imgbyte;
	}

	/**
	 * Only the exact string "0000" returns true and is recorded; null or any other value returns
	 * false and leaves httpdata unchanged.
	 */
	public static boolean parseStatusCode(HttpData httpdata, String statuscode) {
		if (!("0000".equals(statuscode))) {
			return false;
		} else {
			httpdata.setStatusCode(statuscode);
			return true;
		}
	}

	/**
	 * The sync header is "1" or "0"; only sync requests ask the server to close the connection
	 * after replying.
	 */
	public static HttpPost getHttpPost(String url, boolean isSync) {
		HttpPost postmethod = new HttpPost(url);
		postmethod.addHeader("Content-Type", "application/json; charset=utf-8");
		postmethod.addHeader("sync", isSync ? "1" : "0");
		if (isSync) {
			postmethod.addHeader("Connection", "close");
		}
		return postmethod;
	}

	/**
	 * 执行GET方式请求
	 * 
	 * @param url
	 * @return
	 * @throws BaseException
	 */
	public static String doGet(String url) throws BaseException {
		// Uses the HttpsUtil client and reads the body only on status 200, so any other status
		// returns null, as do protocol and IO failures.
		HttpClient mClient = null;
		HttpGet httpRequest = null;
		String strResult = null;
		try {
			if (Config.DEBUG)
				MyLog.info(HttpClientUtils.class, " reqURL : " + url);
			httpRequest = new HttpGet(url);
			mClient = HttpsUtil.getInstace().getHttpClient();
			HttpResponse httpResponse = mClient.execute(httpRequest);
			//请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				byte[] bb =ImageUtils.openStream(httpResponse.getEntity().getContent());
				strResult = new String(bb,"utf-8");
			}
			if (Config.DEBUG) {
				MyLog.info(HttpClientUtils.class, " response : " + strResult);
				MyLog.info(HttpClientUtils.class, "---------------------------------------------");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpRequest != null) {
				httpRequest.abort();
			}
			// Runs on every exit, shutting down the HttpsUtil client's connection manager after
			// each call.
			shutdownHttpClient(mClient);
		}
		return strResult;
	}

	/**
	 * 执行GET方式请求
	 * 
	 * @param url
	 * @param mClient
	 * @return
	 * @throws BaseException
	 */
	public static String doGet(String url, HttpClient mClient) throws BaseException {
		// Same flow as doGet(url), but the caller's client is shut down in finally, so it cannot
		// run further requests after this returns.
		HttpGet httpRequest = null;
		String strResult = null;
		try {
			httpRequest = new HttpGet(url);

			HttpResponse httpResponse = mClient.execute(httpRequest);
			// 请求成功
			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				byte[] bb =ImageUtils.openStream(httpResponse.getEntity().getContent());
				strResult = new String(bb,"utf-8");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpRequest != null) {
				httpRequest.abort();
			}
			shutdownHttpClient(mClient);
		}
		return strResult;
	}

	/**
	 * 获取HttpClient对象
	 */
	public static HttpClient getHttpClinet() {
		// Every call builds a new client; the later setIntParameter calls set both timeouts to
		// 120000 ms anyway.
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, HTTP_TIMEOUT);
		DefaultHttpClient client = new DefaultHttpClient(httpParameters);
		client.setHttpRequestRetryHandler(requestRetryHandler);
		client.getParams().setIntParameter("http.connection.timeout", DEFAULT_POST_REQUEST_TIMEOUT);
		client.getParams().setIntParameter("http.socket.timeout", DEFAULT_POST_REQUEST_TIMEOUT);
		httpClient = client;
		return client;
	}

	/**
	 * In async mode the Integer status becomes text such as "200"; in sync mode the response body
	 * is returned unchanged.
	 */
	public static String postRequest(String strReqURL, String reqJSData, boolean isSync) throws BaseException {
		return String.valueOf(postBaseRequest(strReqURL, reqJSData, isSync));
	}

	/**
	 * 基类Post方法
	 * 
	 * @param strReqURL
	 * @param js
	 * @param isSync
	 * @return
	 * @throws BaseException
	 */
	public static Object postBaseRequest(String strReqURL, String js, boolean isSync) throws BaseException {
		MyLog.info(HttpClientUtils.class, "----------Request URL : " + strReqURL);
		MyLog.info(HttpClientUtils.class, "----------Request JSON : " + js);

		HttpPost postMethod = getHttpPost(strReqURL, isSync);

		StringBuffer strResBuffer = new StringBuffer();
		HttpClient httpClient = null;
		try {
			StringEntity reqStringEntity = new StringEntity(js, "UTF-8");
			postMethod.setEntity(reqStringEntity);
			printPostRequestHeader(postMethod);

			httpClient = getHttpClinet();

			int statusCode;
			HttpResponse response;
			if (!isSync) {
				response = httpClient.execute(postMethod);
				statusCode = response.getStatusLine().getStatusCode();
				// Returning here still runs finally, so the request is aborted and the client shut
				// down before the caller sees the code.
				return statusCode;
			} else {
				response = httpClient.execute(postMethod);
				statusCode = response.getStatusLine().getStatusCode();

				HttpEntity entity = null;
				if (statusCode == 200) {
					entity = response.getEntity();
					Scanner scan = new Scanner(entity.getContent(), "UTF-8");
					while (scan.hasNextLine()) {
						strResBuffer.append(scan.nextLine());
					}
					scan.close();
				} else {
					MyLog.debug(HttpClientUtils.class,"postRequest Server or Net exception ，"+"http response code==：" + statusCode);
					throw new VHTTPException();
				}
			}
		} catch (SocketException e) {
			MyLog.error(HttpClientUtils.class,"postRequest SocketException==" + e);
			throw new VSocketException();
		} catch (SocketTimeoutException e) {
			MyLog.error(HttpClientUtils.class,"postRequest SocketTimeoutException==" + e);
			throw new VIOException();
		} catch (ClientProtocolException e) {
			MyLog.error(HttpClientUtils.class,"postRequest ClientProtocolException==" + e);
			throw new VIOException();
		} catch (VHTTPException e) {
			throw e;
		} catch (Exception e) {
			MyLog.error(HttpClientUtils.class,"postRequest IOException(Connection Time Out )==" + e);
			throw new VIOException();
		} finally {
			postMethod.abort();
			if (httpClient != null) {
				httpClient.getConnectionManager().shutdown();
			}
		}
		return strResBuffer.toString();
	}

	/***
	 * 关闭httpclient 链接
	 */
	public synchronized static void shutdown() {
		if (httpClient != null) {
			httpClient.getConnectionManager().shutdown();
			httpClient = null;
		}
	}

	/**
	 * On 200 the entity is returned with its client still open so the caller can read the content;
	 * that client stays in the static field until shutdown() or another getHttpClinet call.
	 * Otherwise the request is aborted, the client shut down and null returned. Exceptions
	 * propagate.
	 */
	public static HttpEntity getHttpEntity(String url) throws Exception {
		HttpGet httpRequest = new HttpGet(url);
		HttpClient mClient = getHttpClinet();

		HttpResponse httpResponse = mClient.execute(httpRequest);
		// 请求成功
		if (httpResponse.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = httpResponse.getEntity();
			return entity;
		}
		httpRequest.abort();
		shutdownHttpClient(mClient);
		return null;
	}
	
	/**
	 * Null-safe for both the client and its connection manager.
	 */
	public static void shutdownHttpClient(HttpClient httpClient) {
		if(httpClient != null && httpClient.getConnectionManager() != null) {
			httpClient.getConnectionManager().shutdown();
			MyLog.info(HttpClientUtils.class, "--------------------HttpClient close-------------------------");
		}
	}
	
}
