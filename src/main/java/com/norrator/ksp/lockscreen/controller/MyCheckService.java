package com.norrator.ksp.lockscreen.controller;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.floatmanager.MyFloatManager;
import com.norrator.ksp.manager.bean.ad.CheckBean;
import com.norrator.ksp.manager.bean.ad.GetCheckAppsRes;
import com.norrator.ksp.manager.db.CheckDao;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.DateUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.ad.MyCheckUtils;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

// 走检测接口的服务
public class MyCheckService extends Service {

	/**
	 * Candidate tasks. The list is replaced wholesale by the "check" extra, or loaded from
	 * CheckDao in onCreate when it is empty.
	 */
	private List<CheckBean> m_data = new ArrayList<CheckBean>();
	private final Object mLock = new Object();
	private List<String> activitiesList = new ArrayList<>();
	private int activitynum = 0;
	private CheckBean check;
	private TimeThread timeThread;// 每秒检测前台应用的线程
	private boolean isrunning = true;
	private boolean hasOpenApp = false;// app是否已经打开过
	private boolean isCompleteActivity = false;// 适用于4.x的activity是否完成
	private Thread myThread;
	private int userTime;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		MyLog.error(getClass(), "service----onStartCommand");
		// With a "check" extra the task list is replaced. Otherwise a new list is requested only
		// when a stored fetch date exists and differs from today; an empty stored date requests
		// nothing.
		if (intent != null && intent.hasExtra("check")) {
			MyLog.error(getClass(), "check------MycheckService重置数据了");
			List<CheckBean> data = ((GetCheckAppsRes) intent.getSerializableExtra("check")).data;
			synchronized (mLock) {
				m_data = data;
			}
		} else {
			String spgetCheck = PreferencesUtils.getString(this, "sp_date_get_check", "");
			if (!Utils.isNull(spgetCheck)) {
				if (!spgetCheck.equals(DateUtil.getCurrentDateYmd())) {
					MyHttpUtils.getCheckApps();
				}
			}
		}
		return START_STICKY;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		isrunning = true;
		MyLog.error(getClass(), "service----onCreate");
		// One timer thread per service instance. onCreate runs before onStartCommand, so the first
		// ticks may see data from the DAO.
		if (timeThread == null) {
			timeThread = new TimeThread();
			timeThread.start();
		}
		if (m_data == null || m_data.size() == 0) {
			m_data = CheckDao.getInstance(BaseApplication.getInstance()).getCheckApps();
			// With null, this only zeroes userTime. Activity bookkeeping waits until a task
			// package is matched.
			initParams(null);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Restarts itself. Clearing isrunning afterwards ends this instance's timer thread.
		Intent localIntent = new Intent(this, MyCheckService.class);
		startService(localIntent);
		isrunning = false;
	}

	/**
	 * Used at API 20 and below. Looking at the top task also switches the current task as a side
	 * effect of isContantPkname.
	 */
	public boolean isRunning() {
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		if (!tasks.isEmpty()) {
			ComponentName topActivity = tasks.get(0).topActivity;
			if (isContantPkname(topActivity.getPackageName())) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 判断某个应用程序是否正在运行的方法
	 * packageName是包名
	 * return true 表示正在运行，false 表示没有运行
	 */
	public static boolean isRunningApp(Context context, String packageName) {
		// A task counts only when both its top and its base activity belong to the package.
		boolean isAppRunning = false;
		// 100 表示最多返回多少个正在运行的任务
		List<ActivityManager.RunningTaskInfo> list = ((ActivityManager)context.getSystemService
		(Context.ACTIVITY_SERVICE)).getRunningTasks(100);
		for (ActivityManager.RunningTaskInfo info : list) {
			if (info.topActivity.getPackageName().equals(packageName) && info.baseActivity.getPackageName().equals(packageName)) {
				isAppRunning = true;
				// find it, break
				break;
			}
		}
		return isAppRunning;
	}

	/**
	 * Returns false for null or empty names. A process matches when its name equals the package
	 * name.
	 */
	public boolean isOpen(String pkgName) {
		boolean isOpen = false;
		if (pkgName == null || pkgName.equals(""))
			return isOpen;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// 获取正在运行的进程列表
		List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
		for(ActivityManager.RunningAppProcessInfo runinfo:runningAppProcesses){
			String pn = runinfo.processName;
			if(pn.equals(pkgName)){
				if(runinfo.importance == 100){
					// 进程处于 IMPORTANCE_FOREGROUND 状态
					isOpen = true;
				}
			}
		}
		return isOpen;
	}

	/**
	 * The first entry with this package wins. If its cid differs from the current check, it
	 * becomes the current check and its progress resets.
	 */
	private boolean isContantPkname(String nowPkname) {
		if (m_data != null && m_data.size() > 0) {
			for (int i = 0; i < m_data.size(); i++) {
				if (nowPkname.equals(m_data.get(i).pkname)) {
					if (check == null || (check != null && !check.cid.equals(m_data.get(i).cid))) {
						check = m_data.get(i);
						initParams(check);
					}
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Runs once per second on TimeThread. All UI work is handed to the main thread through handler
	 * messages.
	 */
	private void checkIsRunning() {
		if (m_data.size() == 0) {
			handler.sendEmptyMessage(MSG_HANDLE_ISRUNNING_NO);
		} else {
			// API 20 and below read the running-task list. Newer versions ask
			// MyCheckUtils.getForegroundApp instead.
			if (Build.VERSION.SDK_INT <= 20) {
				if (isRunning()) {
					if (!hasOpenApp) {// 打开app
						handler.sendEmptyMessage(MSG_HANDLE_IN_APP);
						hasOpenApp = true;
					}
					isComtantActivity();
					handler.sendEmptyMessage(MSG_HANDLE_ISRUNNING);
				} else {
					if (hasOpenApp) {// 退出app
						handler.sendEmptyMessage(MSG_HANDLE_OUT_APP);
						hasOpenApp = false;
					}
					handler.sendEmptyMessage(MSG_HANDLE_ISRUNNING_NO);
				}
			} else {
				String runningPkname = MyCheckUtils.getForegroundApp();

				if (!Utils.isNull(runningPkname)) {
					if (isContantPkname(runningPkname)) {
						if (!hasOpenApp) {//打开app
							handler.sendEmptyMessage(MSG_HANDLE_IN_APP);
							hasOpenApp = true;
						} else {
							// Each tick in the task app after entry counts activitynum down.
							// Example: activitynum 5 needs the entry tick plus 5 more ticks to
							// reach 0.
							activitynum--;
							MyLog.error(getClass(), "activitynum:" + activitynum);
						}
						handler.sendEmptyMessage(MSG_HANDLE_ISRUNNING);
					} else {
						if (hasOpenApp) {
							handler.sendEmptyMessage(MSG_HANDLE_OUT_APP);
							hasOpenApp = false;
						}
					}
				} else {
					// If the foreground app cannot be determined, the previous in-app or
					// out-of-app state is kept.
					if (hasOpenApp) {
						handler.sendEmptyMessage(MSG_HANDLE_ISRUNNING);
					} else {
						handler.sendEmptyMessage(MSG_HANDLE_ISRUNNING_NO);
					}
				}
			}
		}
	}

	private class TimeThread extends Thread {
		@Override
		public void run() {
			// userTime grows only in the handler on ISRUNNING, so it counts ticks spent inside the
			// task app, not wall time.
			while (isrunning) {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
					MyHttpUtils.uploadException(49, "MyCheckService休眠异常",e.getMessage());
				}
				synchronized (mLock) {
					checkIsRunning();
				}
			}
		}
	}

	private final int MSG_HANDLE_TIME = 1;
	private final int MSG_HANDLE_ISRUNNING = 2;//正在使用
	private final int MSG_HANDLE_ISRUNNING_ACTIVITY = 3;
	private final int MSG_HANDLE_ISRUNNING_NO = 4;//不在使用app
	private final int MSG_HANDLE_SETTING_CLOSE = 5;//系统设置中关闭使用情况的权限
	private final int MSG_HANDLE_OUT_APP = 6;//退出app
	private final int MSG_HANDLE_IN_APP = 7;//进入app
	/**
	 * The no-argument Handler binds to the Looper of the thread that creates the service, the main
	 * thread, so the float and toasts are touched there.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			synchronized (mLock) {
			switch (msg.what) {
			// 正在使用
			case MSG_HANDLE_ISRUNNING:
				if (check != null) {
					MyLog.error(getClass(), "正在体验");
					MyFloatManager.getInstance(BaseApplication.getInstance()).showFloat();
					//用户已体验时间大于体验任务时间 则判断是否完成体验任务（体验期间未退出程序 ，没有使用activity） 打开体验任务完成界面
					if (userTime >= check.usetime && activitiesList.size() == 0 && activitynum <= 0) {
						// Reached once time is used up, every listed activity has been seen (API
						// 20 and below), and activitynum is spent (newer APIs). 1008 and the
						// reward call are sent once, then the task leaves the list.
						ObServerManager.getInstance(MyCheckService.this).sendMessageBroadcast(1008, null);
						MyHttpUtils.reward(BaseApplication.getInstance(), 5, check.cid, check.pkname, 1);
						removeCheck(check.cid);
					} else {
						// The in-app toast repeats every 30 ticks, starting at tick 0.
						if (userTime % 30 == 0) {
							if (!Utils.isNull(check.inapptoast)) {
								ToastUtil.show(BaseApplication.getInstance(), check.inapptoast);
							}
						}
						if (userTime < check.usetime && activitiesList.size() == 0 && activitynum <= 0) {
							MyFloatManager.getInstance(BaseApplication.getInstance()).setFlodtText("您还需要体验" + (check.usetime - userTime) + "秒才能获得奖励(任务中请勿退出)");
						} else if (userTime >= check.usetime && !Utils.isNull(check.floatnotice)) {
							MyFloatManager.getInstance(BaseApplication.getInstance()).setFlodtText(check.floatnotice);
						} else {
							// Alternates in 3-tick halves. Example: userTime 7 gives 7 % 6 = 1,
							// which shows the countdown; ticks 3 to 5 show floatnotice.
							if (userTime % 6 < 3) {
								MyFloatManager.getInstance(BaseApplication.getInstance()).setFlodtText("您还需要体验" + (check.usetime - userTime) + "秒才能获得奖励(任务中请勿退出,此浮窗可拖动)");
							} else {
								if (!Utils.isNull(check.floatnotice)) {
									MyFloatManager.getInstance(BaseApplication.getInstance()).setFlodtText(check.floatnotice);
								}
							}
						}
					}
					userTime++;
				}
				break;
			// 非体验
			case MSG_HANDLE_ISRUNNING_NO:
				MyLog.error(getClass(), "没在体验");
				MyFloatManager.getInstance(BaseApplication.getInstance()).hideFloat();
				break;
			// 退出app
			case MSG_HANDLE_OUT_APP:
				MyFloatManager.getInstance(BaseApplication.getInstance()).hideFloat();
				if (check != null) {
					if (userTime >= check.usetime && activitiesList.size() == 0 && activitynum <= 0) {
						ToastUtil.show(BaseApplication.getInstance(), "您体验已完成");
					} else {
						if (!Utils.isNull(check.outapptoast)) {
							ToastUtil.show(BaseApplication.getInstance(), check.outapptoast);
						}
					}
				}
				break;
			// 进入app
			case MSG_HANDLE_IN_APP:
				if (check != null) {
					if (userTime >= check.usetime && activitiesList.size() == 0 && activitynum <= 0) {
						ToastUtil.show(BaseApplication.getInstance(), "您体验已完成");
					} else {
						if (!Utils.isNull(check.inapptoast)) {
							ToastUtil.show(BaseApplication.getInstance(), check.inapptoast);
						}
					}
				}
				break;
			default:
				break;
			}
			}
		}
	};

	/**
	 * Resets per-task progress when a new task becomes current. With null, only userTime resets.
	 */
	private void initParams(CheckBean check) {
		userTime = 0;
		if (check != null) {
			//初始化activities数据
			if (Build.VERSION.SDK_INT <= 20) {
				// API 20 and below require each listed activity to be seen. Newer APIs use a bare
				// count instead.
				activitiesList = MyCheckUtils.getActivitiesList(check);
				activitynum = 0;
			} else {
				activitiesList = new ArrayList<String>();
				activitynum = check.activitynum;
			}
		}
	}

	private boolean isComtantActivity() {
		String activityname = MyCheckUtils.getTopActivity(BaseApplication.getInstance());
		// A seen activity is removed, so each one counts once. The return value says whether it
		// was listed.
		if (activitiesList.contains(activityname)) {
			activitiesList.remove(activityname);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Removes only the first entry with this cid.
	 */
	private void removeCheck(String cid) {
		for (int i = 0; i < m_data.size(); i++) {
			if (m_data.get(i).cid.equals(cid)) {
				m_data.remove(i);
				break;
			}
		}
	}

	private List<String> homeNames = new ArrayList<String>();

	public boolean isHome() {
		ActivityManager activityManager = (ActivityManager) BaseApplication.getInstance().getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> rti = activityManager.getRunningTasks(1);
		// Assumes at least one running task is returned.
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}

	/**
	 * 获得属于桌面的应用的应用包名称
	 *
	 * @return 返回包含所有包名的字符串列表
	 */
	private List<String> getHomes() {
		// Cached after the first non-empty query. If no home app resolves, the query repeats on
		// every call.
		if (homeNames.size() == 0) {
			PackageManager packageManager = BaseApplication.getInstance().getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_HOME);
			List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
					PackageManager.MATCH_DEFAULT_ONLY);
			for (ResolveInfo ri : resolveInfo) {
				homeNames.add(ri.activityInfo.packageName);
			}
		}
		return homeNames;
	}
}
