// Stand-in for the WeChat client behind IWXAPI (com.tencent.mm.sdk.openapi): the share service is
// not rebuilt. sendReq answers as WeChat does after a share, by starting the app's
// <package>.wxapi.WXEntryActivity with the response; handleIntent reads that response back and
// hands it to onResp. The response is ERR_OK (sent), or the code the system property
// wxapi.errCode gives (e.g. -2: the user cancelled in WeChat).
package com.tencent.mm.sdk.openapi;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

class WXApiStandIn implements IWXAPI {
	private static final String EXTRA_RESP_ERRCODE = "_wxapi_resp_errcode";
	private static final String EXTRA_RESP_TRANSACTION = "_wxapi_resp_transaction";

	private final Context context;

	WXApiStandIn(Context context) {
		this.context = context;
	}

	/** There is no WeChat client to register with; registration always succeeds. */
	public boolean registerApp(String appId) {
		return true;
	}

	public boolean sendReq(BaseReq req) {
		String pkg = context.getPackageName();
		Intent intent = new Intent();
		intent.setComponent(new ComponentName(pkg, pkg + ".wxapi.WXEntryActivity"));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra(EXTRA_RESP_ERRCODE, Integer.getInteger("wxapi.errCode", BaseResp.ErrCode.ERR_OK));
		intent.putExtra(EXTRA_RESP_TRANSACTION, req.transaction);
		context.startActivity(intent);
		return true;
	}

	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		if (intent == null || !intent.hasExtra(EXTRA_RESP_ERRCODE)) {
			return false;
		}
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = intent.getIntExtra(EXTRA_RESP_ERRCODE, BaseResp.ErrCode.ERR_OK);
		resp.transaction = intent.getStringExtra(EXTRA_RESP_TRANSACTION);
		handler.onResp(resp);
		return true;
	}
}
