/*
 * Builds and shows a confirmation dialog from a layout with a message and up to two buttons. Each
 * button first calls its listener, if any, with the dialog and 0, then dismisses the dialog;
 * showSimpleDialog wraps this for a one-button notice and prints any exception.
 */
package com.norrator.ksp.view.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.Utils;

public class DialogUtil {

	public static Dialog showDialog(Context activity, String message,
			String button1Text, String button2Text,
			final DialogInterface.OnClickListener listener1,
			final DialogInterface.OnClickListener listener2) throws Exception {
		
		RelativeLayout layoutDialog = (RelativeLayout) View.inflate(activity,
				R.layout.layout_dialog, null);

		TextView tvMessage = (TextView) layoutDialog
				.findViewById(R.id.show_txt);
		Button btnYes = (Button) layoutDialog.findViewById(R.id.app_yes);
		Button btnNo = (Button) layoutDialog.findViewById(R.id.app_no);

		tvMessage.setText(message);
		btnYes.setText(button1Text);

		// When Utils.isNull flags the second label, the second button is removed from the layout
		// and the dialog has one button.
		if (Utils.isNull(button2Text)) {
			btnNo.setVisibility(View.GONE);
		} else {
			btnNo.setText(button2Text);
		}

		final Dialog dialog = new Dialog(activity, R.style.alertDialog);
		dialog.setContentView(layoutDialog);
		// Back press cannot close it, so a button tap is the only way out.
		dialog.setCancelable(false);
		dialog.show();

		btnYes.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both buttons pass 0 as which, so a listener shared by both cannot tell them
				// apart from that argument.
				if (listener1 != null) {
					// 调用传进来的listener
					listener1.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});

		btnNo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (listener2 != null) {
					// 调用传进来的listener
					listener2.onClick(dialog, 0);
				}
				dialog.dismiss();
			}
		});

		return dialog;
	}

	public static void showSimpleDialog(Context activity, String message) {
		try {
			DialogUtil
					.showDialog(activity, message, "确定", null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
