/*
 * Shows a full-screen raffle result popup that displays an amount and offers a try-again action.
 * The constructor fills in the amount, wires the try-again view to this class's onClick and
 * already enables dismissal by tapping the content view. Pressing try-again reports isOk true to
 * the listener and then closes the window. A background tap closes it without a callback.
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
import android.widget.TextView;

import com.norrator.ksp.R;

@SuppressLint("NewApi")
public class RaffleResultPopuwindow  extends PopupWindow implements OnClickListener{
	  
    private Activity activity;  
    private View conentView;  
    private View parent;
      
    public interface DialogButtomPopuListener{
    	public void onDialogButtomPopuClick(RaffleResultPopuwindow popu,boolean isOk,View parent);
    }
    private DialogButtomPopuListener listener;
    
	/**
	 * money is shown as given with 元 appended, so "8.88" appears as "8.88元"; no formatting or
	 * parsing is done.
	 */
	public RaffleResultPopuwindow(Activity activity,View parent,String money){  
        this.activity =activity;
        this.parent = parent;
        conentView = LayoutInflater.from(activity)
                .inflate(R.layout.popu_raffle_result, null);
        View view = conentView.findViewById(R.id.tv_raffle_again);
    	view.setOnClickListener(this);
        ((TextView)conentView.findViewById(R.id.tv_raffle_money)).setText(money+"元");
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
        this.setOutsideTouchable(true);  
        // Called here so every instance closes on a background tap without the caller having to
        // opt in.
        this.setOutsideClick(true);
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
   
   
    /**
     * Must be called before show(), since onClick invokes the listener without a null check.
     */
    public void setDialogButtomClickListener(DialogButtomPopuListener listener){
    	this.listener = listener;
    }
      
    @Override  
    public void onClick(View v) {  
        boolean isOk = false;
    	switch (v.getId()) {  
        // The try-again view is the only view registered with this class, so it yields true; any
        // other id would report false.
        case R.id.tv_raffle_again:  
        	isOk = true;
            break;  
        default:  
            break;  
        } 
    	listener.onDialogButtomPopuClick(this, isOk, parent);
        dialogPopuDismiss();
    }  

    public void dialogPopuDismiss() {
    	if (this != null && isShowing()) {
    		this.dismiss();
		}
    }

 
}
