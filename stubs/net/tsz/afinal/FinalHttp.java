// Stand-in for afinal's net.tsz.afinal.FinalHttp, written from the app's calls: an Apache
// HttpClient (thread-safe connection manager, 10 s timeouts) whose requests all carry the headers
// given to addHeader; postSync posts AjaxParams as a url-encoded form and returns the response body
// as a UTF-8 String, or null when the request fails.
package net.tsz.afinal;

import net.tsz.afinal.http.AjaxParams;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

public class FinalHttp {

    private static final int TIMEOUT = 10 * 1000;

    private final DefaultHttpClient httpClient;
    private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();

    public FinalHttp() {
        HttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, TIMEOUT);
        HttpConnectionParams.setSoTimeout(params, TIMEOUT);
        HttpConnectionParams.setTcpNoDelay(params, true);
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);

        SchemeRegistry schemeRegistry = new SchemeRegistry();
        schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
        schemeRegistry.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));

        httpClient = new DefaultHttpClient(new ThreadSafeClientConnManager(params, schemeRegistry), params);
        httpClient.addRequestInterceptor(new HttpRequestInterceptor() {
            @Override
            public void process(HttpRequest request, HttpContext context) throws HttpException, IOException {
                synchronized (clientHeaderMap) {
                    for (Map.Entry<String, String> header : clientHeaderMap.entrySet()) {
                        request.addHeader(header.getKey(), header.getValue());
                    }
                }
            }
        });
    }

    public HttpClient getHttpClient() {
        return httpClient;
    }

    /** Adds a header to every later request of this instance (a second value replaces the first). */
    public void addHeader(String header, String value) {
        synchronized (clientHeaderMap) {
            clientHeaderMap.put(header, value);
        }
    }

    /** Posts the form and returns the body (whatever the status code), or null on failure. */
    public Object postSync(String url, AjaxParams params) {
        HttpPost post = new HttpPost(url);
        if (params != null) {
            post.setEntity(params.getEntity());
        }
        try {
            HttpResponse response = httpClient.execute(post);
            if (response.getEntity() == null) {
                return null;
            }
            return EntityUtils.toString(response.getEntity(), "utf-8");
        } catch (IOException e) {
            e.printStackTrace();
            post.abort();
            return null;
        }
    }
}
