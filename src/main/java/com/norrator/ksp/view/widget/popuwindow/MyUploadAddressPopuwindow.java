/*
 * Collects a recipient name, phone number and address for one order in a full-screen popup, and
 * hands them to a listener only when all three are filled. The order id and the listener are fixed
 * at construction, and show() centres the window on the parent. Pressing the confirm view reads
 * the three input fields at that moment. If any field is empty it shows a toast and keeps the
 * window open; otherwise it dismisses and calls back.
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
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;

@SuppressLint("NewApi")
public class MyUploadAddressPopuwindow extends PopupWindow implements OnClickListener{  
	private Activity activity;  
    private View conentView;  
    private TextView tv_address_ok;  
    private View parent;
    /**
     * Passed back unchanged as the first callback argument, so the caller knows which order the
     * address belongs to.
     */
    private String orderid;
    
    public interface UploadAddressPopuListener{
    	public void onDialogButtomPopuClick(String orderId,String name,String phonenumber,String address);
    }
    private UploadAddressPopuListener listener;
	public MyUploadAddressPopuwindow(Activity activity,View parent,
			UploadAddressPopuListener listener,String orderid){  
        this.activity = activity;
        this.parent = parent;
        this.listener = listener;
        this.orderid = orderid;
        conentView = LayoutInflater.from(activity)
        		.inflate(R.layout.layout_input_address, null);
        tv_address_ok = (TextView) conentView.findViewById(R.id.tv_address_ok);
        tv_address_ok.setOnClickListener(this);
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
    	// With true, the content view consumes its own taps so they do nothing; false leaves any
    	// earlier listener in place.
    	if(canClisk){
    		conentView.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// 仅拦截点击，不关闭
				}
			});
    	}
    }
    
    public void show(){
    	showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    @Override
    public void onClick(View v) {
    	String name;
        String phonenumber;
        String address;
    	switch (v.getId()) {
    	case R.id.tv_address_ok:
    		// The fields are looked up by id on each press rather than stored, so the values are
    		// whatever the user has typed up to this click.
    		name = ((EditText)conentView.findViewById(R.id.et_address_name)).getText().toString();
    		phonenumber = ((EditText)conentView.findViewById(R.id.et_address_phonenumber)).getText().toString();
    		address = ((EditText)conentView.findViewById(R.id.et_address_address)).getText().toString();
    		// What counts as empty is decided by Utils.isNull, and a single failing field is
    		// enough to block submission.
    		if (Utils.isNull(name) || Utils.isNull(phonenumber) ||
    				Utils.isNull(address)) {
    			ToastUtil.show(activity, "请填写完整");
			}else {
				// Unlike the other popups here, the window is dismissed before the listener runs,
				// so the listener sees it already closed.
				dialogPopuDismiss();
				listener.onDialogButtomPopuClick(orderid,name,phonenumber,address);
			}
    		
    		break;
    	default:
    		break;
    	}
    	
    }
    /** 
     * 发送popu整个布局消失 
     */  
    public void dialogPopuDismiss(){  
    	if (this != null && isShowing()) {
    		this.dismiss();
		}
	}
 
}
