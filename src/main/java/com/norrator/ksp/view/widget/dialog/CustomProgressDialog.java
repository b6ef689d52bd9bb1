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
	 * replaces both.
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
	 * The back key can cancel this dialog but outside taps cannot. The wheel starts spinning as
	 * soon as the dialog is built.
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

	public CustomProgressDialog setTitile(String strTitle) {

		return customProgressDialog;
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		if (customProgressDialog == null) {
			return;
		}
	}
	@Override
	public void dismiss() {
		// Stops the static wheel, which belongs to the latest created dialog, before closing.
		if (null != progressWheel) {
			progressWheel.stopSpinning();
			progressWheel.destroyDrawingCache();
		}
		super.dismiss();
	}
	

}
