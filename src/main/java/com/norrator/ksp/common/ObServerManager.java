package com.norrator.ksp.common;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

/**
 * In-app message bus: one ObServerListener per message type (1004 server time ok, 1007 screen
 * off, 1008 trial done, 1014 server time failed, 1017 switch main tab, 1021 reload detail, ...).
 * A listener set to null stops receiving its type.
 */
public class ObServerManager {

	private static ObServerManager mInstance;

	private final SparseArray<ObServerListener> mListeners = new SparseArray<ObServerListener>();
	private final Handler mHandler = new Handler(Looper.getMainLooper());

	private ObServerManager() {
	}

	public static synchronized ObServerManager getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new ObServerManager();
		}
		return mInstance;
	}

	/** Registers (or with null removes) the listener of a message type. */
	public void put(int messageType, ObServerListener listener) {
		synchronized (mListeners) {
			if (listener == null) {
				mListeners.remove(messageType);
			} else {
				mListeners.put(messageType, listener);
			}
		}
	}

	public void setMessageListener(int messageType, ObServerListener listener) {
		put(messageType, listener);
	}

	/**
	 * Hands the message to the listener of its type on the main thread: at once when called there,
	 * otherwise posted to it. Without a listener the message is dropped.
	 */
	public void sendMessageBroadcast(final int messageType, final Intent intent) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			dispatch(messageType, intent);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					dispatch(messageType, intent);
				}
			});
		}
	}

	private void dispatch(int messageType, Intent intent) {
		ObServerListener listener;
		synchronized (mListeners) {
			listener = mListeners.get(messageType);
		}
		if (listener != null) {
			listener.ObServerResult(messageType, intent);
		}
	}
}
