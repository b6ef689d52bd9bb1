// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): mobile QQ and Qzone are not rebuilt.
// A share is answered the way QQ answers it, as an activity result ("ret" 0 = shared) that
// onActivityResultData turns into the IUiListener callbacks; here that result arrives on the main
// thread right after the share call.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
	private static final int REQUEST_QQ_SHARE = 10103;
	private static final int REQUEST_QZONE_SHARE = 10104;
	private static final String EXTRA_RESULT = "key_response";

	private final String appId;

	private Tencent(String appId) {
		this.appId = appId;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		answer(REQUEST_QQ_SHARE, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(REQUEST_QZONE_SHARE, listener);
	}

	private void answer(final int requestCode, final IUiListener listener) {
		final Intent data = new Intent();
		try {
			data.putExtra(EXTRA_RESULT, new JSONObject().put("ret", 0).put("appid", appId).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				onActivityResultData(requestCode, Activity.RESULT_OK, data, listener);
			}
		});
	}

	/** Returns false for results that are not a QQ share answer. */
	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE && requestCode != REQUEST_QZONE_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_CANCELED || data == null || data.getStringExtra(EXTRA_RESULT) == null) {
			listener.onCancel();
			return true;
		}
		try {
			JSONObject response = new JSONObject(data.getStringExtra(EXTRA_RESULT));
			int ret = response.optInt("ret", -1);
			if (ret == 0) {
				listener.onComplete(response);
			} else {
				listener.onError(new UiError(ret, response.optString("msg")));
			}
		} catch (JSONException e) {
			listener.onError(new UiError(-4, e.getMessage()));
		}
		return true;
	}
}
