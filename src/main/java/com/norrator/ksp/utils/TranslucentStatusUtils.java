/*
 * Makes an activity's status bar translucent on API 19 and above and records this on the
 * application. On every level it then enables status bar tinting through SystemStatusManager.
 */
package com.norrator.ksp.utils;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import com.norrator.ksp.common.BaseApplication;

public class TranslucentStatusUtils {
	
	
	public static void setTranslucentStatus(Activity context){
		if (Build.VERSION.SDK_INT >= 19) {
		    // Records on the application instance that the device runs API 19 or higher.
		    BaseApplication.getInstance().isUpKitkat=true;
			Window win = context.getWindow();  
            WindowManager.LayoutParams winParams = win.getAttributes();  
            final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;  
            // The OR keeps any window flags that are already set.
            winParams.flags |= bits;  
            win.setAttributes(winParams);  
		}
		// Runs on every API level, not only inside the version check.
		SystemStatusManager tintManager = new SystemStatusManager(context);  
	    tintManager.setStatusBarTintEnabled(true);  
	    tintManager.setStatusBarTintResource(0);
	}

}
