/*
 * Shows a full-screen, focusable guide overlay centred on a parent view and reports a tap on its
 * guide image to a listener. The constructor inflates popu_first_guide and wires the image to this
 * class's onClick, and show() then places the window. A tap on the image calls the listener with
 * isOk true and then dismisses. setOutsideClick(true) also lets a tap on the content view's own
 * area close the window without notifying the listener.
 */
package com.norrator.ksp.view.widget.popuwindow;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.norrator.ksp.R;

@SuppressLint("NewApi")
public class FirstGuidePopuwindow  extends PopupWindow implements OnClickListener{  
	  
    private Activity activity;  
    private View conentView;  
    private View parent;
      
    public interface DialogButtomPopuListener{
    	public void onDialogButtomPopuClick(FirstGuidePopuwindow popu,boolean isOk,View parent);
    }
    /**
     * Stays null until setDialogButtomClickListener is called, and onClick uses it without a
     * check, so it must be set before the image can be tapped.
     */
    private DialogButtomPopuListener listener;
    
    @SuppressLint("InflateParams")
	public FirstGuidePopuwindow(Activity activity,View parent){  
        this.activity =activity;
        this.parent = parent;
        conentView = LayoutInflater.from(activity)
                .inflate(R.layout.popu_first_guide, null);
        View iv_popu_first_guide = conentView.findViewById(R.id.iv_popu_first_guide);
        iv_popu_first_guide.setOnClickListener(this);
        int h = activity.getWindowManager().getDefaultDisplay().getHeight();  
        int w = activity.getWindowManager().getDefaultDisplay().getWidth();  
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
    	// Passing false does nothing, so a dismiss listener installed by an earlier true call
    	// stays in place.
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
    	// The guide image is the only view this class registers itself on here, so isOk comes out
    	// true for it; any other view id reports false.
    	switch (v.getId()) {  
        case R.id.iv_popu_first_guide:  
        	isOk = true;
            break;  
        default:  
            break;  
        } 
    	// The listener runs before the dismiss, so it still sees the window showing.
    	listener.onDialogButtomPopuClick(this, isOk, parent);
        dialogPopuDismiss();
    }  

    public void dialogPopuDismiss() {
    	if (this != null && isShowing()) {
    		this.dismiss();
		}
    }

 
}
