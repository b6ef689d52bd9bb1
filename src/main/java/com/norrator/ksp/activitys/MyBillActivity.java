/*
 * Shows the user's bill: a title, fixed icons, today's date, the user name, total income, days of
 * use and number of invites. onCreate fills the fixed parts and then starts network action 10,
 * which fetches the user's info through UserService in onConnection. When a successful reply comes
 * back, onProcessData stores it in UserInfoManager and writes its fields into the text views. On a
 * null or failed reply the text views keep their layout values.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.bean.user.UserInfoRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyBillActivity extends BaseActivity implements View.OnClickListener {

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_bill);
		((TextView) findViewById(R.id.tv_title)).setText("个人账单");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		RecycleBitmap.loadLocalDrawable(MyBillActivity.this, findViewById(R.id.iv_bill_totalincome), R.drawable.ic_bill_totalincome);
		RecycleBitmap.loadLocalDrawable(MyBillActivity.this, findViewById(R.id.iv_bill_useday), R.drawable.ic_bill_useday);
		RecycleBitmap.loadLocalDrawable(MyBillActivity.this, findViewById(R.id.iv_bill_invitenum), R.drawable.ic_invite_num);
		RecycleBitmap.loadLocalDrawable(MyBillActivity.this, findViewById(R.id.iv_bill_bottom), R.drawable.bg_bill_bottom);
		// The date shown is the device's current date at creation in yyyy.MM.dd form; it is not
		// updated while the screen stays open.
		SimpleDateFormat sp = new SimpleDateFormat("yyyy.MM.dd");
		String date = sp.format(new Date());
		((TextView) findViewById(R.id.tv_my_bill_date)).setText(date);

	}

	/**
	 * Keeps the received info in a field and writes each number into its text view by string
	 * concatenation.
	 */
	private void initView(UserInfo userInfo) {
		this.userInfo = userInfo;
		((TextView) findViewById(R.id.tv_bill_username)).setText(userInfo.username);
		((TextView) findViewById(R.id.tv_bill_totalincome)).setText(userInfo.totalincome + "");
		((TextView) findViewById(R.id.tv_bill_useday)).setText(userInfo.userday + "");
		((TextView) findViewById(R.id.tv_bill_invitenum)).setText(userInfo.invitenum + "");

	}

	/** 请求用户信息 */
	public void initData() {
		// Action 10 is the key that onConnection and onProcessData below match.
		connection(10);
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response resp = null;
		switch (action) {
		case 10: // 获取用户信息
			UserService us = new UserService();
			resp = us.getUserInfo();
			break;

		default:
			break;
		}
		return resp;
	}

	@Override
	public void onProcessData(int action, Object data) {
		switch (action) {
		case 10: // 获取用户信息
			showLoddingView(false);
			Response resp = (Response) data;
			// The loading view is hidden in every case; only a non-null, successful reply updates
			// the cache and the screen.
			if (!Utils.isNull(resp) && resp.isSuccess) {
				UserInfoRes myData = (UserInfoRes) resp.obj;
				UserInfoManager.getInstance(MyBillActivity.this).setUserInfo(myData.data);
				initView(myData.data);
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;

		default:
			break;
		}
	}
}
