/*
 * Shows a full-screen transparent popup whose bottom panel slides in with a title, an optional
 * content line and OK and cancel rows. A tap on either row tells the listener whether OK was
 * chosen and then dismisses the popup. The text setters, setContent and setButtonViewsible adjust
 * the panel between construction and show; setOutsideClick lets a backdrop tap close it without a
 * report.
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
public class DialogButtomPopuwindow extends PopupWindow implements OnClickListener{

	private View conentView;
	private Activity activity;
	
	private View parent;
	private DialogButtomPopuListener listener;
	private TextView tv_popu_buttom_dialog_ok;
	private TextView tv_popu_buttom_dialog_cancle;
	private TextView tv_popu_buttom_dialog_content;

	public DialogButtomPopuwindow(Activity activity,String title,boolean isOneButton,View parent) {

		this.activity=activity;
		this.parent=parent;
		
		conentView =LayoutInflater.from(activity).inflate(R.layout.popu_buttom_dialog,null);
		TextView textView = (TextView)conentView.findViewById(R.id.tv_popu_buttom_dialog_title);
		textView.setText(title);
		
		tv_popu_buttom_dialog_ok = (TextView)conentView.findViewById(R.id.tv_popu_buttom_dialog_ok);
		tv_popu_buttom_dialog_cancle = (TextView)conentView.findViewById(R.id.tv_popu_buttom_dialog_cancle);
		// The content view's starting visibility comes from the layout; setContent is what makes
		// it visible.
		tv_popu_buttom_dialog_content = (TextView)conentView.findViewById(R.id.tv_popu_buttom_dialog_content);
		
		// Clicks are taken on the ll_popu_buttom_dialog_ok and ll_popu_buttom_dialog_cancle rows,
		// not on the text views, so a tap anywhere in a row counts; onClick switches on these row
		// ids.
		conentView.findViewById(R.id.ll_popu_buttom_dialog_ok).setOnClickListener(this);
		conentView.findViewById(R.id.ll_popu_buttom_dialog_cancle).setOnClickListener(this);
		
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(conentView);
		// Filling the window makes conentView the backdrop behind the panel, and the transparent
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
	
	/**
	 * Passing true does nothing, so a hidden button row is never shown again.
	 */
	public void setButtonViewsible(boolean isVisiable){
		
		if(!isVisiable){
			conentView.findViewById(R.id.ll_popu_dialog_button).setVisibility(View.GONE);
		}
	}
	
	public void setPostiveText(String text){
		
		tv_popu_buttom_dialog_ok.setText(text);
	}
	
	public void setPostiveTextColor(int color){
		
		tv_popu_buttom_dialog_ok.setTextColor(color);
	}
	
	public void setNegtiveText(String text){
		
		tv_popu_buttom_dialog_cancle.setText(text);
	}
	
	public void setContent(String content){
		tv_popu_buttom_dialog_content.setVisibility(View.VISIBLE);
		tv_popu_buttom_dialog_content.setText(content);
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
		// Only the two rows are registered with this listener, so isOk is true exactly for the OK
		// row.
		switch (v.getId()) {
		case R.id.ll_popu_buttom_dialog_ok:
			isOk=true;
			break;
		case R.id.ll_popu_buttom_dialog_cancle:
			isOk=false;
			break;
		default:
			break;
		}
		// Requires setDialogButtomClickListener to have been called first.
		listener.onDialogButtomPopuClick(this, isOk, parent);
		dialogPopuDismiss();
	}
	
	public interface DialogButtomPopuListener {

		public void onDialogButtomPopuClick(
				DialogButtomPopuwindow popuWindow, boolean isOk,
				View parent);

	}
	
	public void dialogPopuDismiss(){
		
		// The isShowing check makes repeated calls harmless.
		if(this!=null&&this.isShowing()){
			this.dismiss();
		}
	}
}
