/*
 * Runs the login screen, whose layout and submit action depend on the user type stored under
 * "sp_user_type". Type 3 prefills and locks the bound phone and turns submit into setting a
 * password. Type 2 asks the user to bind a phone, and the other types log in with phone and
 * password. Each request goes through connection() with a numeric id; onConnection builds the
 * Response through ConfigService, and onProcessData acts on it under the same id. Success stores
 * the user, refetches the ad list and moves on. A listener for message 1020, set on create and
 * resume and cleared on destroy, closes the screen.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.common.ObServerListener;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.InitRegistResponse;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ConfigService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;

/**
 *登录界面
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
		ObServerListener {
	/**
	 * Read once in initView, defaulting to 1 when never saved; it later picks between request 48
	 * and 46 on submit.
	 */
	private int usertype;
	/**
	 * The stored bound phone, empty by default; it is shown only for type 3.
	 */
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
		initData();
	}

	private void initView() {
		ObServerManager.getInstance(LoginActivity.this).setMessageListener(
				1020, this);
		usertype = PreferencesUtils.getInt(this, "sp_user_type", 1);
		phone = PreferencesUtils.getString(this, "sp_bind_phone", "");
		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.iv_login_phone), R.drawable.ic_login_phone);
		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.iv_login_password),
				R.drawable.ic_login_password);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_weixin),
				R.drawable.ic_weixin);
		RecycleBitmap.loadLocalDrawable(this, findViewById(R.id.iv_login_head),
				R.drawable.ic_login_head);

		findViewById(R.id.tv_login).setOnClickListener(this);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_forget_password).setOnClickListener(this);
		findViewById(R.id.iv_weixin).setOnClickListener(this);

		// For type 3 the phone field is filled and disabled, and the bottom area and
		// forgot-password link are hidden. Only the password is entered, and the button reads as
		// an enter action.
		if (usertype == 3) {
			findViewById(R.id.ll_login_bottom).setVisibility(View.GONE);
			findViewById(R.id.tv_forget_password).setVisibility(View.GONE);
			((EditText) findViewById(R.id.et_login_phone)).setText(phone);
			((EditText) findViewById(R.id.et_login_password)).setHint("请设置密码");
			((EditText) findViewById(R.id.et_login_phone)).setEnabled(false);
			((TextView) findViewById(R.id.tv_login)).setText("立即进入");
			findViewById(R.id.tv_login_notice).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_login_notice))
					.setText("检测到您还未设置密码，请设置您的密码");
		} else if (usertype == 2) {
			findViewById(R.id.tv_login_notice).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_login_notice))
					.setText("检测到您还未绑定手机，请点击下面的绑定手机");
			((TextView) findViewById(R.id.tv_regist)).setText("绑定手机");
			((TextView) findViewById(R.id.tv_forget_password))
					.setVisibility(View.GONE);
		}
		// The register link stays visible only for types 1 and 2, and for type 2 it was relabelled
		// to bind a phone; type 3, or any other value such as 0, hides it.
		if (usertype != 1 && usertype != 2) {
			((TextView) findViewById(R.id.tv_regist)).setVisibility(View.GONE);
		}
	}

	public void initData() {
	}

	/**
	 * Parameters are turned into strings with + "", so callers may pass any object. Request 46
	 * takes a login type, phone, password and one more value; 48 takes phone and password; 49
	 * passes its two values as the last arguments of registKSP with type 2. Unknown ids return
	 * null.
	 */
	@Override
	public Object onConnection(int method, Object... params)
			throws BaseException {
		Response mResponse = null;
		switch (method) {
		case 46:
			ConfigService configService = new ConfigService();
			// The first parameter is parsed back from text; onClick passes 1, which becomes "1"
			// and then 1, while a non-numeric value would throw NumberFormatException.
			mResponse = configService.loginKSP(Integer.parseInt(params[0] + ""),
					params[1] + "", params[2] + "", params[3]+"");
			break;
		case 48:
			ConfigService configService2 = new ConfigService();
			mResponse = configService2.setPasswardKSP(params[0] + "",
					params[1] + "");
			break;
		case 49:
			ConfigService configService3 = new ConfigService();
			mResponse = configService3.registKSP(2, "", "", "", params[0] + "",
					params[1] + "");
			break;
		default:
			break;
		}
		return mResponse;
	}

	@Override
	public void onProcessData(int method, Object result) {
		// Requests 46 and 48 hide the loading view first.
		if (method == 46) {
			showLoddingView(false);
			Response resp = (Response) result;
			// A null or unsuccessful response shows a generic network-error dialog.
			if (!Utils.isNull(resp) && resp.isSuccess) {
				InitRegistResponse mData = (InitRegistResponse) resp.obj;
				// The payload is cast to InitRegistResponse; a flag of 0 means success, and any
				// other flag shows the server's own message.
				if (mData.flag == 0) {
					UserInfoManager.getInstance(this).setUserData(mData.user);
					MyHttpUtils
							.getAdlist(
									BaseApplication.getInstance(),
									false);
					ToastUtil.show(this, "登录成功");
					gotoMainActivity();
				} else {
					DialogUtil.showSimpleDialog(this, mData.msg);
				}
			} else {
				DialogUtil.showSimpleDialog(this, "网络错误，请稍后再试");
			}
		} else if (method == 48) {
			showLoddingView(false);
			Response resp = (Response) result;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				InitRegistResponse mData = (InitRegistResponse) resp.obj;
				if (mData.flag == 0) {
					UserInfoManager.getInstance(this).setUserData(mData.user);
					MyHttpUtils
							.getAdlist(
									BaseApplication.getInstance(),
									false);
					ToastUtil.show(this, "设置成功");
					gotoMainActivity();
				} else {
					DialogUtil.showSimpleDialog(this, mData.msg);
				}
			} else {
				DialogUtil.showSimpleDialog(this, "网络错误，请稍后再试");
			}

		} else if (method == 49) {
			Response resp = (Response) result;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				InitRegistResponse mData = (InitRegistResponse) resp.obj;
				ToastUtil.show(this, mData.msg);
				// For 49 the server message is toasted whatever the flag. The user is stored only
				// when one is returned, and the screen just closes instead of opening
				// MainActivity.
				if (mData.flag == 0) {
					if (mData.user != null) {
						UserInfoManager.getInstance(this).setUserData(
								mData.user);
						MyHttpUtils.getAdlist(
										BaseApplication.getInstance(),
										false);
					}
					finish();
				} else {
					DialogUtil.showSimpleDialog(this, mData.msg);
				}
			} else {
				DialogUtil.showSimpleDialog(this, "网络错误，请稍后再试");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		// Opens the registration screen with registtype 3, which carries the forgot-password case.
		case R.id.tv_forget_password:
			MyLog.error(getClass(),
					"channeltype:" + DeviceUtils.getChannelType(this));
			Intent intentf = new Intent(this, RegistNewActivity.class);
			intentf.putExtra("registtype", 3);
			startActivity(intentf);
			break;
		case R.id.tv_login:
			String phoneNum = ((EditText) findViewById(R.id.et_login_phone))
					.getText().toString().trim();
			String password = ((EditText) findViewById(R.id.et_login_password))
					.getText().toString().trim();
			// Both fields are trimmed first, so surrounding spaces are never sent.
			if (Utils.isNull(phoneNum) || Utils.isNull(password)) {
				ToastUtil.show(this, "请填写完整");
				break;
			}
			if (Utils.isMobileNO(phoneNum)) {

				// Type 3 sends 48 to set a password for the locked phone. Every other type sends
				// 46 with login type 1 and an empty fourth value.
				if (usertype == 3) {
					connection(48,
							phoneNum, password);
				} else {
					connection(46, 1, phoneNum,
							password, "");
				}
			} else {
				ToastUtil.show(this, "手机号码格式不正确");
			}
			break;
		case R.id.tv_regist:
			Intent intentR = new Intent(this, RegistNewActivity.class);
			startActivity(intentR);
			break;
		
		default:
			break;
		}
	}

	/**
	 * Finishing after the start means Back from MainActivity does not return to this screen.
	 */
	private void gotoMainActivity() {
		Intent intentMain = new Intent(this, MainActivity.class);
		startActivity(intentMain);
		finish();
	}

	/**
	 * Registering again on every resume keeps this screen as the 1020 listener whenever it is in
	 * front.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		ObServerManager.getInstance(LoginActivity.this).setMessageListener(
				1020, this);
	}

	/**
	 * The listener is cleared so the manager holds no reference to a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		ObServerManager.getInstance(LoginActivity.this).setMessageListener(
				1020, null);
	}

	@Override
	public void ObServerResult(int messageType, Object obj) {
		switch (messageType) {
		case 1020:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Menu and Back are consumed by returning true with no action, so Back cannot leave this
	 * screen; all other keys get the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			break;

		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

}
