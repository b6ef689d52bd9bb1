/*
 * Adapts the async HTTP library's response callbacks for screens built on BaseActivity, and
 * replays failed requests when clicked. Raw response bytes are decoded as UTF-8 and passed to
 * onSuccess(String), which callers can override to read the body. Failures show a toast, hide the
 * empty view and register this handler on the MyHttpBean that MgqRestClient attaches after each
 * dispatch. onClick then re-sends the request through MgqRestClient, using the url, params and
 * httpType set through the setters. Whenever showDialog is true, the context is cast to
 * BaseActivity, so it must be one.
 */
package com.norrator.ksp.utils.httphander;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.Toast;

import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.bean.MyHttpBean;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.TLog;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MgqDataHandler extends AsyncHttpResponseHandler implements
		View.OnClickListener {
	public static final String TAG = "MgqDataHandler";
	/**
	 * Constructors that do not take these leave them at -1.
	 */
	private int heightId = -1;
	private int bottomId = -1;
	private Context context;
	/**
	 * Gates every showEmptyView call and the failure-time bean registration. When true, the
	 * context is cast to BaseActivity.
	 */
	private boolean showDialog = true;
	private MyHttpBean httpBean;
	private String url;

	private RequestParams params;

	/**
	 * Defaults to 0, which equals HTTP_POST, so onClick posts unless setHttpType(HTTP_GET) is
	 * called.
	 */
	private int httpType;

	private boolean clearCookie;

	public static final int HTTP_POST = 0;
	public static final int HTTP_GET = 1;

	private boolean showError = true;

	public MgqDataHandler(Context context, boolean showDialog,
						  boolean clearCooke) {
		this.context = context;
		this.showDialog = showDialog;
	}

	public MgqDataHandler(Context context, boolean showDialog,
						  boolean clearCookie, int heightId) {
		this.context = context;
		this.showDialog = showDialog;
		this.heightId = heightId;
	}

	public MgqDataHandler(Context context, boolean showDialog,
						  boolean clearCookie, int heightId, int bottomId) {
		this.context = context;
		this.showDialog = showDialog;
		this.heightId = heightId;
		this.bottomId = bottomId;
	}

	public void setHttpBean(MyHttpBean httpBean) {
		this.httpBean = httpBean;
	}

	public void setParams(RequestParams params) {
		this.params = params;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHttpType(int httpType) {
		this.httpType = httpType;
	}

	public boolean isShowDialog() {
		return showDialog;
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	public boolean isShowError() {
		return showError;
	}

	public void setShowError(boolean showError) {
		this.showError = showError;
	}

	public void onFailed(Throwable e) {
		TLog.i(TAG, "===in  onFailed==");
	}

	/**
	 * Checks connectivity before the library starts the request. With no network it shows a toast,
	 * then runs onFinish and onFailure(Throwable) so the caller sees a failure. super.onStart()
	 * still runs in both cases.
	 */
	public void onStart() {
		TLog.i(TAG, "===in  onStart==");
		if (!checkNetwork()) {
			TLog.i(TAG, "===in  onStart== net work  is  error====");
			Toast.makeText(context, "网络连接不可用", 1500).show();
			onFinish();
			onFailure(new Throwable());
		}
		super.onStart();
	}

	/**
	 * With showDialog set, httpBean must already be non-null. MgqRestClient sets it right after
	 * enqueuing the request.
	 */
	public void onFailure(Throwable error) {
		TLog.i(TAG, "===in  onFailure==" + error.getMessage());
		Toast.makeText(context, "数据请求异常,请稍后再试", 1500);
		if (showDialog) {
			((BaseActivity) context).showEmptyView(false);
			httpBean.setMgqDataHandler(this);

		}

	}

	public void onSuccess(String response) {
		TLog.d("json str", response);
		TLog.i(TAG, "===in  onSuccess==");
		if (showDialog) {
			((BaseActivity) context).showEmptyView(false);
		}

	}

	/**
	 * A null active NetworkInfo counts as offline. Otherwise the result is isConnected().
	 */
	private boolean checkNetwork() {
		String service = Context.CONNECTIVITY_SERVICE;
		ConnectivityManager conManager = (ConnectivityManager) context
				.getSystemService(service);
		NetworkInfo networkInfo = conManager.getActiveNetworkInfo();

		if (networkInfo == null) {
			return false;
		} else {
			return networkInfo.isConnected();
		}
	}

	/**
	 * Decoding and the onSuccess(String) call share one try block. A null body, a bad charset or
	 * an exception thrown by an overriding handler is printed and goes no further.
	 */
	@Override
	public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
		TLog.d(TAG, "http request success");
		try {
			String content = new String(responseBody, "UTF-8");
			TLog.d("response json:", content);

			onSuccess(content);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The status code, headers and body are ignored. NetworkUtil's availability check only chooses
	 * between the server-error toast and the no-network toast.
	 */
	@Override
	public void onFailure(int statusCode, Header[] headers,
						  byte[] responseBody, Throwable error) {

		TLog.d(TAG, "http request failed");
		if (showDialog) {
			if (NetworkUtil.isNetworkAvailable(context)) {
				Toast.makeText(context, "数据请求异常,请稍后再试", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(context, "网络连接不可用", Toast.LENGTH_SHORT).show();
			}
			((BaseActivity) context).showEmptyView(false);
			// Registers this handler on the bean describing the failed request.
			httpBean.setMgqDataHandler(this);
		}
	}

	/**
	 * Cancellation hides the empty view the same way success and failure do.
	 */
	@Override
	public void onCancel() {
		super.onCancel();
		TLog.d(TAG, "http request canceled");
		dismissLoading();
	}

	@Override
	public void onProgress(int bytesWritten, int totalSize) {
		super.onProgress(bytesWritten, totalSize);
		TLog.d(TAG, "http request onProgress");
	}

	@Override
	public void onRetry(int retryNo) {
		super.onRetry(retryNo);
		TLog.d(TAG, "http request retry");
	}

	@Override
	public void onFinish() {
		super.onFinish();
		TLog.d(TAG, "http request finished");
	}

	private void dismissLoading() {
		if (showDialog) {
			((BaseActivity) context).showEmptyView(false);
		}
	}

	/**
	 * Re-sends through MgqRestClient, which attaches a fresh MyHttpBean. An httpType other than 0
	 * or 1 does nothing.
	 */
	@Override
	public void onClick(View arg0) {
		TLog.e("点击啦", "点击啦");
		//  网络加载没请求到数据时，点击重新加载按钮重新请求数据
		if (httpType == HTTP_POST) {
			MgqRestClient.post(url, params, this);
		} else if (httpType == HTTP_GET) {

			MgqRestClient.get(url, params, this);
		}
	}
}
