/*
 * Builds and sends the client's reward-service requests. Each public method writes a fixed set of
 * key=value pairs through appendParam, mostly device fields read from DeviceInfo plus its own
 * arguments. It then encrypts that query string with Encryptor, Base64-encodes and URL-encodes the
 * result into a single msg parameter, and hands the URL to sendRequest. sendRequest wraps the
 * caller's ResultCallback in an HttpUtils RequestCallBack that relays start, progress and
 * transport failures straight through and passes the response body to parseResponse, which reports
 * onSuccess or onError from the body's result field. The only instance state is the page size
 * shared by two of the requests.
 */
package com.dalrozo.vj.api;

import android.content.Context;

import com.dalrozo.vj.outside.android.xutils.HttpUtils;
import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.dalrozo.vj.outside.android.xutils.http.RequestParams;
import com.dalrozo.vj.outside.android.xutils.http.ResponseInfo;
import com.dalrozo.vj.outside.android.xutils.http.callback.RequestCallBack;
import com.dalrozo.vj.outside.android.xutils.http.client.HttpRequest.HttpMethod;
import com.dalrozo.vj.util.Base64Encoder;
import com.dalrozo.vj.util.DeviceInfo;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request builds its own HttpUtils instance, so no client object is shared between calls.
 */
public class RemoteApi {
	/**
	 * Sent as the size field by fetchNearby and fetchMyCash; held as a string because appendParam
	 * only takes strings.
	 */
	private String pageSize = "30";
	
	/**
	 * Receiver for one request's outcome. Subclasses must implement onSuccess and onError, which
	 * parseResponse calls once a body arrives; onFailure, onStart and onLoading do nothing by
	 * default and only need overriding when the caller wants transport failures or progress.
	 */
	public static abstract class ResultCallback<E> {
		@SuppressWarnings({ "unchecked" })
		public abstract void onSuccess(E result, boolean isLocal);
		
		/**
		 * Gets the server's result code and msg text when the result is not 1, or an empty code
		 * with a reason when the body is empty or not valid JSON.
		 */
		public abstract void onError(String errCode, String message);
		
		/**
		 * Called when the request itself fails, so no body reaches parseResponse and neither
		 * onSuccess nor onError runs for that request.
		 */
		public void onFailure(HttpException arg0, String arg1){
			
		}
		public void onStart() {
		}

		public void onLoading(long totalLength, long loadedLength, boolean isUploading) {
		}
	}
	
	/**
	 * Sends one request and routes its events to callback. The method argument only selects
	 * between two verbs: any value other than GET is sent as POST. Every caller in this class
	 * passes GET and null params, with the encrypted payload already inside the URL.
	 */
	private <E> void sendRequest(final Context context, String url, RequestParams params, final ResultCallback<JSONObject> callback, HttpMethod method) {
        // Adapter from the HttpUtils callback to ResultCallback; it uses context and callback from
        // the enclosing call, which is why both parameters are final.
        RequestCallBack<String> handler = new RequestCallBack<String>() {
        	@SuppressWarnings({ "unchecked", "rawtypes" })
        	@Override
        	public void a() {
        		// This override of a() only relays to the caller's onStart.
        		callback.onStart();
        	}
        	
        	@SuppressWarnings({ "rawtypes", "unchecked"})
			@Override
        	public void onLoading(long totalLength, long loadedLength, boolean isUploading) {
        		callback.onLoading(totalLength, loadedLength, isUploading);
        	}
        	
        	@SuppressWarnings({ "unchecked", "rawtypes" })
        	@Override
            public void onSuccess(ResponseInfo<String> info) {
                String content = info.a;
                // Success at the HTTP level is not yet success for the caller: parseResponse
                // decides between onSuccess and onError from the body.
                parseResponse(context, content, callback);
            }

            @SuppressWarnings({ "unchecked", "rawtypes" })
            @Override
            public void onFailure(HttpException error, String msg) {
            	// Transport failures skip parsing and go only to onFailure, whose default is
            	// empty, so a callback that does not override it hears nothing about them.
            	callback.onFailure(error, msg);
            }
        };
        HttpUtils http = new HttpUtils();
        http.a(0L);
        // Only the verb differs between the two branches; url, params and handler are passed
        // unchanged.
        if (method == HttpMethod.GET) {
        	http.send(HttpMethod.GET, url, params, handler);
        } else {
        	http.send(HttpMethod.POST, url, params, handler);
        }
	}
	
	/**
	 * Turns a response body into exactly one callback. A non-empty body must parse as a JSON
	 * object, and its result field is read with optString, so a missing field gives an empty
	 * string and counts as an error. Example: {"result":"1"} calls onSuccess with the whole
	 * object, while {"result":"0","msg":"x"} calls onError("0","x").
	 */
	private <E> void parseResponse(Context context, String response, final ResultCallback<JSONObject> callback) {
		if (response != null && response.length() > 0) {
			JSONObject js;
			try {
				js = new JSONObject(response);
				String code = js.optString("result");
				String msg = js.optString("msg");
				
				// 或有错误码返回,1表示成功
				if (code.equals("1")) {
					// Every success reported from here passes true for isLocal.
					callback.onSuccess(js, true);
				} else {
					callback.onError(code, msg);
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Malformed JSON reports an empty code with the parser's message, the same empty
				// code used for an empty body, so callers cannot tell the two apart by code alone.
				callback.onError("", e.getMessage());
			}
		} else {
			// A null or zero-length body counts as an error, not as a success with no data.
			callback.onError("", "empty response");
		}
	}

	/**
	 * Appends one key=value pair and returns the same builder. isFirstParam only decides whether a
	 * leading & is written, so exactly one call per query should pass true, and it must come
	 * first. In that first call the value must not be null, since it goes straight to
	 * URLEncoder.encode. Later values are URL-encoded unless empty or null; StringBuilder writes a
	 * null as the text null. Example: ("mid","a b",true) then ("gameid","",false) gives
	 * mid=a+b&gameid=.
	 */
	public static StringBuilder appendParam(StringBuilder builder, String key, String value, boolean isFirstParam) {

		if(isFirstParam){
			builder.append(key).append("=").append(URLEncoder.encode(value));
		}else{
			if(value == null){
				builder.append("&").append(key).append("=").append(value);
			}else if (value.equals("")) {
				builder.append("&").append(key).append("=").append(value);
			}else {
				builder.append("&").append(key).append("=")
				.append(URLEncoder.encode(value));
			} 
		}
		return builder;
	}
	
	/**
	 * Unlike the other requests, this takes mid and gameid from its arguments instead of
	 * DeviceInfo and sends no nt field. idfa and idfv are sent empty here and in every request
	 * below, ending the plain string with &idfa=&idfv=.
	 */
	public <E> void fetchMidStatus(Context context, String mid, String gameid ,final ResultCallback<JSONObject> callback) {
		StringBuilder builder = new StringBuilder();
		appendParam(builder, "mid", mid, true);
		appendParam(builder, "gameid", gameid, false);
		appendParam(builder, "mac", DeviceInfo.macAddress, false);
		appendParam(builder, "ver", DeviceInfo.sdkVersion, false);
		appendParam(builder, "udid", DeviceInfo.deviceId, false);
		appendParam(builder, "ua", DeviceInfo.systemInfo, false);
		appendParam(builder, "apiver",  "1.1", false);
		appendParam(builder, "idfa", "", false);
		appendParam(builder, "idfv", "", false);
		// The whole query string is encrypted, so none of its fields appear in the URL as plain
		// text.
		String param = Encryptor.encrypt(builder.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		// The encrypted text becomes bytes in the platform default charset and is Base64-encoded.
		// It is then URL-encoded because Base64 output can contain +, / and =, which carry meaning
		// in a query string.
		String url = "http://sr.rewards-api.example/cmidstatus/1?msg=" + URLEncoder.encode(Base64Encoder.encode(param.getBytes()));
		sendRequest(context, url, null, callback, HttpMethod.GET);
	}
	
	
	/**
	 * Starts the query with lon, so lon is the pair written without a leading &. Here and in the
	 * methods below, mid is DeviceInfo.channel and gameid is DeviceInfo.appKey. page comes from
	 * the caller, while size is always the pageSize field, 30.
	 */
	public <E> void fetchNearby(Context context, String page, String lon, String lat, final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "lon", lon, true);
		appendParam(sb, "lat", lat, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "ver",  DeviceInfo.sdkVersion, false);
		appendParam(sb, "mid", DeviceInfo.channel, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "page", page, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "size",pageSize, false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/qdi/?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback, HttpMethod.GET);
	}
	
	
	/**
	 * Apart from the callback, no caller value reaches the query: it is built from device fields,
	 * apiver and pageSize.
	 */
	public <E> void fetchMyCash(Context context, final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "ver",  DeviceInfo.sdkVersion, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "size",pageSize, false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/cmycash/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback, HttpMethod.GET);
	}

	
	/**
	 * atype is the only caller-supplied field in this request.
	 */
	public <E> void fetchCartical(Context context, String atype, final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "atype", atype, false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/cartical/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback, HttpMethod.GET);
	}
	
	
	/**
	 * All six caller values go through appendParam after the first pair, so a null among them is
	 * sent as the text null and an empty one as key= with nothing after it. Its URL is the only
	 * one in this class that uses https.
	 */
	public <E> void submitWithdraw(Context context, String wit_type,
			String wit_money, String mobile, String qq, String alipay,
			String username, final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "wit_type", wit_type, false);
		appendParam(sb, "wit_money", wit_money, false);
		appendParam(sb, "mobile", mobile, false);
		appendParam(sb, "qq", qq, false);
		appendParam(sb, "alipay", alipay, false);
		appendParam(sb, "username", username, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "https://sr.rewards-api.example/corder/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback, HttpMethod.GET);
	}
	
	/**
	 * ad and rid are the two caller values; the rest are the usual device fields.
	 */
	public <E> void fetchAdShare(Context context, String ad, String rid,  final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "ad", ad, false);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "rid", rid, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/aadshare/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback, HttpMethod.GET);
	}
	
	
	/**
	 * Sends the same device-only field set as fetchUserLevel, to a different path.
	 */
	public <E> void fetchAbleMoney(Context context, final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/cmyablemoney/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback,HttpMethod.GET);
	}
	
	
	/**
	 * page comes from the caller, but unlike fetchNearby and fetchMyCash this request sends no
	 * size field.
	 */
	public <E> void fetchUserWitLog(Context context, String page, final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "page", page, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/cuserwitlog/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback,HttpMethod.GET);
	}
	
	
	/**
	 * Sends ten caller-supplied profile fields after the device fields, each with the null and
	 * empty handling of appendParam.
	 */
	public <E> void submitUserInfo(Context context, String gender, String age_section, String fds_total, 
			String wx_account, String interest, String nickname, String img, String mobile, String qq, String alipay,  final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "gender", gender, false);
		appendParam(sb, "age_section", age_section, false);
		appendParam(sb, "fds_total", fds_total, false);
		appendParam(sb, "wx_account", wx_account, false);
		appendParam(sb, "interest", interest, false);
		appendParam(sb, "nickname", nickname, false);
		appendParam(sb, "img", img, false);
		appendParam(sb, "mobile", mobile, false);
		appendParam(sb, "qq", qq, false);
		appendParam(sb, "alipay", alipay, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/causer/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback,HttpMethod.GET);
	}
	
	/**
	 * Carries device fields only; the server's reply reaches the callback through the same
	 * parseResponse rules as every other request.
	 */
	public <E> void fetchUserLevel(Context context, final ResultCallback<JSONObject> callback) {
		StringBuilder sb = new StringBuilder();
		appendParam(sb, "mid", DeviceInfo.channel, true);
		appendParam(sb, "ua", DeviceInfo.systemInfo, false);
		appendParam(sb, "gameid", DeviceInfo.appKey, false);
		appendParam(sb, "ver", DeviceInfo.sdkVersion, false);
		appendParam(sb, "udid", DeviceInfo.deviceId, false);
		appendParam(sb, "mac", DeviceInfo.macAddress, false);
		appendParam(sb, "nt", DeviceInfo.networkType, false);
		appendParam(sb, "apiver", "1.1", false);
		appendParam(sb, "idfa", "", false);
		appendParam(sb, "idfv", "", false);
		String response = Encryptor.encrypt(sb.toString(), "ENCRYPTION_KEY_PLACEHOLDER");
		String url = "http://sr.rewards-api.example/Cuserlv/1?msg=" + URLEncoder.encode(Base64Encoder.encode(response.getBytes()));
		sendRequest(context, url, null, callback,HttpMethod.GET);
	}
	
}
