/*
 * Runs the Umeng update check for an activity. checkUpdate configures the update agent, then
 * either starts the check at once or first fetches online config to learn the minimum allowed
 * version code. Both routes post UPDATA to upHandler, which calls update. update registers a
 * listener that reacts to the returned status by showing a toast, finishing the activity or
 * showing the update dialog.
 */
package com.norrator.ksp.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrator.ksp.common.Config;
import com.norrator.ksp.utils.app.AndroidDevice;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.onlineconfig.UmengOnlineConfigureListener;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateConfig;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;

public class UpdateManager {

	/**
	 * Both constructors cast the context to Activity, so it must be one or construction throws
	 * ClassCastException.
	 */
	public  Activity mContext;
	public final int UPDATA=100;
	/**
	 * Set when the installed version code is below the online miniVersion; it then suppresses the
	 * update dialog.
	 */
	public boolean isCompulsoryUp=false;
	/**
	 * Makes the online-config callback act only on its first delivery.
	 */
	public boolean isCheckUpdate=false;
	/**
	 * True skips the online config and also enables the toast shown when no update is found.
	 */
	public boolean isAlertMsg=false;
	/**
	 * Built with the no-argument constructor, so it binds to the Looper of the thread that creates
	 * the manager, and that thread must have one.
	 */
	private Handler upHandler=new Handler() {
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case UPDATA:
				update();
				break;
			default:
				break;
			}
		}
	};
	
	public  UpdateCallback mUpdateCallback;
	
	interface UpdateCallback{
		void callback();
	}

	public UpdateManager(Context mContext,boolean isAlertMsg) {
		
		this.mContext = (Activity) mContext;
		this.isAlertMsg=isAlertMsg;
	}
	
	
	public UpdateManager(Context mContext,boolean isAlertMsg,UpdateCallback updateCallback) {
		
		this.mContext = (Activity) mContext;
		this.isAlertMsg=isAlertMsg;
		this.mUpdateCallback=updateCallback;
	}

	public void checkUpdate() {
		MyLog.error(getClass(), "checkUpdate...");
		
		UmengUpdateAgent.setDefault();
		UpdateConfig.setDebug(Config.DEBUG);
		MobclickAgent.setDebugMode(Config.DEBUG);
		// Checks are allowed on any network, and the agent's own popup is off so that update()
		// decides what to show.
		UmengUpdateAgent.setUpdateOnlyWifi(false);
		UmengUpdateAgent.setUpdateAutoPopup(false);
		if(isAlertMsg){
			upHandler.sendEmptyMessage(UPDATA);
		}else{
			MobclickAgent.updateOnlineConfig(mContext);
			try {
				MobclickAgent
				.setOnlineConfigureListener(new UmengOnlineConfigureListener() {
					@Override
					public void onDataReceived(JSONObject data) {
						MyLog.error(getClass(), "onDataReceived...");
						if(!isCheckUpdate){
							isCheckUpdate=true;
							//获取强制更新配置协议值
							int minVer = 0;
							try {
								// A missing or non-numeric miniVersion leaves minVer at 0, so no
								// version code of 0 or more is compulsory. With minVer 12 and
								// version code 10, the update becomes compulsory.
								minVer = Integer.parseInt(MobclickAgent.getConfigParams(
										mContext, "miniVersion"));
							} catch (NumberFormatException e) {
								e.printStackTrace();
							}
							int vercode = AndroidDevice.getVersion(mContext);
							MyLog.error(getClass(), "minVer: " + minVer + " vercode:" + vercode);
							if (vercode < minVer) {
								MyLog.error(getClass(), "Compulsory update...");
								isCompulsoryUp = true;
							}
							upHandler.sendEmptyMessage(UPDATA);
						}
					}
				});
			} catch (Exception e) {
				// If registering the listener throws, the check still runs, without compulsory
				// detection.
				upHandler.sendEmptyMessage(UPDATA);
				e.printStackTrace();
			}
		}

	}

	public void clear() {

	}

	/***
	 *检查更新
	 */
	private void update() {
		// Without a network, no check is made and no listener is set.
		if (AndroidDevice.isNetworkAvailable(mContext)) {
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					MyLog.error(getClass(), "updateStatus:"+updateStatus);
					// Statuses 3 and 4 show a toast and close the activity. Status 1 shows a toast
					// only when isAlertMsg is set, and 0 shows the dialog unless the update is
					// compulsory. Any other status does nothing.
					if(updateStatus==3){
						ToastUtil.show(mContext, "您当前网络不稳定，请重新打开！");
						mContext.finish();
					}else if(updateStatus==4){
						ToastUtil.show(mContext, "应用正在下载中...");
						mContext.finish();
					}else if(updateStatus==1){
						if(isAlertMsg){
							ToastUtil.show(mContext, "您当前版本已是最新版");
						}
					}else if(updateStatus==0){
						if(!isCompulsoryUp){
							UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
						}
					}
				}
			});
			UmengUpdateAgent.update(mContext);
		}
	}
}
