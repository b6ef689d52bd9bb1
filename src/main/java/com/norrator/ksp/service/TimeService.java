/*
 * Fetches the server time on a new background thread each time the service is started, then
 * publishes it. The offset from device time goes into BaseApplication.destime, the raw value goes
 * into preferences under service_time, and ObServerManager broadcasts 1004 on success or 1014 on
 * failure. A true force extra selects startForce, which runs the same steps as start. onDestroy
 * starts the service again, and START_STICKY asks the system to recreate it.
 */
package com.norrator.ksp.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ServiceTime;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ConfigService;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;

/**
 * 修复服务器时间
 */
public class TimeService extends Service {
	private Thread myThread;
	private GetTime getTime;
	private long serviceTime = 0;
	
	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A null intent, as after a sticky restart, or a missing or false force extra falls
		// through to start().
		if(intent!=null && intent.hasExtra("force") && intent.getBooleanExtra("force", false)){
			startForce();
		}else{
			start();
		}
		return START_STICKY;
	}
	
	@Override
	public void onCreate() {
		super.onCreate();

	}
	
	private void start(){
        getTime = null;
        getTime = new GetTime();
        new Thread(getTime).start();
	}
	
	private void startForce(){
        getTime = null;
        getTime = new GetTime();
        new Thread(getTime).start();
	}
	
	public void setTime(long time){
		this.serviceTime = time;
		
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Starting itself from onDestroy means a stop is followed at once by a new start and a new
		// fetch.
		startService(new Intent(this , TimeService.class));
	}
	
	private class GetTime implements Runnable{
		@Override
		public void run() {
			MyLog.error(getClass(), "debug----开始获取系统时间");
			ConfigService cs = new ConfigService();
			Response resp;
			try {
				resp = cs.getServerTime();
				// An unsuccessful response, a zero time and a BaseException all end in the same
				// 1014 broadcast.
				if(!Utils.isNull(resp) && resp.isSuccess){
					ServiceTime myData = (ServiceTime)resp.obj;
					if(myData.time!=0){
						MyLog.error(getClass(), "获取的time："+myData.time);
						serviceTime = myData.time;
						// Device milliseconds are divided by 1000, so server time is treated as
						// seconds. For example, server 1000 and device 997000 ms give 1000 - 997 =
						// 3.
						BaseApplication.getInstance().destime = myData.time-System.currentTimeMillis()/1000;
						
						PreferencesUtils.putLong(TimeService.this, "service_time", myData.time);
						
						ObServerManager.getInstance(TimeService.this).sendMessageBroadcast(1004, null);
					} else {
						MyLog.error(getClass(), "获取服务器时间失败");
						ObServerManager.getInstance(TimeService.this).sendMessageBroadcast(1014, null);
					}
				}else{
					MyLog.error(getClass(), "获取服务器时间失败");
					ObServerManager.getInstance(TimeService.this).sendMessageBroadcast(1014, null);
				}
			} catch (BaseException e) {
				e.printStackTrace();
				ObServerManager.getInstance(TimeService.this).sendMessageBroadcast(1014, null);
			}
		}

	}

}
