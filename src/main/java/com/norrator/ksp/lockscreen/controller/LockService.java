package com.norrator.ksp.lockscreen.controller;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.receiver.TimeTickBootReceiver;
import com.norrator.ksp.utils.MyLog;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Keeps ShowLockActivity in front of the system keyguard. It disables the keyguard and launches
 * the activity on every screen-off.
 */
public class LockService extends Service implements ObServerListener {
	private String TAG = "LockService";
	private TimeTickBootReceiver timeTickBootreceiver;
	private Intent zdLockIntent = null;
	private KeyguardManager mKeyguardManager = null; // 锁屏管理器
	private KeyguardManager.KeyguardLock mKeyguardLock = null; // 锁屏锁
	private ActivityManager am;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.error(getClass(), "LockService---onStartCommand");
		// This can run again after a sticky restart, so the keyguard is disabled again each time
		// it is currently showing.
		if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
			mKeyguardLock.disableKeyguard();
		}
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		MyLog.error(getClass(), "LockService---onCreate");
		// 息屏时间监听
		IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
		timeTickBootreceiver = new TimeTickBootReceiver();
		this.registerReceiver(timeTickBootreceiver, filter);

		mKeyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		// One KeyguardLock is kept for the whole service lifetime, so later reenable and disable
		// calls act on the same lock.
		mKeyguardLock = mKeyguardManager.newKeyguardLock("keyguard");
		if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
			mKeyguardLock.disableKeyguard();
		}

		zdLockIntent = new Intent(LockService.this, ShowLockActivity.class);
		// NEW_TASK is required because the activity is started from a service context rather than
		// from an activity.
		zdLockIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// 注册屏幕亮的广播
		mScreenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
		mScreenOnFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		this.registerReceiver(mScreenOnReceiver, mScreenOnFilter);
		// 锁屏监听
		mScreenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		mScreenOffFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		this.registerReceiver(mScreenOffReceiver, mScreenOffFilter);

		am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 监听
		ObServerManager.getInstance(this).put(1016, this);
	}

	@Override
	public void onDestroy() {

		MyLog.error(getClass(), "LockService----------------- onDestroy------");
		super.onDestroy();
		// All three receivers registered in onCreate are released here. Otherwise the context
		// would still hold them after destruction.
		this.unregisterReceiver(mScreenOnReceiver);
		this.unregisterReceiver(mScreenOffReceiver);
		this.unregisterReceiver(timeTickBootreceiver);
		// The keyguard is re-enabled only when it is not currently showing.
		if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
			mKeyguardLock.reenableKeyguard();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myCheckIsShowTask != null) {
			myCheckIsShowTask.cancel();
			myCheckIsShowTask = null;
		}
		// Starts itself again right after being destroyed, so stopping the service does not end it
		// for good.
		Intent localIntent = new Intent(this, LockService.class);
		startService(localIntent);
	}

	private BroadcastReceiver mScreenOnReceiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
				MyLog.error(getClass(), "-----------------" + " android.intent.action.SCREEN_ON" + "------");
				// When the keyguard is not showing, the lock is cycled (reenable, then disable).
				// Otherwise only disable is called.
				if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
					mKeyguardLock.reenableKeyguard();
					mKeyguardLock.disableKeyguard();
				} else {
					mKeyguardLock.disableKeyguard();
				}
			}
		}
	};

	private IntentFilter mScreenOnFilter;
	private IntentFilter mScreenOffFilter;

	private BroadcastReceiver mScreenOffReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			MyLog.error(getClass(), "pre---mScreenOffReceiver");
			String strAction = intent.getAction();
			// 锁屏或者亮屏
			if (strAction.equals(Intent.ACTION_SCREEN_OFF) || strAction.equals(Intent.ACTION_SCREEN_ON)) {
				MyLog.error(getClass(), "onReceive0000");
				MyLog.error(getClass(), "onReceive22222");
				MyLog.error(getClass(), "onReceive22222");
				MyLog.error(getClass(), "pre----打开showlock");
				// Listeners get 1007 before the keyguard is handled and the lock activity is
				// started.
				ObServerManager.getInstance(context).sendMessageBroadcast(1007, null);
				if (!mKeyguardManager.inKeyguardRestrictedInputMode()) {
					mKeyguardLock.reenableKeyguard();
					mKeyguardLock.disableKeyguard();
				} else {
					mKeyguardLock.disableKeyguard();
				}
				startActivity(zdLockIntent);
			}
		}
	};

	/**
	 * Compares the full class name of the top activity of the most recent task only.
	 */
	public boolean isShowMyLockActivity() {
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (topActivity.getClassName().equals(ShowLockActivity.class.getName())) {
				return true;
			}
		}
		return false;
	}

	Timer timer;
	TimerTask myCheckIsShowTask;

	/**
	 * Any earlier timer is cancelled first, so at most one checker runs at a time.
	 */
	public void startCheckIsShow() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (myCheckIsShowTask != null) {
			myCheckIsShowTask.cancel();
			myCheckIsShowTask = null;
		}
		timer = new Timer();
		myCheckIsShowTask = new TimerTask() {

			@Override
			public void run() {
				// Runs on the Timer thread. It relaunches the lock activity whenever something
				// else is on top.
				if (!isShowMyLockActivity()) {
					startActivity(zdLockIntent);
				}
			}
		};
		// First check after 500 ms, then one check every 1000 ms until 1016 arrives or the service
		// is destroyed.
		timer.schedule(myCheckIsShowTask, 500, 1000);
	}

	@Override
	public void ObServerResult(int WHATCODE, Object data) {
		switch (WHATCODE) {
		// 脱屏停止检测
		case 1016:
			if (timer != null) {
				timer.cancel();
				timer = null;
			}
			if (myCheckIsShowTask != null) {
				myCheckIsShowTask.cancel();
				myCheckIsShowTask = null;
			}
			break;
		default:
			break;
		}
	}
}
