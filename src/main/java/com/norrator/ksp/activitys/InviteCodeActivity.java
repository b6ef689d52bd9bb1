/*
 * Screen where the user enters and submits an invite code. Tapping submit trims the input, rejects
 * an empty value and calls connection with action 37 and the code. onConnection uploads the code
 * through UserService for action 37. onProcessData handles the reply for that same action number:
 * it shows the server's message on a refusal, or the error view when the request failed.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.ad.RewardRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.widget.toast.ToastUtil;

/**
 * 填写邀请码的页面
 */
public class InviteCodeActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_invitecode);
		((TextView)findViewById(R.id.tv_title)).setText("填写邀请码");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}


	/**
	 * 初始化View
	 */
	private void initView() {
		findViewById(R.id.rl_title_white).setBackgroundColor(getResources().getColor(R.color.color_title_invitecode));
		RecycleBitmap.loadLocalDrawable(this,findViewById(R.id.ll_invitecode), R.drawable.bg_invitecode);
		findViewById(R.id.tv_tijiao).setOnClickListener(this);
	}

	
	
	
	/**
	 * 初始化数据
	 */
	public void initData() {

	}



	public Object onConnection(int action, Object... params)
			throws BaseException {
		Object obj = null;
		switch (action) {
		case 37:
			UserService us = new UserService();
			// Only the first parameter is used; appending an empty string turns it into its string
			// form before upload.
			obj = us.uploadInviteCode(params[0]+"");
			break;
		}
		return obj;
	}

	public void onProcessData(int action, Object data) {
		switch (action) {
		case 37:
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				RewardRes myData = (RewardRes)resp.obj;
				// A flag of 0 means the code was accepted, yet the screen closes only when a
				// nonzero reward came back; with money 0 the user sees the success toast and stays
				// here.
				if(myData.flag == 0){
					ToastUtil.show(BaseApplication.getInstance(), "提交邀请码成功");
					if(myData.money != 0){
						MyNotificationUtils.notifaIncome(BaseApplication.getInstance(), myData.money+"");
						finish();
					}
				}else {
					ToastUtil.show(BaseApplication.getInstance(), myData.msg);
				}
			} else {
				// Reached both for a null response and for one whose isSuccess is false.
				showEmptyViewErrorData();
			}
			break;
		}

	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_tijiao:
			EditText et_invitecode = (EditText)findViewById(R.id.et_invitecode);
			String invitecode = et_invitecode.getText().toString().trim();
			if(Utils.isNull(invitecode)){
				ToastUtil.show(this, "请填写邀请码");
				return;
			}
			connection(37, invitecode);
			break;
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clearing the background drops the drawable that initView loaded into this layout, so the
		// bitmap can be released with the screen.
		findViewById(R.id.ll_invitecode).setBackgroundResource(0);
		System.gc();
	}
	
	
}
