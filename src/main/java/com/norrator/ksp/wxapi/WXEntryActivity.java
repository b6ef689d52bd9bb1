/*
 * Activity that WeChat opens to deliver the result of a request. handleIntent passes the response
 * to onResp. onResp reports it twice: first as a shareType (0 for success, 1 otherwise) on
 * ObServerManager message 1023, which CZShareManager.ObServerResult consumes, and then as a system
 * broadcast carrying a status string. The activity then finishes, since it exists only to relay
 * the reply.
 */
package com.norrator.ksp.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.utils.MyLog;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler{
	
	private IWXAPI wxapi;
	
	protected void onCreate(android.os.Bundle savedInstanceState) {
		// handleIntent calls onResp or onReq on this handler for the launching Intent.
		wxapi=WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID", false);
		wxapi.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	};

	@Override
	public void onReq(BaseReq req) {
		
	}

	@Override
	public void onResp(BaseResp resp) {
		Intent intentShare=new Intent();
		String result = "";
		int shareType=1;
		switch (resp.errCode) {
		// Only ERR_OK yields shareType 0. Cancel, denial and every other code keep 1, which is
		// reported as failure.
		case BaseResp.ErrCode.ERR_OK:
			result = "成功";
			shareType=0;
		break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			result = "取消";
			break;
    		case BaseResp.ErrCode.ERR_AUTH_DENIED:
    			result = "授权拒绝";
    			break;
		default:
			result = "未知错误";
			break;
		}	
		intentShare.putExtra("shareType", shareType);
		ObServerManager.getInstance(WXEntryActivity.this).sendMessageBroadcast(1023, intentShare);
		MyLog.error(getClass(), "微信分享"+"回调:"+result);
		
		Intent intent=new Intent();
        intent.setAction("com.dalrozo.ifalemesdk");
        // Codes outside these three send the broadcast with no "status" extra.
        switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
		{
			intent.putExtra("status", "err_ok");
		}
		break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
		{
			intent.putExtra("status", "err_user_cancel");
		}
		break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
		{
			intent.putExtra("status", "err_auth_denied");
		}
		break;
		
		}
        sendBroadcast(intent);
		// Ends the relay activity once both notifications are sent.
		finish();
	}

}
