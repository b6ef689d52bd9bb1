/*
 * Acts on each per-minute time-tick broadcast by checking whether LockService is among the running
 * services and starting it if not. Other actions are only logged.
 */
package com.norrator.ksp.receiver;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.lockscreen.controller.LockService;

/**
 * 接收每分钟时间广播，锁屏服务未运行时启动它
 */
public final class TimeTickBootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	Log.e("接收到广播", "广播："+intent.getAction());
        if(intent.getAction().equals(Intent.ACTION_TIME_TICK)){
        	ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);  
        	boolean isServiceRunning = false;
        	// Matching is by fully qualified class name, so any running service whose class is
        	// LockService sets the flag.
        	for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {  
        		if (LockService.class.getName().equals(service.service.getClassName())) {
        			isServiceRunning = true;
        		}
        	}
        	if(!isServiceRunning){
        		Intent i = new Intent(BaseApplication.getInstance(), LockService.class);
                context.startService(i);
        	}
        }
    }
}
