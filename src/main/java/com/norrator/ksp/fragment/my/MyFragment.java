/*
 * Profile screen that opens other activities from its rows, keeps a toggle switch's state in
 * preferences, and refetches the user's info each time it resumes. Action code 10 links the three
 * steps: initData requests it, onConnection answers it with UserService.getUserInfo, and
 * onProcessData handles its result. The result is stored in UserInfoManager and then read back
 * from there to show the username. The switch reads and writes the same preference key,
 * "ws_control_flow", so its last position is restored in later sessions.
 */
package com.norrator.ksp.fragment.my;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.AboutActivity;
import com.norrator.ksp.activitys.LockSettingActivity;
import com.norrator.ksp.activitys.LoginActivity;
import com.norrator.ksp.activitys.MyBillActivity;
import com.norrator.ksp.activitys.PersonalDataActivity;
import com.norrator.ksp.activitys.SuggestActivity;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.bean.user.UserInfoRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.WiperSwitch;

/**
 * The fragment passes itself as both the click listener and the switch listener, so onClick and
 * OnChanged dispatch on the view id.
 */
public class MyFragment extends BaseBBGFragment implements
        View.OnClickListener,WiperSwitch.OnChangedListener {

	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_my;
	}

	@Override
	public void initUI() {
		initView();
	}

	/**
	 * The switch starts checked when no "ws_control_flow" preference has been saved yet, because
	 * true is the default passed to getBoolean.
	 */
	private void initView() {
		// The header background is set through RecycleBitmap rather than from the layout.
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.ll_my_head), R.drawable.bg_my_head);
        findViewById(R.id.ll_chat).setOnClickListener(this);
        findViewById(R.id.rl_my_personal_data).setOnClickListener(this);
        findViewById(R.id.rl_my_setting).setOnClickListener(this);
        findViewById(R.id.ll_mybill).setOnClickListener(this);
        findViewById(R.id.rl_my_about).setOnClickListener(this);
        ((WiperSwitch) findViewById(R.id.ws_control_flow)).setChecked(PreferencesUtils.getBoolean(mContext, "ws_control_flow", true));
        ((WiperSwitch) findViewById(R.id.ws_control_flow)).setOnChangedListener(this);

	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		// Any action other than 10 returns null.
		Response response = null;
		switch (action) {
		case 10:
			UserService us = new UserService();
			response = us.getUserInfo();
			break;
		}

		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {

		if (action == 10) {
			// The loading view is hidden before the response is checked, so it also goes away when
			// the request fails.
			showLoddingView(false);
			Response resp = (Response) data;
			// On a null or unsuccessful response nothing changes and the username keeps its
			// previous text.
			if (!Utils.isNull(resp) && resp.isSuccess) {
				UserInfoRes myData = (UserInfoRes) resp.obj;
				// The fresh data is stored first and then read back from the manager, so the label
				// shows whatever the manager holds after setUserInfo.
				UserInfoManager.getInstance(mContext).setUserInfo(myData.data);
				UserInfo userInfo = UserInfoManager.getInstance(mContext).getUserInfo();
				// An empty or missing username leaves the label unchanged instead of blanking it.
				if (userInfo != null && !Utils.isNull(userInfo.username)) {
					((TextView)findViewById(R.id.tv_username)).setText(userInfo.username);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.error(getClass(), "MyFragment---onResume");
		// Fetching here rather than once in initUI refreshes the name each time the fragment
		// resumes.
		initData();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private void initData() {
		MyLog.error(getClass(), "loadData");
		connHideProgress(10);
	}

	@Override
	public void onClick(View v) {
		// Each case opens one activity; ll_chat and rl_my_suggest both lead to SuggestActivity.
		switch (v.getId()) {
		case R.id.ll_mybill:
			Intent intentMyBill = new Intent(mContext, MyBillActivity.class);
			startActivity(intentMyBill);
			break;
		case R.id.ll_chat:
			Intent intentChat = new Intent(mContext, SuggestActivity.class);
			startActivity(intentChat);
			break;
		case R.id.ll_bind_acount:
			Intent intentLogin = new Intent(mContext, LoginActivity.class);
			startActivity(intentLogin);
			break;
		case R.id.rl_my_personal_data:
			Intent intentPersonalData = new Intent(mContext, PersonalDataActivity.class);
			startActivity(intentPersonalData);
			break;
		case R.id.rl_my_setting:
			Intent intentLockSetting = new Intent(mContext, LockSettingActivity.class);
			startActivity(intentLockSetting);
			break;
		case R.id.rl_my_about:
			Intent intentAbout = new Intent(mContext, AboutActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.rl_my_suggest:
			Intent intentSuggest = new Intent(mContext, SuggestActivity.class);
			startActivity(intentSuggest);
			break;
		}
	}

	@Override
	public void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		switch (wiperSwitch.getId()) {
		case R.id.ws_control_flow:
			// Saved under the key that initView reads, so the choice is restored the next time the
			// view is built.
			PreferencesUtils.putBoolean(mContext, "ws_control_flow", checkState);
			break;
		}
	}

}
