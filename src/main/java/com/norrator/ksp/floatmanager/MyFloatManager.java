/*
 * Keeps one process-wide manager that adds a single floating view to the window and switches its
 * visibility. The constructor reads the shared window layout params from the application object.
 * The first showFloat call builds the view and adds it to the window; later calls only make it
 * visible again. setFlodtText and hideFloat do nothing until showFloat has created the view.
 * getHomes and isHome compare the top running task's package with the cached package names of the
 * launcher activities.
 */
package com.norrator.ksp.floatmanager;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class MyFloatManager implements View.OnClickListener {
	
	/**
	 * Lazily created singleton; only the context given on the first getInstance call is ever
	 * stored.
	 */
	private static MyFloatManager instance = null;
	private List<String> names = new ArrayList<String>();
	private Context mContext = null;
	private WindowManager windowManager;
	private WindowManager.LayoutParams windowManagerParams;
	private MyFloatView floatView; 
	
	private MyFloatManager(Context mContext) {
		this.mContext = mContext;
		windowManager = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		// The context must be the BaseApplication instance, otherwise this cast throws
		// ClassCastException.
		windowManagerParams = ((BaseApplication)mContext).getWindowParams();
	}
	/**
	 * Synchronized so that concurrent first calls build only one instance; later calls ignore
	 * their argument.
	 */
	public static synchronized MyFloatManager getInstance(Context mContext) {
		if(instance == null) {
			instance = new MyFloatManager(mContext);
		}
		return instance;
	}
	private List<String> getHomes() {
		// The cache is filled only while empty, so a query that found no home activities runs
		// again on the next call.
		if (names.size() == 0) {
			PackageManager packageManager = mContext.getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN);  
			intent.addCategory(Intent.CATEGORY_HOME);  
			List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
				    PackageManager.MATCH_DEFAULT_ONLY);  
			for (ResolveInfo ri : resolveInfo) {
				names.add(ri.activityInfo.packageName);
			}
		}
		return names;
	}
	private boolean isHome() {
		ActivityManager mActivityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the single top task is requested, and its top activity's package is looked up in
		// the home list.
		List<ActivityManager.RunningTaskInfo> rti = mActivityManager.getRunningTasks(1);
		return getHomes().contains(rti.get(0).topActivity.getPackageName());
	}
	public void showFloat() {
		// The view and its window params are set up once; the params must be complete before
		// addView attaches the view.
		if(Utils.isNull(floatView)) {
			MyLog.error(getClass(), "重新创建floatview");
			floatView = new MyFloatView(mContext);
			floatView.setOnClickListener(this);
			windowManagerParams.type = WindowManager.LayoutParams.TYPE_PHONE;
			windowManagerParams.format = PixelFormat.RGBA_8888;
			// NOT_TOUCH_MODAL passes touches outside the view to the windows behind it;
			// NOT_FOCUSABLE keeps key input away from the float.
			windowManagerParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// With left and top gravity, x = 0 and y = 0 put the view in the top-left corner.
			windowManagerParams.gravity = Gravity.LEFT | Gravity.TOP;
			windowManagerParams.x = 0;
			windowManagerParams.y = 0;
			windowManagerParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManagerParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
			windowManager.addView(floatView, windowManagerParams);
		}
		floatView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Silently ignored until showFloat has created the view.
	 */
	public void setFlodtText(String text) {
		if(floatView != null) {
			floatView.setFloatText(text);
		}
	}

	public void hideFloat() {
		if(floatView!=null){
			floatView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View view) {
	}

}
