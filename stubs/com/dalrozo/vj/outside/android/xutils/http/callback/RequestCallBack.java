// Stand-in for the bundled xUtils-2 copy's request callback (xUtils RequestCallBack), called on the
// main thread; the renamed a() is onStart.
package com.dalrozo.vj.outside.android.xutils.http.callback;

import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.dalrozo.vj.outside.android.xutils.http.ResponseInfo;

public abstract class RequestCallBack<T> {

	public void a() {
	}

	public void onLoading(long total, long current, boolean isUploading) {
	}

	public abstract void onSuccess(ResponseInfo<T> responseInfo);

	public abstract void onFailure(HttpException error, String msg);
}
