/*
 * Logs screen-on and screen-off broadcasts. For any other action it scans the running services and
 * starts LockService when it is not among them.
 */
package com.norrator.ksp.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.lockscreen.controller.LockService;
import com.norrator.ksp.utils.MyLog;

/**
 * 接收开机及屏幕广播，锁屏服务未运行时启动它
 */
public final class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	MyLog.error(getClass(), "接收到广播：");

        // A null intent or action returns early because every branch below calls equals on the
        // action string.
        if(intent==null || intent.getAction()==null) return;
        //关闭屏幕
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
        	MyLog.error(getClass(), "接收到广播：关闭屏幕");
        }
        //开启屏幕
        else if(intent.getAction().equals(Intent.ACTION_SCREEN_ON)){
        	MyLog.error(getClass(), "接收到广播：开启屏幕");
        }
        //开机等其它广播
        else{
        	boolean isServiceRunning = false;
        	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        	// Integer.MAX_VALUE requests every running service, so no count limit can hide
        	// LockService. The loop keeps scanning after a match, which only sets the flag again.
        	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {  
        		if (LockService.class.getName().equals(service.service.getClassName())) {
        			isServiceRunning = true;
        		}
        	}
        	if(!isServiceRunning){
        		// The intent is built from the application instance, while the start call goes
        		// through the receiver's context.
        		Intent i = new Intent(BaseApplication.getInstance(), LockService.class);
        		context.startService(i);
        	}
        }
    }
}
