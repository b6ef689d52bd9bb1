/*
 * Listens to status-bar notifications and uses each posted one as a trigger to start LockService,
 * while removals are only logged. On creation it sends code 1013 through ObServerManager.
 * onStartCommand returns START_STICKY, so the system may recreate the service after killing it.
 * The no-argument startService() repeats the running-services check used by the receivers before
 * starting LockService.
 */
package com.norrator.ksp.service;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.lockscreen.controller.LockService;
import com.norrator.ksp.utils.MyLog;

@SuppressLint("NewApi")
public class NotificationCollectorService extends NotificationListenerService{
	private KeyguardManager mKeyguardManager = null;
	private KeyguardManager.KeyguardLock mKeyguardLock = null;
	
	// 收到通知
	@Override
	public void onNotificationPosted(StatusBarNotification sbn) {
		Log.e("lx", "open--onNotificationPosted-----"+sbn.toString());
		// This starts LockService on every posted notification without checking whether it already
		// runs. Starting a running service only delivers another onStartCommand to it.
		startService(new Intent(this, LockService.class));
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.error(getClass(), "onStartCommand--onNotificationPosted");
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.error(getClass(), "onCreate--onNotificationPosted");
		// 通知监听服务已创建，发出广播
		ObServerManager.getInstance(this).sendMessageBroadcast(1013, null);
	}

	// 通知被移除
	@Override
	public void onNotificationRemoved(StatusBarNotification sbn) {
		Log.e("lx", "shut--onNotificationPosted-----"+sbn.toString());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		MyLog.error(getClass(), "onDestroy--onNotificationPosted");
	}
	
	// 锁屏服务未运行时启动它
	public void startService() {
		MyLog.error(getClass(), "startService--onNotificationPosted");
		MyLog.error(getClass(), "startService--onNotificationPosted000");
		boolean isServiceRunning = false;
		ActivityManager manager = (ActivityManager) this.getSystemService(Context.ACTIVITY_SERVICE);  
		// The scan requests all running services and compares class names, so a match anywhere in
		// the list sets the flag.
		for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {  
			if (LockService.class.getName().equals(service.service.getClassName())) {
				isServiceRunning = true;
			}
		}
		if(!isServiceRunning){
			MyLog.error(getClass(), "startService--onNotificationPosted111");
			Intent i = new Intent(BaseApplication.getInstance(), LockService.class);
        	// This resolves to Context.startService(Intent), not a recursive call to this
        	// no-argument method.
        	startService(i);
		}
		
	}

}
