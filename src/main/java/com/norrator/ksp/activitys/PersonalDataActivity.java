/*
 * Shows and edits the signed-in user's profile. Each time the screen resumes it fetches the user
 * info (action 10) and fills the name and phone rows from it. A confirmed name edit sends action
 * 17 and, on success, updates the label and the cached name. The same action numbers key
 * onConnection, which makes the UserService call and returns its Response, and onProcessData,
 * which reads that Response. Row clicks open a name-editing popup, the account-binding screen or
 * the address screen, and the fields userInfo and username carry state between the fetch, the
 * popup callback and the reply.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.RewardRes;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.bean.user.UserInfoRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.widget.popuwindow.DialogButtomEditTextPopuwindow;
import com.norrator.ksp.view.widget.popuwindow.DialogButtomPickPhotoPopuwindow;
import com.norrator.ksp.view.widget.toast.ToastUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener,
		DialogButtomPickPhotoPopuwindow.DialogButtomPopuListener,
		DialogButtomEditTextPopuwindow.DialogButtomPopuListener {

	private File tempFile;
	private Bitmap bitmap;
	/**
	 * Stays null until the first successful action-10 reply, which is why the phone-row click
	 * checks it before reading isbind.
	 */
	private UserInfo userInfo;
	/**
	 * Holds the name most recently confirmed in the edit popup. The action-17 reply carries no
	 * name, so the success branch reads it from here, and it must be set before the request is
	 * sent.
	 */
	private String username;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_data);
		((TextView)findViewById(R.id.tv_title)).setText("个人资料");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}
	
	private void initView() {
		hideKeyboard();
		findViewById(R.id.rl_username).setOnClickListener(this);
		findViewById(R.id.rl_phone).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
	}
	
	/**
	 * Fills the rows from a fetched UserInfo. An isbind of 0 shows the stored phone number and
	 * hides the hint below it. Any other value replaces the number with a bind-or-recover prompt
	 * and shows the hint, and that same value is what lets rl_phone open RegistActivity.
	 */
	private void initView(UserInfo data) {
		userInfo = data;
		((TextView)findViewById(R.id.tv_username)).setText(data.username);
		if (data.isbind == 0) {
			((TextView)findViewById(R.id.tv_phone)).setText(data.phone);
			findViewById(R.id.tv_phone_desc).setVisibility(View.GONE);
		} else {
			((TextView)findViewById(R.id.tv_phone)).setText("绑定或找回账号");
			findViewById(R.id.tv_phone_desc).setVisibility(View.VISIBLE);
		}
	}

	public void initData() {
		connHideProgress(10);
	}

	@Override
	public Object onConnection(int action, Object... values)
			throws BaseException {
		// Any action other than 10 or 17 returns null, and onProcessData ignores such actions.
		Response res = null;
		switch (action) {
		
		case 10: {
			UserService us = new UserService();
			res = us.getUserInfo();
		}
			break;
			
		case 17: {
			UserService us = new UserService();
			res = us.changeUserInfo(""+values[0]);
		}
			break;
		}
		return res;
	}

	@Override
	public void onProcessData(int action, Object date) {
		if (action == 17) {
			showLoddingView(false);
			Response res = (Response) date;
			// A missing or failed Response shows the failure toast. A successful one whose flag is
			// not 0 falls through with no toast and no change.
			if (!Utils.isNull(res) && res.isSuccess) {
				RewardRes myData = (RewardRes) res.obj;
				if (myData.flag == 0) {
					ToastUtil.show(PersonalDataActivity.this, "修改成功");
					// Only a flag of 0 copies the new name into the label and UserInfoManager.
					((TextView)findViewById(R.id.tv_username)).setText(username);
					MyLog.error(getClass(), "username:"+username);
					UserInfoManager.getInstance(PersonalDataActivity.this).setUserName(username);
					// A non-zero money value in the reply raises an income notification; for
					// example, money 5 posts the text 5.
					if (myData.money != 0) {
						MyNotificationUtils.notifaIncome(BaseApplication.getInstance(), myData.money + "");
					}
				}
			} else {
				ToastUtil.show(PersonalDataActivity.this, "修改失败");
			}
		} else if (action == 10) {
			showLoddingView(false);
			Response res = (Response) date;
			if (!Utils.isNull(res) && res.isSuccess) {
				UserInfoRes myData = (UserInfoRes) res.obj;
				// The fetched data is cached in UserInfoManager first and then shown through
				// initView, which also stores it in userInfo.
				UserInfoManager.getInstance(this).setUserInfo(myData.data);
				initView(myData.data);
			} else {
				showEmptyViewErrorData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.rl_username:
			// The current label text, trimmed, seeds the popup; when Utils.isNull rejects it, no
			// popup opens.
			String name = ((TextView)findViewById(R.id.tv_username)).getText().toString().trim();
			if (!Utils.isNull(name)) {
				// The clicked row v is handed to the popup, and the edit callback below switches
				// on parentView's id to match rl_username.
				DialogButtomEditTextPopuwindow popuwindowEditext = new DialogButtomEditTextPopuwindow(
						PersonalDataActivity.this, name, true, v);
				popuwindowEditext.setOutsideClick(false);
				popuwindowEditext
						.setDialogButtomClickListener(PersonalDataActivity.this);
				popuwindowEditext.show();
			}
			break;

		case R.id.rl_phone: 
			// Only an account whose isbind is not 0 leads to RegistActivity; a bound account, or a
			// userInfo not yet loaded, makes the click do nothing.
			if (userInfo != null && userInfo.isbind != 0) {
				intent = new Intent(PersonalDataActivity.this, RegistActivity.class);
				startActivity(intent);
			}
			break;
			
		case R.id.rl_address:
			Intent intentAddress = new Intent(this, AddressActivity.class);
			startActivity(intentAddress);
			break;
		default:
			break;
		}
	}

	private boolean hasSdcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX,outputY 是剪切的图片 的宽高
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");
		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, 3);
	}

	private String encodeBitmap(Bitmap bitmap) {
		String result = null;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			byte[] buffer = out.toByteArray();
			buffer = Base64.encode(buffer, Base64.DEFAULT);
			result = new String(buffer);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	@Override
	public void onDialogButtomPopuClick(
			DialogButtomPickPhotoPopuwindow popupWindow, boolean isOk,
			View parentView, String result) {
		if (isOk) {
			switch (parentView.getId()) {
			case R.id.rl_username:
				
				break;

			default:
				break;
			}
		}
	}
	
	/**
	 * Called by the edit popup; isOk false, or any row other than rl_username, does nothing.
	 */
	@Override
	public void onDialogButtomPopuClick(DialogButtomEditTextPopuwindow popupWindow,
			boolean isOk, View parentView, String result) {
		if (isOk) {
			switch (parentView.getId()) {
			case R.id.rl_username:
				username = result;
				connHideProgress(17, result);
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Reloading on every resume refreshes the rows after returning from RegistActivity or
	 * AddressActivity, and also performs the first load right after onCreate.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
