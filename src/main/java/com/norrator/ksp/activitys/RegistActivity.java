/*
 * Runs the phone-binding screen: the user asks for an SMS code, which is sent as action 21
 * (connHideProgress), then submits phone and code as action 22 (connection). onConnection builds
 * each request, and onProcessData handles its Response by action code. A successful code request
 * starts a Timer whose ticks are posted to a Handler that counts the button down from 60. The
 * agreement flag is shared by onClick, changeAggreeView and ObServerResult. The forget-password
 * extra hides the agreement row, skips the agreement check and stops action 22 from calling
 * bindPhone.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.BindPhoneRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.util.Timer;
import java.util.TimerTask;

public class RegistActivity extends BaseActivity implements View.OnClickListener,ObServerListener{
	/**
	 * Message code that the TimerTask posts and handleMessage matches to run one countdown tick.
	 */
	private final int  MSG_HANDLER_REFRUSH_TIME = 1;//刷新倒计时
	/**
	 * Must be true before submitting, unless in forget-password mode. changeAggreeView flips it
	 * together with the checkbox icon.
	 */
	private boolean agreement = false;
	/**
	 * Seconds left before a new code may be requested. startTimerTask resets it to 60 and each
	 * tick decrements it.
	 */
	private int time = 60;
	private boolean forgetPassword = false;//是否是忘记密码
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist);
		((TextView)findViewById(R.id.tv_title)).setText("绑定手机号码");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		// The extra is read only when present, so the default false stays otherwise.
		if(getIntent().hasExtra("fargetPassword")){
			forgetPassword = getIntent().getBooleanExtra("fargetPassword",false);
		}
		initView();
		initData();
	}
	private void initView() {
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_login_phone), R.drawable.ic_login_phone);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_login_code), R.drawable.ic_login_code);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_agreement).setOnClickListener(this);
		findViewById(R.id.tv_get_registcode).setOnClickListener(this);
		findViewById(R.id.ll_agreement).setOnClickListener(this);
		// Listens for message type 1012, which ObServerResult handles. onDestroy clears it by
		// passing null.
		ObServerManager.getInstance(this).setMessageListener(1012, this);
		if(forgetPassword){
			findViewById(R.id.ll_agreement).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_regist)).setText("登录");
		}
	}
	public void initData() {
		
	}
	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response resp = null;
		switch (action) {
		case 21:
			UserService us = new UserService();
			resp = us.getRegistCodeBindPhone(""+params[0]);
			break;
		case 22:
			UserService us2 = new UserService();
			// bindPhone is called only outside forget-password mode, so in that mode resp stays
			// null.
			if(!forgetPassword){
				resp = us2.bindPhone(""+params[0], ""+params[1]);
			}
			break;
		default:
			break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);
		if (action==22) {
			Response resp = (Response)data;
			if(!Utils.isNull(resp)&&resp.isSuccess){
				BindPhoneRes myData = (BindPhoneRes) resp.obj;
				ToastUtil.show(this, myData.msg);
				// Only flag 0 stores the returned user, posts an income notification when money is
				// nonzero, and closes the screen. Other flags only show the server message.
				if(myData.flag ==0){
					if(myData.user!=null)
						UserInfoManager.getInstance(this).setUserData(myData.user);
					if(myData.money!=0)
						MyNotificationUtils.notifaIncome(BaseApplication.getInstance(),""+myData.money);
					finish();
				}
			}else{
				ToastUtil.show(this, "失败");
			}
		}else if(action == 21){
			Response resp = (Response)data;
			if(!Utils.isNull(resp)&&resp.isSuccess){
				BaseBean myData = (BaseBean) resp.obj;
				ToastUtil.show(this, myData.msg);
				if(myData.flag == 0){
					// The code button stays disabled here, and the countdown re-enables it when
					// time reaches 0.
					startTimerTask();
				}else{
					findViewById(R.id.tv_get_registcode).setEnabled(true);
					findViewById(R.id.tv_get_registcode).setBackgroundResource(R.drawable.selector_mystyle_btn);
				}
			}else{
				ToastUtil.show(this, "失败");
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
			String phoneNum = ((EditText)findViewById(R.id.et_login_phone)).getText().toString().trim();
			String code = ((EditText)findViewById(R.id.et_login_code)).getText().toString().trim();
			// Checks run in order: agreement, phone format via Utils.isMobileNO, then code length.
			// A 5-character code such as "12345" is rejected.
			if(!agreement&&!forgetPassword){
				ToastUtil.show(this, "未同意协议");
			}else{
				if(!Utils.isMobileNO(phoneNum)){
					ToastUtil.show(this, "手机号码格式不正确");
				}else if(code.length()!=6){
					ToastUtil.show(this, "验证码格式不正确");
				}else{
					connection(22, phoneNum,code);
					hideKeyboard();
				}
			}
			break;
		case R.id.tv_get_registcode:
			MyLog.error(getClass(), "店家啦验证码");
			String phoneNum2 = ((EditText)findViewById(R.id.et_login_phone)).getText().toString().trim();
			// The length above 10 requires at least 11 characters, and nothing else is checked
			// here. Disabling and greying the button blocks repeat requests until the response
			// arrives.
			if(phoneNum2 != null &&!phoneNum2.equals("") &&phoneNum2.length()>10){
				connHideProgress(21,phoneNum2);
				findViewById(R.id.tv_get_registcode).setEnabled(false);
				findViewById(R.id.tv_get_registcode).setBackgroundResource(R.drawable.bg_circle_corner_gray);
			}else{
				ToastUtil.show(this, "请输入正确的手机号码");
			}
			break;
		case R.id.ll_agreement:
			changeAggreeView();
			break;
		case R.id.tv_agreement:
			Intent intentWebView=new Intent(RegistActivity.this, MyWebViewActivity.class);
			intentWebView.putExtra("url", "http://api.regist-service.example/index.php?s=Index/protocol");
			intentWebView.putExtra("title", "用户许可协议");
			startActivity(intentWebView);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Flag and icon always change together, so the icon shows whether submitting is allowed.
	 */
	public void changeAggreeView(){
		if(agreement){
			((ImageView)findViewById(R.id.iv_regist_agree)).setImageResource(R.drawable.ic_regist_agree_defore);
			agreement = false;
		}else{
			((ImageView)findViewById(R.id.iv_regist_agree)).setImageResource(R.drawable.ic_regist_agree_press);
			agreement = true;
		}
	}
	private Timer timer;
	private TimerTask timerTask;
	/**
	 * Any earlier timer is cancelled first. Otherwise a second successful request would leave two
	 * timers decrementing the same counter.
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
		// The first run is immediate and then one runs every 1000 ms. The first tick shows 59, and
		// time reaches 0 on the 60th tick, about 59 seconds after start.
		timer.schedule(timerTask, 0, 1000);
	}
	
	/**
	 * The TimerTask runs on the Timer's thread, so it only posts a message. The view updates
	 * happen here, on the thread whose Looper this Handler was built with.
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
					// Stops further ticks at zero and nulls the timer, so startTimerTask creates a
					// fresh one next time.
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
		// Cancels the countdown so no ticks are posted after the activity is destroyed.
		if(timer!=null){
			timer.cancel();
			timer=null;
		}
		if(timerTask!=null){
			timerTask.cancel();
			timerTask=null;
		}
		ObServerManager.getInstance(this).setMessageListener(1012, null);
	}
	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		case 1012:
			// Setting false and then toggling always ends with agreement true and the pressed
			// icon, whatever the previous state was.
			agreement = false;
			changeAggreeView();
			break;
		default:
			break;
		}
	}
}
