/*
 * Provides a progress dialog whose content is an inflated layout holding a spinning wheel.
 * createDialog builds it, starts the wheel and returns it for the caller to show; dismiss stops
 * the wheel before the window closes.
 */
package com.norrator.ksp.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.norrator.ksp.R;
import com.norrator.ksp.view.widget.ProgressBarView;
import com.norrator.ksp.view.widget.ProgressWheel;

public class CustomProgressDialog extends Dialog {

	/**
	 * Static fields hold the most recently created dialog and wheel; each createDialog call
	 * replaces both, and dismissing that dialog clears them.
	 */
	private static CustomProgressDialog customProgressDialog = null;

	private static ProgressBarView progressBarView = null;
	static ProgressWheel progressWheel = null;

	public CustomProgressDialog(Context context) {
		super(context);
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	/**
	 * Back press cancels the dialog but touches outside it do not. The wheel is looked up in the
	 * inflated view and set spinning before the dialog is ever shown.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		customProgressDialog = new CustomProgressDialog(context,
				R.style.MySimpleDialog);
		customProgressDialog.setCancelable(true);
		customProgressDialog.setCanceledOnTouchOutside(false);
		View v = LayoutInflater.from(context).inflate(
				R.layout.progress_wheeldialogxml, null);
		customProgressDialog.setContentView(v);
		progressWheel = (ProgressWheel) v
				.findViewById(R.id.progressBarFour);
		progressWheel.spin();
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return customProgressDialog;
	}

	/**
	 * Returns this unchanged, allowing calls to be chained.
	 */
	public CustomProgressDialog setTitile(String strTitle) {

		return this;
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}
	}
	@Override
	public void dismiss() {
		// Stops this dialog's own wheel before closing and releases the static references to it.
		ProgressWheel wheel = (ProgressWheel) findViewById(R.id.progressBarFour);
		if (null != wheel) {
			wheel.stopSpinning();
			wheel.destroyDrawingCache();
		}
		// Only the dialog the static field still points to clears it, so dismissing an older
		// dialog does not drop a newer one's references.
		if (customProgressDialog == this) {
			customProgressDialog = null;
			progressWheel = null;
		}
		super.dismiss();
	}
	

}
