package com.norrator.ksp.view.widget.dialog;

import android.os.Handler;
import android.os.Looper;
import android.content.Context;

/**
 * One app-wide progress dialog (a CustomProgressDialog) behind static show/dismiss. Callers use
 * it from worker threads too (onConnection), so both steps run on the main thread, in call order.
 */
public class SimpleProgressDialog {

	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private static CustomProgressDialog dialog;

	public static void show(final Context context) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null && dialog.isShowing()) {
					return;
				}
				dialog = CustomProgressDialog.createDialog(context);
				dialog.show();
			}
		});
	}

	public static void dismiss() {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					dialog = null;
				}
			}
		});
	}
}
