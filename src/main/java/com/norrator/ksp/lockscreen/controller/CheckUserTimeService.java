package com.norrator.ksp.lockscreen.controller;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;

import java.util.List;

/**
 * Counts seconds while pkName owns the top task, and broadcasts 1008 once the count reaches time.
 */
public class CheckUserTimeService extends Service {
	volatile boolean threadDisable;// 线程是否结束
	private int time;// 具体体验时间
	private int userTime;// 用户已经体验的时间
	private String pkName;
	int count;

	@Override
	public IBinder onBind(Intent intent) {
		return new ServiceBinder();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		new Thread(new Runnable() {

			@Override
			public void run() {
				// threadDisable is set only in onDestroy, so the loop runs for the service's whole
				// lifetime.
				while (!threadDisable) {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
						MyHttpUtils.uploadException(48, "CheckUserTimeService休眠异常",e.getMessage());
					}
					if (!Utils.isNull(pkName)) {
						if (isRunning(pkName)) {
							userTime++;
							// The test is equality, so 1008 is sent once per startCheck. Because
							// userTime is incremented before the compare, a time of 0 or less
							// never fires.
							if (userTime == time) {
								ObServerManager.getInstance(CheckUserTimeService.this).sendMessageBroadcast(
										1008, null);
							}
						}
					}
					MyLog.error(getClass(), "Thread----time:" + userTime);
					MyLog.error(getClass(), "Thread----pkName:" + pkName);
				}
			}
		}).start();
	}

	// 开始检测
	public void startCheck(String pkName, int time) {
		// The worker thread picks up the new package and the reset counter on its next one-second
		// tick.
		this.time = time;
		this.pkName = pkName;
		userTime = 0;
		MyLog.error(getClass(), "Thread---startCheck:");
	}

	public class ServiceBinder extends Binder {
		public CheckUserTimeService getService() {
			return CheckUserTimeService.this;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		threadDisable = true;
	}

	public int getConunt() {
		return count;
	}

	public boolean isRunning(String pkname) {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only the most recent task is examined, so the package has to own the top activity, not
		// just be running.
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getPackageName().equals(pkname)) {
				return true;
			}
		}
		return false;
	}
}
