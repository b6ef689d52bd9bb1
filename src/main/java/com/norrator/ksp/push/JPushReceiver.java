/*
 * Handles JPush broadcasts by branching on the intent action. A custom message has its extra JSON
 * parsed into a PushRes and becomes a local notification. A tapped notification relaunches
 * WellComeActivity with the push extras. Registration ids, received notifications, rich-push
 * callbacks, connection changes and unknown actions are only logged.
 */
package com.norrator.ksp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.norrator.ksp.activitys.WellComeActivity;
import com.norrator.ksp.manager.bean.push.PushRes;
import com.norrator.ksp.manager.exception.VNullPointerException;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.notification.MyNotificationUtils;

/**
 * 自定义 JPush 接收器
 */
public final class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		MyLog.error(getClass(), "接收到jpush广播");
		Bundle bundle = intent.getExtras();
		
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			MyLog.error(getClass(), "[MyReceiver] 接收Registration Id : " + regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			MyLog.error(getClass(), "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			try {
				// Appending "" turns a missing extra into the text "null" instead of passing null
				// to the parser. A VNullPointerException from parsing is caught below and only
				// printed, so a bad payload produces no notification.
				PushRes pushRes = JsonUtil.parseJsonObj(bundle.get(JPushInterface.EXTRA_EXTRA)+"", PushRes.class);
				if (pushRes!=null) {
					MyLog.error(getClass(), "[MyReceiver]--kt:"+pushRes.money);
					// msgtype 1 posts an income notification and 2 a message reminder. Any other
					// value matches no case and nothing is shown.
					switch (pushRes.msgtype) {
					case 1:	//金币
						// A zero amount posts no income notification. For example, money 0 is
						// skipped and money 5 is shown as the text "5".
						if (pushRes.money != 0) {
							MyNotificationUtils.notifaIncome(context, pushRes.money+"");
						}
						break;
					case 2:	//消息提醒
						MyNotificationUtils.notifi(context, pushRes.popu, pushRes.title, pushRes.content, pushRes.notificationid);
						break;
					}
				}
			} catch (VNullPointerException e) {
				e.printStackTrace();
			}
			
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			MyLog.error(getClass(), "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			MyLog.error(getClass(), "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
        	
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			MyLog.error(getClass(), "[MyReceiver] 用户点击打开了通知");
			
			Intent i = new Intent(context, WellComeActivity.class);
            i.putExtras(bundle);
            // NEW_TASK is needed because a receiver context has no activity task of its own.
            // CLEAR_TOP removes any activities above an existing WellComeActivity.
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        	
		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			MyLog.error(getClass(), "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
        	
		} else if(JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			MyLog.error(getClass(), "[MyReceiver]" + intent.getAction() +" connected state change to "+connected);
		} else {
			MyLog.error(getClass(), "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}
}
