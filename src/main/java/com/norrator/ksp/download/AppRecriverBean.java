/*
 * Pairs a broadcast receiver with its context in two public mutable fields.
 */
package com.norrator.ksp.download;

import android.content.BroadcastReceiver;
import android.content.Context;

/**
 * 每个接收对象    不要老去注册
 *
 */
public class AppRecriverBean {

	public BroadcastReceiver receiver;
	public Context context;
}
