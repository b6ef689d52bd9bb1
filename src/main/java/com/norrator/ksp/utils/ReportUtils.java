/*
 * Prepares an action report: a response handler that logs the reply or the failure message through
 * TLog, and request parameters holding appid, action and, when non-empty, adid.
 */
package com.norrator.ksp.utils;

import android.content.Context;

import com.norrator.ksp.utils.httphander.MgqDataHandler;
import com.loopj.android.http.RequestParams;

public class ReportUtils {
	
	public static void actionReport(Context context,String appid,String adid,String action){
		new MgqDataHandler(context,false,false) {
			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				 TLog.e("response---report", response);
			}
			
			@Override
			public void onFailure(Throwable throwable) {
				TLog.e("falure", "falure:"+ throwable.getMessage());
				
			}
		};
		RequestParams params=new RequestParams();
		try {
			params.put("appid", appid);
			// adid is left out when null or empty; appid and action are always put.
			if(adid!=null&&!adid.equals("")){
				params.put("adid", adid);
			}
			params.put("action", action);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}

}
