/*
 * Shows a full-screen transparent popup whose bottom panel slides in with two labelled choices and
 * a cancel row. A tap on any of the three reports to the listener with isOk and a code string and
 * then dismisses the popup; setOutsideClick lets a backdrop tap close it without a report.
 */
package com.norrator.ksp.view.widget.popuwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrator.ksp.R;

@SuppressLint("NewApi")
public class DialogButtomPickPhotoPopuwindow extends PopupWindow implements OnClickListener{

	private View conentView;
	private Activity activity;
	
	private View parent;
	private DialogButtomPopuListener listener;
		

	public DialogButtomPickPhotoPopuwindow(Activity activity,String title,String title2,boolean isOneButton,View parent) {

		this.activity=activity;
		this.parent=parent;
		
		conentView =LayoutInflater.from(activity).inflate(R.layout.popu_buttom_photopick_dialog,null);
		
		// title and title2 set the labels of the first and second choices.
		TextView textView = (TextView)conentView.findViewById(R.id.tv_pick_photo);
		textView.setText(title);
		TextView textView2 = (TextView)conentView.findViewById(R.id.tv_tack_photo);
		textView2.setText(title2);
		
		conentView.findViewById(R.id.tv_pick_photo).setOnClickListener(this);
		conentView.findViewById(R.id.tv_tack_photo).setOnClickListener(this);
		conentView.findViewById(R.id.tv_cancle).setOnClickListener(this);
		
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(conentView);
		// Filling the window makes conentView the backdrop behind the panel; the transparent
		// background set below lets older Android versions dismiss on outside touch.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		
		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);
		
		Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_in_from_bottom);
		conentView.findViewById(R.id.ll_popu_dialog_buttom).startAnimation(animation);
	}
	
	/**
	 * Passing false adds nothing and leaves any earlier handler in place.
	 */
	public void setOutsideClick(boolean canClisk) {
		
		if(canClisk){
			conentView.setOnClickListener(new OnClickListener(){

				@Override
				public void onClick(View arg0) {
					
					dialogPopuDismiss();
				}
				
			});
		}else{
		}
		
	}
	public void show(){
		
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void setDialogButtomClickListener(DialogButtomPopuListener listener){
		
		this.listener=listener;
	}
	
	@Override
	public void onClick(View v) {
		
		boolean isOk = false;
		// Cancel keeps this empty default together with isOk false.
		String result="";
		switch (v.getId()) {
		// Both choices report isOk true, so the listener tells them apart by result: "0" for
		// tv_pick_photo and "1" for tv_tack_photo.
		case R.id.tv_pick_photo:
			isOk=true;
			result="0";
			//选择相册
			break;
		case R.id.tv_tack_photo:
			isOk=true;
			result="1";
			//拍照
			break;
		case R.id.tv_cancle:
			isOk=false;
			break;
		default:
			break;
		}
		// Requires a listener to have been set with setDialogButtomClickListener.
		listener.onDialogButtomPopuClick(this, isOk, parent,result);
		dialogPopuDismiss();
	}
	
	public interface DialogButtomPopuListener {

		public void onDialogButtomPopuClick(
				DialogButtomPickPhotoPopuwindow popuWindow, boolean isOk,
				View parent, String result);

	}
	
	public void dialogPopuDismiss(){
		
		// The isShowing check makes repeated calls harmless.
		if(this!=null&&this.isShowing()){
			this.dismiss();
		}
	}
}
