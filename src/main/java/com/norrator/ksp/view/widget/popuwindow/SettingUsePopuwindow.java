/*
 * Shows a full-screen usage-setting guide over a parent view, with a background image and one
 * confirm view. The constructor inflates popu_setting_use, hands the image view and bg_set_use to
 * RecycleBitmap.loadLocalDrawable, and registers this class on the confirm view. A confirm press
 * notifies the listener with isOk true and then dismisses. Background-tap dismissal stays off
 * until setOutsideClick(true) is called.
 */
package com.norrator.ksp.view.widget.popuwindow;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.image.RecycleBitmap;

public class SettingUsePopuwindow  extends PopupWindow implements OnClickListener{  
	  
    private Activity activity;  
    private View conentView;  
    private View parent;
      
    public interface DialogButtomPopuListener{
    	public void onDialogButtomPopuClick(SettingUsePopuwindow popu,boolean isOk,View parent);
    }
    /**
     * Null until setDialogButtomClickListener is called, and onClick calls it unconditionally, so
     * it has to be set before the popup is shown.
     */
    private DialogButtomPopuListener listener;
    
	public SettingUsePopuwindow(Activity activity,View parent){  
        this.activity =activity;
        this.parent = parent;
        conentView = LayoutInflater.from(activity)
                .inflate(R.layout.popu_setting_use, null);
        RecycleBitmap.loadLocalDrawable(activity, conentView.findViewById(R.id.iv_popu_setting_use), R.drawable.bg_set_use);
        View view = conentView.findViewById(R.id.tv_setting_use);
    	view.setOnClickListener(this);
        // 设置弹出窗体的View  
        this.setContentView(conentView);  
        // 设置弹出窗体的宽  
        this.setWidth(LayoutParams.FILL_PARENT);  
        // 设置弹出窗体的高  
        this.setHeight(LayoutParams.FILL_PARENT);  
        // 设置弹出窗体可点击
        this.setFocusable(true);  
        this.setOutsideTouchable(false);  
        // 刷新状态  
        this.update();  
        // 实例化一个透明的ColorDrawable  
        ColorDrawable dw = new ColorDrawable(0);  
        // 设置弹出窗体的背景  
        this.setBackgroundDrawable(dw);  
        
    }  
    /**
     * 设置点击PopupWindow外部时是否关闭
     * @param canClisk
     */
 
	public void setOutsideClick(boolean canClisk){
    	// false is a no-op and cannot undo an earlier true.
    	if(canClisk){
    		conentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					dialogPopuDismiss();
				}
			});
    	}
    }
    
    public void show(){
    	showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
   
   
    public void setDialogButtomClickListener(DialogButtomPopuListener listener){
    	this.listener = listener;
    }
      
    @Override  
    public void onClick(View v) {  
        boolean isOk = false;
    	switch (v.getId()) {  
        // tv_setting_use is the only view this class registers on, so a press there gives isOk
        // true.
        case R.id.tv_setting_use:  
        	isOk = true;
            break;  
        default:  
            break;  
        } 
    	listener.onDialogButtomPopuClick(this, isOk, parent);
        // Dismissal comes after the callback, so the listener still sees the popup showing.
        dialogPopuDismiss();
    }  

    public void dialogPopuDismiss() {
    	if (this != null && isShowing()) {
    		this.dismiss();
		}
    }

 
}
