/*
 * Shows a full-screen transparent popup whose bottom panel slides in with a text field, prefilled
 * with the given title, and OK and cancel rows. OK checks the trimmed text and, if it passes,
 * hands it to the listener with isOk true; cancel hands over the text with isOk false; both then
 * dismiss the popup. setOutsideClick lets a backdrop tap close it without telling the listener.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("NewApi")
public class DialogButtomEditTextPopuwindow extends PopupWindow implements OnClickListener{

	private View conentView;
	private Activity activity;
	
	private View parent;
	private DialogButtomPopuListener listener;
	private TextView tv_popu_buttom_dialog_ok;
	private TextView tv_popu_buttom_dialog_cancle;

	public DialogButtomEditTextPopuwindow(Activity activity,String title,boolean isOneButton,View parent) {

		this.activity=activity;
		this.parent=parent;
		
		conentView =LayoutInflater.from(activity).inflate(R.layout.popu_buttom_edittext_dialog,null);
		
		tv_popu_buttom_dialog_ok = (TextView)conentView.findViewById(R.id.tv_popu_buttom_dialog_ok);
		tv_popu_buttom_dialog_cancle = (TextView)conentView.findViewById(R.id.tv_popu_buttom_dialog_cancle);
		
		EditText et_popu_buttom_dialog_content = (EditText)conentView.findViewById(R.id.et_popu_buttom_dialog_content);
		et_popu_buttom_dialog_content.setText(title);
		
		conentView.findViewById(R.id.ll_popu_buttom_dialog_ok).setOnClickListener(this);
		conentView.findViewById(R.id.ll_popu_buttom_dialog_cancle).setOnClickListener(this);
		
		int h = activity.getWindowManager().getDefaultDisplay().getHeight();
		int w = activity.getWindowManager().getDefaultDisplay().getWidth();

		this.setContentView(conentView);
		// Filling the whole window in both directions makes conentView the backdrop, so taps
		// beside the panel land on it.
		this.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
		this.setHeight(WindowManager.LayoutParams.MATCH_PARENT);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		this.update();
		
		// PopupWindow on older Android versions only dismisses on outside touch or back press once
		// a background is set; this one is fully transparent.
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
	
	public void show(){
		
		this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	}
	
	public void setDialogButtomClickListener(DialogButtomPopuListener listener){
		
		this.listener=listener;
	}
	
	@Override
	public void onClick(View v) {
		
		boolean isOk = false;
		EditText et_popu_buttom_dialog_content = (EditText)conentView.findViewById(R.id.et_popu_buttom_dialog_content);
		// Trimming means "  ab " is checked and reported as "ab".
		String result = et_popu_buttom_dialog_content.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ll_popu_buttom_dialog_ok:
			// Accepts one or more characters that are CJK ideographs from U+4E00 to U+9FA5, ASCII
			// letters, digits or underscore, anchored at both ends: "ab_1" passes, "a b" fails.
			Pattern pa = Pattern.compile("^[\u4e00-\u9fa5A-Za-z0-9_]+$");
			Matcher matcher = pa.matcher(result);
			// Empty input gets its own message first; the regex would reject it anyway since +
			// needs a character. Both checks return before the listener call, leaving the popup
			// open.
			if(result.equals("")){
				ToastUtil.show(activity, "所填内容不能为空");
				return;
			}
			if(!matcher.find()){
				ToastUtil.show(activity, "所填内容只能为汉字、字母和数字");
				return;
			}
			isOk=true;
			break;
		case R.id.ll_popu_buttom_dialog_cancle:
			isOk=false;
			break;
		default:
			break;
		}
		// Requires setDialogButtomClickListener to have been called first.
		listener.onDialogButtomPopuClick(this, isOk, parent,result);
		dialogPopuDismiss();
	}
	
	public interface DialogButtomPopuListener {

		public void onDialogButtomPopuClick(
				DialogButtomEditTextPopuwindow popuWindow, boolean isOk,
				View parent, String text);

	}
	
	public void dialogPopuDismiss(){
		
		// The isShowing check makes repeated calls harmless.
		if(this!=null&&this.isShowing()){
			this.dismiss();
		}
	}
}
