// Stand-in for the bundled xUtils-2 copy's HttpUtils (renamed a(long) = configCurrentHttpCacheExpiry):
// send runs the request on a thread pool over HttpURLConnection and calls the RequestCallBack on the
// main thread (a() at start, onLoading while reading, then onSuccess with the body or onFailure).
// GET bodies are kept in a shared cache for the configured expiry (default 60 s, 0 = no cache).
package com.dalrozo.vj.outside.android.xutils;

import android.os.Handler;
import android.os.Looper;

import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.dalrozo.vj.outside.android.xutils.http.RequestParams;
import com.dalrozo.vj.outside.android.xutils.http.ResponseInfo;
import com.dalrozo.vj.outside.android.xutils.http.callback.RequestCallBack;
import com.dalrozo.vj.outside.android.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);
	private static final Map<String, Object[]> GET_CACHE = new HashMap<String, Object[]>();
	private static final Pattern CHARSET = Pattern.compile("charset=([^;\\s]+)", Pattern.CASE_INSENSITIVE);
	private static final int TIMEOUT = 15 * 1000;
	private static final long LOADING_RATE = 1000;

	private long currentHttpCacheExpiry = 60 * 1000;

	public HttpUtils a(long expiry) {
		this.currentHttpCacheExpiry = expiry;
		return this;
	}

	/**
	 * The params argument is ignored in this stub, so no query string, headers or body from
	 * RequestParams reach the server, unlike the real xUtils HttpUtils, which adds the
	 * RequestParams to the request it sends.
	 */
	public <T> void send(final HttpMethod method, final String url, RequestParams params, final RequestCallBack<T> callBack) {
		final long expiry = currentHttpCacheExpiry;
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			public void run() {
				main.post(new Runnable() {
					public void run() {
						callBack.a();
					}
				});
				try {
					String body = method == HttpMethod.GET ? cached(url) : null;
					if (body == null) {
						body = request(method, url, callBack, main);
						if (method == HttpMethod.GET && expiry > 0) {
							synchronized (GET_CACHE) {
								GET_CACHE.put(url, new Object[] { body, System.currentTimeMillis() + expiry });
							}
						}
					}
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
					main.post(new Runnable() {
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (final HttpException e) {
					main.post(new Runnable() {
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		});
	}

	private static String cached(String url) {
		synchronized (GET_CACHE) {
			Object[] entry = GET_CACHE.get(url);
			if (entry == null) {
				return null;
			}
			if ((Long) entry[1] < System.currentTimeMillis()) {
				GET_CACHE.remove(url);
				return null;
			}
			return (String) entry[0];
		}
	}

	private static String request(HttpMethod method, String url, final RequestCallBack<?> callBack, Handler main) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setRequestMethod(method.name());
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			final long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			long lastNotify = System.currentTimeMillis();
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
				long now = System.currentTimeMillis();
				if (now - lastNotify >= LOADING_RATE) {
					lastNotify = now;
					postLoading(main, callBack, total, out.size());
				}
			}
			in.close();
			postLoading(main, callBack, total, out.size());
			String charset = "UTF-8";
			String contentType = conn.getContentType();
			if (contentType != null) {
				Matcher m = CHARSET.matcher(contentType);
				if (m.find()) {
					charset = m.group(1).replace("\"", "");
				}
			}
			return new String(out.toByteArray(), charset);
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private static void postLoading(Handler main, final RequestCallBack<?> callBack, final long total, final long loaded) {
		main.post(new Runnable() {
			public void run() {
				callBack.onLoading(total, loaded, false);
			}
		});
	}
}
