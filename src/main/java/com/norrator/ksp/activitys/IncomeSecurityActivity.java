/*
 * Asks the user to grant notification access and closes once that is reported as done. The button
 * opens the system notification-listener settings. A message of type 1013 from ObServerManager
 * sends a reward request and sets isFinishSetting, and the next onResume, when the user returns
 * from settings, finishes the activity. The listener is set in initView and cleared in onDestroy.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;

public class IncomeSecurityActivity extends BaseActivity implements View.OnClickListener ,ObServerListener{
    /**
     * Set only when message 1013 arrives; onResume checks it.
     */
    private boolean isFinishSetting=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_income_security);
		initView();
		initData();
	}

	private void initView() {
	    ObServerManager.getInstance(this).setMessageListener(1013,this);//设置通知栏成功
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.tv_start_sec), R.drawable.bg_sec_btn);
		ImageLoaderHelper.loadLoacalImage((ImageView) findViewById(R.id.iv_sec), R.drawable.ic_sec);
		findViewById(R.id.tv_start_sec).setOnClickListener(this);
	}

	public void initData() {
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_start_sec:
			try{
			    // If the settings screen cannot be started, the error is uploaded with code 44 and
			    // this screen closes.
			    Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
			    startActivity(intent);
			}catch(Exception e){
        	   MyHttpUtils.uploadException(44, "打开通知访问设置异常", e.getMessage());
        	   e.printStackTrace();
        	   finish();
           }
			break;
		default:
			break;
		}
	}

	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch(messageType){
		case 1013:
	        MyLog.error(getClass(), "完成了设置");
	        // The reward request is sent before the flag is set, so onResume closes the screen
	        // only after it has been issued.
	        MyHttpUtils.reward(BaseApplication.getInstance(), 15, "1", "com.norrator.ksp",-1);
	        isFinishSetting =true;
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ImageView) findViewById(R.id.iv_sec)).setImageResource(0);
		findViewById(R.id.tv_start_sec).setBackgroundResource(0);
		System.gc();
		ObServerManager.getInstance(this).setMessageListener(1013,null);//清除监听通知栏设置成功
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen on return from settings once access was granted; before that the user
        // stays here.
        if(isFinishSetting){
            finish();
        }
    }

}
