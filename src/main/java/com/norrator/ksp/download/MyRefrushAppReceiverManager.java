/*
 * Keeps one process-wide list of context and receiver pairs, so every receiver added under a
 * context can be unregistered together. add only records the pair, and the caller registers the
 * receiver itself. unRegisterReceiver removes each matching pair, even when the unregister call
 * fails.
 */
package com.norrator.ksp.download;

import android.content.BroadcastReceiver;
import android.content.Context;

import com.norrator.ksp.utils.MyLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 集合所有的刷新进度条的receiver,跟上下文对应，用于注销刷新的广播
 */
public class MyRefrushAppReceiverManager {
	private Context mContext = null;

	private List<AppRecriverBean> appRecriverBeans = new ArrayList<AppRecriverBean>();
	private HashMap<Context, BroadcastReceiver> receiverMap = new HashMap<Context, BroadcastReceiver>();

	private static MyRefrushAppReceiverManager instance = null;

	private MyRefrushAppReceiverManager(Context context) {
		mContext = context;
	}

	public static synchronized MyRefrushAppReceiverManager getInstance(
			Context context) {
		if (instance == null) {
			instance = new MyRefrushAppReceiverManager(context);
		}
		return instance;
	}

	public void add(Context context, BroadcastReceiver receiver) {
		AppRecriverBean bean = new AppRecriverBean();
		bean.context = context;
		bean.receiver = receiver;
		appRecriverBeans.add(bean);
	}

	/**
	 * Pairs match by context equality. A receiver that was never registered makes
	 * unregisterReceiver throw, which is logged, and the pair is removed anyway.
	 */
	public void unRegisterReceiver(Context context) {
		for (int i = 0; i < appRecriverBeans.size(); i++) {
			if (appRecriverBeans.get(i).context.equals(context)) {
				try {
					context.unregisterReceiver(appRecriverBeans.get(i).receiver);

				} catch (Exception e) {
					e.printStackTrace();
					MyLog.error(this.getClass(), "没有注册此广播,不能取消注册");

				}
				appRecriverBeans.remove(i);
				// Removal shifts later entries left, so the index is stepped back to check the
				// element that moved in. For example, with matches at 0 and 1, the second match
				// moves to 0 and is visited next.
				i--;
			}
		}
	}
}
