package com.norrator.ksp.view.widget.toast;

import android.content.Context;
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

	private static void show(Context context, String msg, int duration) {
		if (toast == null) {
			toast = Toast.makeText(context.getApplicationContext(), msg, duration);
		} else {
			toast.setText(msg);
			toast.setDuration(duration);
		}
		toast.show();
	}
}
