// Stand-in for the QQ Connect SDK (com.tencent.tauth.Tencent): mobile QQ and Qzone are not rebuilt.
// A share is answered the way QQ answers it: as an activity result ("ret" 0 = shared) delivered to
// the sharing activity's onActivityResult, which hands it to onActivityResultData and so to the
// IUiListener callbacks; here that result arrives on the main thread right after the share call.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;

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
		answer(activity, REQUEST_QQ_SHARE);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		answer(activity, REQUEST_QZONE_SHARE);
	}

	private void answer(final Activity activity, final int requestCode) {
		final Intent data = new Intent();
		try {
			data.putExtra(EXTRA_RESULT, new JSONObject().put("ret", 0).put("appid", appId).toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				try {
					Method m = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
					m.setAccessible(true);
					m.invoke(activity, requestCode, Activity.RESULT_OK, data);
				} catch (ReflectiveOperationException e) {
					throw new IllegalStateException(e);
				}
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
