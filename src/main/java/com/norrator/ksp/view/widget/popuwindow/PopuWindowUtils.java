/*
 * Builds and shows a one-off comment input popup with cancel and send actions, each reporting to a
 * caller-supplied listener and then dismissing. The window spans the parent's width, wraps its
 * content height and is centred. Its panel slides in from the bottom, and the soft keyboard is
 * toggled so the user can type straight away.
 */
package com.norrator.ksp.view.widget.popuwindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.MyLog;

public class PopuWindowUtils {

	/**
	 * 弹出发送评论
	 */
	public static void showReviewPopuWindow(final Context context,
			final PopuListener listener,final View parent) {
		final PopupWindow popupWindow = new PopupWindow(
				android.view.ViewGroup.LayoutParams.FILL_PARENT,
				android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		View conentView = LayoutInflater.from(context).inflate(
				R.layout.popu_review, null);

		final EditText et_popu_review = (EditText) conentView
				.findViewById(R.id.et_popu_review);
		conentView.findViewById(R.id.tv_popu_cancle).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Cancel always reports isOk false with an empty string, so listeners can
						// tell the two actions apart by the flag alone.
						listener.onPopuClick(popupWindow, false, "",parent);
						popupWindow.dismiss();
					}
				});
		conentView.findViewById(R.id.tv_popu_send).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						MyLog.error(getClass(), "content---popu:"+et_popu_review.getText().toString());
						// Send passes the text exactly as typed, with no trimming or empty check,
						// so an empty comment still arrives with isOk true.
						listener.onPopuClick(popupWindow, true,
								et_popu_review.getText().toString(),parent);
						popupWindow.dismiss();
					}
				});
		// 设置弹出窗体的View
		popupWindow.setContentView(conentView);
		// 设置弹出窗体可点击
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// A background is set together with outside-touchable so that a tap outside the window
		// dismisses it, and that path calls no listener.
		popupWindow.setBackgroundDrawable(new ColorDrawable(0));
		Animation popuAnimation = AnimationUtils.loadAnimation(context,
				R.anim.slide_in_from_bottom);
		conentView.findViewById(R.id.ll_popu_dialog_buttom)
				.startAnimation(popuAnimation);
		popupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);

		InputMethodManager inputMethodManager = (InputMethodManager) context
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		// toggleSoftInput flips the keyboard's current state rather than forcing it open, so if
		// the keyboard is already visible this call hides it.
		inputMethodManager.toggleSoftInput(0,
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	public interface PopuListener {
		public void onPopuClick(PopupWindow popu, boolean isOk,String content,View parent);
	}



}
