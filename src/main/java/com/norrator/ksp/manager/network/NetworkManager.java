/*
 * Keeps one process-wide instance that registers a connectivity broadcast receiver and logs the
 * network type each time a change arrives. registerNetworkReceiver and unRegisterNetworkReceiver
 * share the networkReceiver field, so a repeated register does nothing and an unregister without a
 * live receiver is skipped.
 */
package com.norrator.ksp.manager.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.TLog;

/**
 * Holds the app's connectivity receiver, which logs each change of the network type.
 */
public class NetworkManager {
	private static NetworkManager instance;

	private Context context;
	private BroadcastReceiver networkReceiver;

	private NetworkManager(Context context) {
		// The application context is kept when there is one, so the long-lived instance does not
		// hold on to an Activity.
		this.context = context.getApplicationContext() != null ? context
				.getApplicationContext() : context;
	}

	/**
	 * Synchronized so two first calls cannot build two instances; only the first caller's context
	 * is ever stored.
	 */
	public static synchronized NetworkManager getInstance(Context context) {
		if (instance == null) {
			instance = new NetworkManager(context);
		}
		return instance;
	}

	public void registerNetworkReceiver() {
		if (networkReceiver != null) {
			return;
		}
		networkReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				TLog.i("NetworkManager", "network:" + NetworkUtil.getNetworkType(context));
			}
		};
		context.registerReceiver(networkReceiver, new IntentFilter(
				ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Unregisters the receiver if one is registered. */
	public void unRegisterNetworkReceiver() {
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
			networkReceiver = null;
		}
	}
}
