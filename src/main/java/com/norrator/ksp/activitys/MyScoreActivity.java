/*
 * Fetches the current user info once when created and shows the user name, the total income with a
 * 元 suffix and the user day count with a 天 suffix. The reply is also stored in UserInfoManager; a
 * failed or null reply leaves the screen as laid out.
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

public class MyScoreActivity extends BaseActivity implements View.OnClickListener {

	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myscore);
		((TextView) findViewById(R.id.tv_title)).setText("我的成绩");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	/**
	 * Empty overload; all filling happens in initView(UserInfo) after the reply.
	 */
	private void initView() {
	}

	private void initView(UserInfo userInfo) {
		this.userInfo = userInfo;
		((TextView) findViewById(R.id.tv_myscore_name)).setText(userInfo.username);
		((TextView) findViewById(R.id.tv_myscore_total_income)).setText(userInfo.totalincome+"元");
		((TextView) findViewById(R.id.tv_myscore_userday)).setText(userInfo.userday+"天");
		
	}

	public void initData() {
		// Called only from onCreate, so returning to this screen keeps the values from the first
		// fetch.
		connection(10);
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response res = null;
		switch (action) {
		case 10:
			UserService us = new UserService();
			res = us.getUserInfo();
			break;

		}
		return res;
	}

	@Override
	public void onProcessData(int action, Object data) {
		if (action == 10) {
			showLoddingView(false);
			Response resp = (Response) data;
			// A failed or null reply shows no error view; the fields just stay unset.
			if (!Utils.isNull(resp) && resp.isSuccess) {
				UserInfoRes myData = (UserInfoRes) resp.obj;
				UserInfoManager.getInstance(this).setUserInfo(myData.data);
				initView(myData.data);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		}
	}
}
