package com.norrator.ksp.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dalrozo.vj.activity.QdiActivity;
import com.dalrozo.vj.listener.IVJAPI;
import com.dalrozo.vj.listener.IVJAppidStatus;
import com.norrator.ksp.R;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 转发赚钱: opens the forward-task wall of the com.dalrozo.vj module.
 */
public class MyZhuanfaManager {

	/**
	 * Checks the module's channel with IVJAPI.init, then opens QdiActivity. An invalid channel
	 * still opens it (the page then shows only its closed state); a failed request shows a toast.
	 * Later states the page reports (close, on present) open nothing.
	 */
	public static void openZhuanfa(final Context context) {
		IVJAPI.init(context, WXAPIFactory.createWXAPI(context, Config.WX_APP_ID),
				Config.ZHUANFA_CHANNEL, Config.ZHUANFA_KEY, new IVJAppidStatus() {
					private boolean answered = false;

					@Override
					public void appidStatus(int status) {
						if (answered) {
							return;
						}
						if (status == IVJAPI.VJ_SUCCESS || status == IVJAPI.VJ_APPID_INVALID) {
							answered = true;
							Intent intent = new Intent(context, QdiActivity.class);
							if (!(context instanceof Activity)) {
								intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							}
							context.startActivity(intent);
						} else if (status == IVJAPI.VJ_ERROR) {
							answered = true;
							Toast.makeText(context, R.string.tv_error_data, Toast.LENGTH_SHORT).show();
						}
					}
				});
	}
}
