/*
 * Runs the registration form, or with registtype 3 a form without the nickname row. Phone, code,
 * password and nickname are validated before calling registKSP as action 49. The SMS code is
 * requested as action 21, and success starts a Timer whose ticks a Handler turns into a 60-second
 * countdown on the code button. onConnection builds each request and onProcessData handles its
 * Response by action code. On a successful registration the user is stored, other listeners are
 * notified with message 1020, and MainActivity is opened.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.InitRegistResponse;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ConfigService;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegistNewActivity extends BaseActivity implements View.OnClickListener{
	private final int  MSG_HANDLER_REFRUSH_TIME = 1;//刷新倒计时
	private int time = 60;
	private boolean forgetPassword = false;//是否是忘记密码
	/**
	 * Read from the "registtype" extra, default 1, and passed as the first argument of registKSP.
	 * Value 3 switches to the form without a nickname.
	 */
	private int registType = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_new);
		findViewById(R.id.rl_title_white).setBackgroundColor(Color.TRANSPARENT);
		((TextView)findViewById(R.id.tv_title)).setText("返回");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		if(getIntent().hasExtra("registtype"))
		{
		 registType = getIntent().getIntExtra("registtype", 1);
		}
		// Type 3 hides the nickname row and relabels the submit button. onClick then stops
		// requiring a name.
		if(registType == 3){
			findViewById(R.id.ll_set_name).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_regist)).setText("提交修改");
		}
		initView();
		initData();
	}
	private void initView() {
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_regist_phone), R.drawable.ic_login_phone);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_regist_password), R.drawable.ic_login_password);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_regist_code), R.drawable.ic_regist_code);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_regist_name), R.drawable.ic_regist_name);
		findViewById(R.id.tv_get_registcode).setOnClickListener(this);
		findViewById(R.id.tv_aggrement).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
	}
	public void initData() {
		
	}
	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response resp = null;
		switch (action) {
		case 21:
			UserService us = new UserService();
			resp = us.getRegistCode(""+params[0]);
			break;
		case 49:
			ConfigService us2 = new ConfigService();
			resp = us2.registKSP(registType, ""+params[0], ""+params[1], ""+params[2], ""+params[3],""+params[4]);
			break;
		default:
			break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);
		if (action==49) {
			Response resp = (Response)data;
			if(!Utils.isNull(resp)&&resp.isSuccess){
				InitRegistResponse myData = (InitRegistResponse) resp.obj;
				ToastUtil.show(this, myData.msg);
				if(myData.flag ==0){
					// The user is stored, the ad list refreshed and message 1020 broadcast only
					// when a user is returned. gotoMainActivity still runs for any flag 0.
					if(myData.user!=null){
						UserInfoManager.getInstance(this).setUserData(myData.user);
						MyHttpUtils.getAdlist(BaseApplication.getInstance(),false);
						ObServerManager.getInstance(this).sendMessageBroadcast(1020, null);
					}			
					gotoMainActivity();
				}else{
					// For nonzero flags the screen stays open, and the message appears both as a
					// toast and as a dialog.
					DialogUtil.showSimpleDialog(this, myData.msg);
				}
			}else{
				DialogUtil.showSimpleDialog(this, "网络错误，请稍后再试");
			}
		}else if(action == 21){
			Response resp = (Response)data;
			if(!Utils.isNull(resp)&&resp.isSuccess){
				BaseBean myData = (BaseBean) resp.obj;
				ToastUtil.show(this, myData.msg);
				if(myData.flag == 0){
					startTimerTask();
				}else{
					// The code button is re-enabled, so the user can retry immediately without a
					// countdown.
					DialogUtil.showSimpleDialog(this, myData.msg);
					findViewById(R.id.tv_get_registcode).setEnabled(true);
					findViewById(R.id.tv_get_registcode).setBackgroundResource(R.drawable.selector_mystyle_btn);
				}
			}else{
				DialogUtil.showSimpleDialog(this, "网络错误，请稍后再试");
				findViewById(R.id.tv_get_registcode).setEnabled(true);
				findViewById(R.id.tv_get_registcode).setBackgroundResource(R.drawable.selector_mystyle_btn);
			}
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_regist:
			String phoneNum = ((EditText)findViewById(R.id.et_regist_phone)).getText().toString().trim();
			String code = ((EditText)findViewById(R.id.et_regist_code)).getText().toString().trim();
			String password = ((EditText)findViewById(R.id.et_regist_password)).getText().toString().trim();
			String name = ((EditText)findViewById(R.id.et_regist_name)).getText().toString().trim();
			// Phone, code and password are always required, while the name is required only when
			// registType is not 3. With type 3 and an empty name the check passes.
			if(Utils.isNull(phoneNum)||Utils.isNull(code)||Utils.isNull(password)||(registType!=3&&Utils.isNull(name))){
				DialogUtil.showSimpleDialog(this,"请输入完整");
			}else{
				// Passwords longer than 20 characters are rejected, and the return skips all later
				// checks.
				if(password.length()>20){
					DialogUtil.showSimpleDialog(this, "密码太长");
					return;
				}
				// Nicknames longer than 6 characters are rejected. This also runs for type 3,
				// where the hidden field is read anyway.
				if(name.length()>6){
					DialogUtil.showSimpleDialog(this, "昵称太长");
					return;
				}
				if(!Utils.isMobileNO(phoneNum)){
					DialogUtil.showSimpleDialog(this, "手机号码格式不正确");
				}else if(code.length()!=6){
					DialogUtil.showSimpleDialog(this, "验证码格式不正确");
				}else{
					// The argument order must match the params indexes in onConnection; the fourth
					// slot is always sent as an empty string.
					connection(49, phoneNum,password,code,"",name);
					hideKeyboard();
				}
			}
			break;
		case R.id.tv_get_registcode:
			MyLog.error(getClass(), "店家啦验证码");
			String phoneNum2 = ((EditText)findViewById(R.id.et_regist_phone)).getText().toString().trim();
			// Needs at least 11 non-blank characters. The button is disabled and greyed until
			// onProcessData handles action 21.
			if(phoneNum2 != null &&!phoneNum2.equals("") &&phoneNum2.length()>10){
				connHideProgress(21,phoneNum2);
				findViewById(R.id.tv_get_registcode).setEnabled(false);
				findViewById(R.id.tv_get_registcode).setBackgroundResource(R.drawable.bg_circle_corner_gray);
			}else{
				ToastUtil.show(this, "请输入正确的手机号码");
			}
			break;
		case R.id.tv_aggrement:
			Intent intentWebView=new Intent(RegistNewActivity.this, MyWebViewActivity.class);
			intentWebView.putExtra("url", "http://api.regist-service.example/index.php?s=Index/protocol");
			intentWebView.putExtra("title", "用户许可协议");
			startActivity(intentWebView);
			break;
		default:
			break;
		}
		
	}
	
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Cancels any running timer before restarting at 60, so repeated successful requests never run
	 * two countdowns at once.
	 */
	public void startTimerTask(){
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
		time = 60;
		timer=new Timer();
		timerTask=new  TimerTask(){
			@Override
			public void run() {
				handler.sendEmptyMessage(MSG_HANDLER_REFRUSH_TIME);
			}
		};
		// Ticks immediately and then every second, so the label goes 59, 58, ... and the button
		// re-enables at 0 after about 59 seconds.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * Receives ticks posted from the Timer thread and updates the button label on this Handler's
	 * thread.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_HANDLER_REFRUSH_TIME:
				time--;
				TextView tv_get_registcode = ((TextView)findViewById(R.id.tv_get_registcode));
				if (time == 0) {
					tv_get_registcode.setText("重新获取验证码");
					tv_get_registcode.setEnabled(true);
					tv_get_registcode.setBackgroundResource(R.drawable.selector_mystyle_btn);
					// Ends the countdown at zero, and nulling the timer lets startTimerTask build
					// a new one.
					timer.cancel();
					timer=null;
				}else{
					tv_get_registcode.setText(time + "秒后重新获取");
				}
			break;
			default:
				break;
			}
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		// Cancels the countdown so the Timer thread stops posting once the activity is gone.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
	}
	
	/**
	 * Finishing after starting MainActivity keeps Back from returning to the registration form.
	 */
	private void gotoMainActivity(){
		Intent mainIntent =new Intent(this, MainActivity.class);
		startActivity(mainIntent);
		finish();
	}
}
