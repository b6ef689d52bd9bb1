package com.norrator.ksp.view.widget.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Shows toasts through one reused Toast, so a new message replaces the one on screen instead of
 * queueing behind it.
 */
public class ToastUtil {

	private static Toast toast;

	public static void show(Context context, String msg) {
		show(context, msg, Toast.LENGTH_SHORT);
	}

	public static void showLong(Context context, String msg) {
		show(context, msg, Toast.LENGTH_LONG);
	}

	/** Callers on worker threads (the reward and share reports) are served on the main thread. */
	private static void show(final Context context, final String msg, final int duration) {
		if (Looper.myLooper() != Looper.getMainLooper()) {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					show(context, msg, duration);
				}
			});
			return;
		}
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
