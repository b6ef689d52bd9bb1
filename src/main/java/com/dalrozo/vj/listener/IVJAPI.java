/*
 * Reports whether the server accepts this channel and key to a caller-supplied listener. init
 * first fills DeviceInfo and PrefsHelper from the context, which later code reads, then sends one
 * asynchronous request through RemoteApi. Only a successful reply stores the WeChat API, channel
 * and key in DeviceInfo. The listener and midStute are shared static state.
 */
package com.dalrozo.vj.listener;

import android.content.Context;

import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.util.DeviceInfo;
import com.dalrozo.vj.util.PrefsHelper;
import com.dalrozo.vj.outside.android.xutils.exception.HttpException;
import com.tencent.mm.sdk.openapi.IWXAPI;

import org.json.JSONObject;

/**
 * Codes 0, 1 and -1 are passed to the listener by init; 2 and 3 are only declared here.
 */
public class IVJAPI {
	public static final int VJ_APPID_INVALID = 0;
	public static final int VJ_SUCCESS = 1;
	public static final int VJ_CLOSE = 2;
	public static final int VJ_ON_PRESENT = 3;
	public static final int VJ_ERROR = -1;
	public static IVJAppidStatus state;
	public static boolean midStute = false;
	
	/**
	 * Returns at once; the listener is called later, once per request, from whichever RemoteApi
	 * callback fires.
	 */
	public static void init(final Context context,final IWXAPI wxapi,final String cha,final String key,final IVJAppidStatus status) {
		DeviceInfo.initialize(context);
		PrefsHelper.initialize(context);
		state = status;
		RemoteApi api = new RemoteApi();
		api.fetchMidStatus(context, cha, key, new RemoteApi.ResultCallback<JSONObject>() {
			@Override
			public void onError(String errorCode, String msg) {
				status.appidStatus(VJ_APPID_INVALID);
			}

			@Override
			public void onFailure(HttpException httpException, String msg) {
				super.onFailure(httpException, msg);
				status.appidStatus(VJ_ERROR);
			}

			@Override
			public void onSuccess(JSONObject result, boolean fromCache) {
				// optString yields "" for a missing key, so a reply without "result" is treated as
				// success, and one without "midt" stores token "2".
				String status_code = result.optString("result");
				String str = result.optString("midt");
				if(str.equals("1")){
					PrefsHelper.setToken("1");
				}else{
					PrefsHelper.setToken("2");
				}
				if ("0".equals(status_code)) {
					midStute = false;
					status.appidStatus(VJ_APPID_INVALID);
				} else {
					// The listener hears VJ_SUCCESS before midStute becomes true, so it must not
					// read midStute inside this call.
					status.appidStatus(VJ_SUCCESS);
					midStute = true;
				}
				if(midStute == true){
					DeviceInfo.initWeChat(wxapi, cha, key);
				}
			}
		});
	}
}
