/*
 * Runs the app's server calls on new background threads: reward reports, ad-list refresh,
 * re-registration, server time, install and share reports, and fetching the list of apps to check.
 * Each worker calls an AdService, ConfigService or UserService method and acts on the Response's
 * isSuccess and obj, writing results to preferences, the ad and check DAOs, BaseApplication
 * fields, notifications or broadcasts. Calls chain: a successful initRegist triggers getAdlist,
 * and reward with actiontype 5 or a successful install report triggers getCheckApps. Failures in
 * reward, rewardUnlock, getAdlist and initRegist are sent through uploadException, which posts the
 * error with user and device fields through MgqRestClient.
 */
package com.norrator.ksp.net;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.floatmanager.MyFloatManager;
import com.norrator.ksp.lockscreen.controller.MyCheckService;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ServiceTime;
import com.norrator.ksp.manager.bean.ad.AdData;
import com.norrator.ksp.manager.bean.ad.GetCheckAppsRes;
import com.norrator.ksp.manager.bean.ad.RewardRes;
import com.norrator.ksp.manager.bean.user.InitRegistResponse;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.manager.db.CheckDao;
import com.norrator.ksp.manager.db.MyAdUtils;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.AdService;
import com.norrator.ksp.manager.service.ConfigService;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.DateUtil;
import com.norrator.ksp.utils.JsonUtil;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.httphander.MgqDataHandler;
import com.norrator.ksp.utils.httphander.MgqRestClient;
import com.norrator.ksp.utils.image.MyAdImageUtils;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.utils.time.ServiceTimeUtils;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.loopj.android.http.RequestParams;

/**
 * Static helpers only; every request method here except uploadException and putParam starts its
 * own Thread and returns at once, so callers get no result and the handling code runs off the main
 * thread.
 */
public class MyHttpUtils {

	// 专门用于处理网络请求相关的类
	/**
	 * 上报奖励
	 * 
	 * @param context
	 * @param actiontype
	 * @param cid
	 * @param pkname
	 * @param adtype
	 */
	public static void reward(final Context context, final int actiontype, final String cid, final String pkname, final int adtype) {
		// The flag sent with the report is 1 by default and 2 when AdDao already holds status 5
		// for this cid; with status 5 and adtype 2 nothing is sent. Example: status 5, adtype 1
		// gives flag 2.
		new Thread() {
			public void run() {

				int flag = 1;
				AdDao adDao = new AdDao(context);
				int status = adDao.getStatus(cid);
				if (status == 5) {
					if (adtype == 2) {
						// 只上报一次
						return;
					} else {
						flag = 2;
					}
				}

				AdService as = new AdService();
				try {
					Response resp = as.reward(actiontype, cid, pkname, flag);
					if (!Utils.isNull(resp) && resp.isSuccess) {
						RewardRes myData = (RewardRes) resp.obj;

						// Only flag 0 with nonzero money counts as paid: income notification,
						// status 5 stored, and for actiontype 5 a toast plus floating text.
						if (0 == myData.flag && myData.money != 0) {
							MyNotificationUtils.notifaIncome(context, myData.money + "");
							// 将数据库状态改成5
							MyLog.error(getClass(), "check----体验完成3333");
							// Storing 5 is what the status check at the top reads, so a later call
							// for this cid with adtype 2 is skipped and other adtypes report with
							// flag 2.
							adDao.updateAdState(cid, 5);
							MyLog.error(getClass(), "check----体验完成44444");
							if (actiontype == 5) {

								// 上报体验成功
								ToastUtil.show(BaseApplication.getInstance(), "体验已完成，恭喜您已获得奖励");
								MyLog.error(getClass(), "check----体验完成1111");
								MyFloatManager.getInstance(
										BaseApplication.getInstance()).setFlodtText("体验已完成，您已获得奖励");
							}

						}
						// For actiontype 5 the check list is refetched whether or not money was
						// paid, and also after a failed response below; only a BaseException skips
						// it.
						if (actiontype == 5) {
							MyLog.error(getClass(), "check----体验完成5555");
							MyHttpUtils.getCheckApps();
						}

					} else {
						MyLog.error(getClass(), "奖励上报失败");

						if (actiontype == 5) {
							MyHttpUtils.getCheckApps();
						}
					}

				} catch (BaseException e) {

					e.printStackTrace();
					// 42 reaches the server as the exceptiontype field of the upload.
					MyHttpUtils.uploadException(42, "奖励上报异常", e.getMessage());
				}

			};
		}.start();
	}

	/**
	 * 解锁奖励上报
	 */
	public static void rewardUnlock() {
		// Fixed report with actiontype 13, cid "1", the app's own package and flag 1; unlike
		// reward it does not read AdDao, so every call reports again.
		new Thread() {
			public void run() {
				AdService as = new AdService();
				try {
					Response resp = as.reward(13, "1",
							"com.norrator.ksp", 1);
					if (!Utils.isNull(resp) && resp.isSuccess) {
						RewardRes myData = (RewardRes) resp.obj;
						if (myData.money != 0) {

							MyNotificationUtils.notifaIncome(
									BaseApplication.getInstance(),
									myData.money + "");

						}
					} else {
						MyLog.error(getClass(), "解锁奖励上报失败");
					}

				} catch (BaseException e) {
					e.printStackTrace();
					MyHttpUtils.uploadException(42, "解锁奖励上报异常", e.getMessage());

				}

			};
		}.start();

	}

	/**
	 * 获取广告数据并下载广告图片
	 * 
	 * @param context
	 * @param isunlock
	 */

	public static void getAdlist(final Context context, final boolean isunlock) {

		new Thread(){
			public void run() {
				// Throttle: unless isunlock, a call within 10000 ms of the stored time_get_adlist
				// does nothing. Example: last fetch at 100000, call at 105000 gives 5000, so it is
				// skipped.
				long time_get_adlist = PreferencesUtils.getLong(BaseApplication.getInstance(), "time_get_adlist", 0);
				if (isunlock || (System.currentTimeMillis()-time_get_adlist) >= 10000) {
					// The timestamp is stored before the request, so a failed fetch still blocks
					// non-unlock retries for the next 10 seconds.
					PreferencesUtils.putLong(BaseApplication.getInstance(), "time_get_adlist", System.currentTimeMillis());
					AdService as = new AdService();
					try {
						float money = 0;
						// The saved unlock money is sent only for unlock fetches; other fetches
						// send 0.
						if (isunlock) {
							money = PreferencesUtils.getFloat(BaseApplication.getInstance(), "sp_unlock_money", 0);
						}
						Response resp = as.getAdList(money);
						if (!Utils.isNull(resp) && resp.isSuccess) {
							AdData myData = (AdData) resp.obj;
							if (!Utils.isNull(myData) && !Utils.isNull(myData.data)) {

								// 保存解锁的钱数
								PreferencesUtils.putFloat(BaseApplication.getInstance(), "sp_unlock_money", myData.unlockmoney);
								MyLog.error(getClass(), "downloadNormalAdImage666:" + myData.data.size());
								// The stored ad list is replaced first, then image downloading
								// starts on this same worker thread.
								MyAdUtils.relpaceAdList(context, myData.data);
								MyLog.error(getClass(), "downloadNormalAdImage77777:" + myData.data.size());
								MyLog.error(getClass(), "downloadNormalAdImage888888");
								// 执行下载操作
								final MyAdImageUtils adImageUtils = new MyAdImageUtils(context);
								adImageUtils.downloadNormalAdImage(context);
							}
						} else {
							MyLog.error(getClass(), "获取广告数据失败");
						}

					} catch (BaseException e) {

						e.printStackTrace();
						MyHttpUtils.uploadException(43, "下载广告数据异常", e.getMessage());
					}
				}
			};
		}.start();
	}

	/**
	 * 重新注册
	 */
	public static void initRegist() {
		new Thread() {
			public void run() {
				ConfigService cs = new ConfigService();
				try {
					Response resp = cs.initRegist();

					if (!Utils.isNull(resp) && resp.isSuccess) {
						InitRegistResponse myData = (InitRegistResponse) resp.obj;

						// On flag 0 the registration marker, user data and BaseApplication reward
						// fields are set before the ad fetch, which is non-unlock and so subject
						// to the 10-second throttle.
						if (0 == myData.flag) {
							MyLog.error(getClass(), "重新注册成功");
							PreferencesUtils.putBoolean(BaseApplication.getInstance(), "HAS_REGIST", true);
							UserInfoManager.getInstance(BaseApplication.getInstance()).setUserData(myData.user);
							BaseApplication.getInstance().rewardmoney = myData.user.rewardmoney;
							BaseApplication.getInstance().rewarddesc = myData.user.rewarddesc;

							// 请求广告数据
							MyHttpUtils.getAdlist(BaseApplication.getInstance(), false);
						} else {
							// A nonzero flag uploads the parsed body as JSON; a failed response
							// below uploads the whole Response instead.
							MyHttpUtils.uploadException(76, "注册异常flag不为0", "返回内容：" + JsonUtil.parseObj2Json(myData));
						}
					} else {
						MyLog.error(getClass(), "重新注册失败");
						MyHttpUtils.uploadException(76, "2注册异常flag不为0", "返回内容：" + JsonUtil.parseObj2Json(resp));
					}

				} catch (BaseException e) {
					e.printStackTrace();
					MyHttpUtils.uploadException(76, "重新注册失败", e.getMessage());
				}

			};
		}.start();

	}

	/**
	 * 上报异常
	 * 
	 * @param exceptiontype
	 * @param description
	 * @param message
	 */
	public static void uploadException(final int exceptiontype, final String description, final String message) {
		// loopj refuses a handler made on a thread without a looper (the worker threads that call
		// this), so such a call is handed to the main thread. The handler only logs the outcome.
		if (Looper.myLooper() == null) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				public void run() {
					// The reposted call runs on the main thread, where myLooper is not null, so it
					// falls through to build and send the request.
					uploadException(exceptiontype, description, message);
				}
			});
			return;
		}
		MgqDataHandler loginHandler = new MgqDataHandler(BaseApplication.getInstance(), false, false) {

			@Override
			public void onSuccess(String response) {
				super.onSuccess(response);
				MyLog.error(getClass(), "上报异常成功--response:" + response);
			}

			@Override
			public void onFailure(Throwable ble) {
				// Failure is only logged, without calling super.
				MyLog.error(getClass(), "Throwable:" + ble.getMessage());
			}
		};

		RequestParams params = new RequestParams();
		// If any getter throws, the remaining fields are not added, but the post below still goes
		// out with what was added.
		try {
			 
			// putParam leaves out any field whose value Utils.isNull reports as null, so missing
			// device values are omitted, not sent empty.
			MyHttpUtils.putParam(params, "description", description);
			MyHttpUtils.putParam(params, "message", message);
			MyHttpUtils.putParam(params, "userid", UserInfoManager.getInstance(BaseApplication.getInstance()).getUserid());
			MyHttpUtils.putParam(params, "time", ServiceTimeUtils.getServiceTime(BaseApplication.getInstance()) + "");
			MyHttpUtils.putParam(params, "imei", DeviceUtils.getImei(BaseApplication.getInstance()));
			MyHttpUtils.putParam(params, "androidid", DeviceUtils.getAndroidId(BaseApplication.getInstance()));
			MyHttpUtils.putParam(params, "mac", DeviceUtils.getMac(BaseApplication
					.getInstance()));
			MyHttpUtils.putParam(params, "bluetooth", DeviceUtils
					.getBlueTooth());
			// Three DeviceUtils values, getMoible, getSysVersion and getSDKVersion, joined by
			// commas into one field.
			MyHttpUtils.putParam(params, "mobile", new StringBuilder(
					String.valueOf(DeviceUtils.getMoible())).append(",")
					.append(DeviceUtils.getSysVersion()).append(",")
					.append(DeviceUtils.getSDKVersion()).toString());
			MyHttpUtils.putParam(params, "brand", DeviceUtils.getBrand());
			MyHttpUtils.putParam(params, "sp", DeviceUtils.getSp(BaseApplication.getInstance()) + "");
			MyHttpUtils.putParam(params, "versioncode",
					DeviceUtils.getVersionCode(BaseApplication.getInstance()) + "");// 版本code
			MyHttpUtils.putParam(params, "channel",
					DeviceUtils.getChannel(BaseApplication.getInstance()) + "");// 渠道
			MyHttpUtils.putParam(params, "exceptiontype", exceptiontype + "");// exceptiontype:异常类型，42奖励异常，43广告数据异常，76注册上报异常
			MyHttpUtils.putParam(params, "netstatus", NetworkUtil.getNetworkType(BaseApplication.getInstance())
					);// 网络状态
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// The post is issued from a looper thread, the main thread when reached through the repost
		// above.
		MgqRestClient.post("https://api.example/index.php?s=User/uploadException", params,
				loginHandler);

	}

	/**
	 * 获取服务器时间
	 */
	public static void getServerTime() {
		// Success broadcasts 1004 after the offset and raw time are stored; listeners on 1014 get
		// no detail about which failure occurred.
		new Thread() {
			public void run() {
				ConfigService cs = new ConfigService();
				try {
					Response resp = cs.getServerTime();
					if (!Utils.isNull(resp) && resp.isSuccess) {

						ServiceTime myData = (ServiceTime) resp.obj;
						// A time of 0 counts as failure and broadcasts 1014, the same as a failed
						// response; success broadcasts 1004. An exception also broadcasts 1014.
						if (myData.time != 0) {
							MyLog.error(getClass(), "获取的time："
									+ myData.time);
							// Offset in seconds between server and device clocks. Example: server
							// time 1000, device clock 990500 ms, 990500/1000 = 990, so destime is
							// 10.
							BaseApplication.getInstance().destime = myData.time
									- System.currentTimeMillis() / 1000;
							PreferencesUtils.putLong(
									BaseApplication.getInstance(),
									"service_time", myData.time);
							// 获取时间成功，发出广播
							ObServerManager.getInstance(
									BaseApplication.getInstance())
									.sendMessageBroadcast(1004, null);
						} else {
							MyLog.error(getClass(), "获取服务器时间失败");
							// 获取时间失败，发出广播
							ObServerManager.getInstance(
									BaseApplication.getInstance())
									.sendMessageBroadcast(1014, null);
						}

					} else {
						MyLog.error(getClass(), "获取服务器时间失败");
						// 获取时间失败，发出广播
						ObServerManager.getInstance(
								BaseApplication.getInstance())
								.sendMessageBroadcast(1014, null);
					}

				} catch (BaseException e) {
					e.printStackTrace();
					// 获取时间失败，发出广播
					ObServerManager.getInstance(
							BaseApplication.getInstance())
							.sendMessageBroadcast(1014, null);
				}

			};
		}.start();
	}

	/**
	 * 安装完成上报
	 * 
	 * @param cid
	 * @param pkname
	 * @param ispicturetask
	 */
	public static void uploadInstallComplete(final String cid,
			final String pkname, final int ispicturetask) {

		new Thread() {
			public void run() {
				AdService as = new AdService();

				try {
					// Action 4 is reported with the given cid, package and ispicturetask; a failed
					// response or BaseException is only logged, not uploaded.
					Response resp = as.adAction(4, cid, pkname, ispicturetask);

					if (!Utils.isNull(resp) && resp.isSuccess) {
						BaseBean myData = (BaseBean) resp.obj;
						// Only flag 0 triggers the check-list refetch; a nonzero flag is ignored
						// silently.
						if ( 0 == myData.flag) {
							// 安装完成上报成功后，重新获取需要体验的App列表
							MyHttpUtils.getCheckApps();
						}

					} else {
						MyLog.error(getClass(), "安装完成上报失败");
					}

				} catch (BaseException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	/**
	 * 上报分享成功
	 * 
	 * @param cid
	 * @param type
	 */
	public static void shareSuccess(final String cid, final int type) {
		new Thread() {
			public void run() {
				UserService us = new UserService();
				try {
					// A nonzero flag shows the server's own msg as a toast, a failed response
					// shows a generic toast, and an exception is only printed.
					Response resp = us.shareSuccess(cid, type);
					if (!Utils.isNull(resp) && resp.isSuccess) {
						BaseBean myData = (BaseBean) resp.obj;
						if ( 0 != myData.flag) {
							ToastUtil.show(BaseApplication.getInstance(), myData.msg);
							MyLog.error(getClass(), "分享成功上报失败");
						}
					} else {
						ToastUtil.show(BaseApplication.getInstance(), "上报失败");
						MyLog.error(getClass(), "分享成功上报失败");
					}

				} catch (BaseException e) {
					e.printStackTrace();
				}
			};
		}.start();
	}

	public static void getCheckApps(){
		new Thread(){
			public void run() {
				AdService as = new AdService();
				try {
					Response resp = as.getCheckApps();
					// A refusal (flag 9 frozen account, 99 version no longer served) carries no list.
					if (!Utils.isNull(resp) && resp.isSuccess && ((GetCheckAppsRes) resp.obj).flag == 0) {
						GetCheckAppsRes myData = (GetCheckAppsRes) resp.obj;
						CheckDao checkDao = CheckDao.getInstance(BaseApplication.getInstance());
						// isOperaTable is raised around the clear and save so other CheckDao users
						// can tell the table is being rewritten.
						checkDao.isOperaTable = true;
						checkDao.cleanCheckTable();
						// An empty list leaves the table cleared, yet MyCheckService is still
						// started with the response.
						if (myData.data.size() > 0) {
							checkDao.saveCheckApps(myData.data);
						}
						checkDao.isOperaTable = false;
						Intent intent = new Intent(BaseApplication.getInstance(), MyCheckService.class);
						// The whole response goes to MyCheckService as an extra, so
						// GetCheckAppsRes must be Serializable or Parcelable.
						intent.putExtra("check", myData);
						BaseApplication.getInstance().startService(intent);
						// The date of the last successful fetch is stored as a year-month-day
						// string.
						PreferencesUtils.putString(BaseApplication.getInstance(), "sp_date_get_check", DateUtil.getCurrentDateYmd());
					} else {
						MyLog.error(getClass(), "获取需要体验的app列表失败");
					}
				} catch (BaseException e) {
					e.printStackTrace();
				}
				
			};
		}.start();
	}
	/**
	 * Silently skips the put when params, key or value is null, so optional fields never reach the
	 * request.
	 */
	public static void putParam(RequestParams params, String key, String value) {
		if (!Utils.isNull(params) && !Utils.isNull(key) && !Utils.isNull(value)) {
			params.put(key, value);
		}
	}
}
