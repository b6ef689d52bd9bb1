/*
 * Receives JPush's result for setting an alias and tags and logs it. On code 0 it records success
 * as a boolean preference under sp_set_push_userid_ok.
 */
package com.norrator.ksp.push;

import cn.jpush.android.api.TagAliasCallback;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;

import java.util.Set;

/**
 * 极光推送别名回调
 */
public class MyTagAliasCallback implements TagAliasCallback {

	@Override
	public void gotResult(int code, String alias, Set<String> tags) {
		String logs ;
		switch(code){
		case 0:
			logs = "JPHSH-----"+"Set tag and alias success";
			MyLog.error(getClass(), logs);
			// Only success writes the flag, so failure codes leave any earlier value unchanged.
			PreferencesUtils.putBoolean(BaseApplication.getInstance(), "sp_set_push_userid_ok", true);
			break;
		case 6002:
			// Code 6002 is treated as a timeout, but this callback only logs it and schedules no
			// retry.
			logs = "JPHSH-----"+"Failed to set alias and tags due to timeout. Try again after 60s.";
			MyLog.error(getClass(), logs);
			break;
		default:
			logs = "JPHSH-----"+"Failed with errorCode = " + code;
			MyLog.error(getClass(), logs);
			break;
		}
	}

}
