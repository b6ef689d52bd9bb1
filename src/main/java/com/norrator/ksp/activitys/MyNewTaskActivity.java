/*
 * Shows the new-user task screen: two tasks and a reward button whose labels, colours and corner
 * icons follow three flags on the fetched user info. Each resume sends action 10; onConnection
 * fetches the user info, and onProcessData caches it in UserInfoManager and restyles the screen
 * through initView(UserInfo). The reward button sends action 15 only when both tasks read as done
 * and the reward is still open. A reply flag of 0 turns the button label to completed and sets
 * isreceived to 0 locally.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.lockscreen.view.ShowLockActivity;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.bean.user.UserInfoRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class MyNewTaskActivity extends BaseActivity implements View.OnClickListener {

	private int newtaskstep = -1;
	/**
	 * Null until the first action 10 reply succeeds; every onClick task branch checks it, so taps
	 * before then do nothing. Action 15 updates its isreceived in place.
	 */
	private UserInfo userInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_newtask1116);
		((TextView) findViewById(R.id.tv_title)).setText("新手任务");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		// The task panel stays hidden until initView(UserInfo) makes it visible after a successful
		// fetch.
		findViewById(R.id.ll_newtask).setVisibility(View.GONE);
		findViewById(R.id.tv_regist).setOnClickListener(this);
		findViewById(R.id.tv_download).setOnClickListener(this);
		findViewById(R.id.tv_receiver).setOnClickListener(this);
	}

	private void initView(UserInfo userInfo) {
		this.userInfo = userInfo;
		findViewById(R.id.ll_newtask).setVisibility(View.VISIBLE);
		// A flag value of 0 means the task is done and gets the completed label, gray button,
		// red-lined card and completed corner icon. Any other value gets the bind prompt with a
		// red button and a gray-lined card.
		if (userInfo.isbind == 0) {
			((TextView) findViewById(R.id.tv_regist)).setText("已完成");
			((TextView) findViewById(R.id.tv_newtask_regist_title))
					.setTextColor(getResources().getColor(R.color.my_style));
			findViewById(R.id.tv_regist).setBackgroundResource(
					R.drawable.bg_circle_corner_gray_b1);
			findViewById(R.id.ll_newtask_regist).setBackgroundResource(
					R.drawable.bg_white_redline);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_regist_corner),
					R.drawable.ic_corner_complete);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_regist),
					R.drawable.ic_newtask_regist_s);
		} else {
			((TextView) findViewById(R.id.tv_regist)).setText("立即绑定");
			((TextView) findViewById(R.id.tv_newtask_regist_title))
					.setTextColor(getResources().getColor(R.color.word_32));
			findViewById(R.id.tv_regist).setBackgroundResource(
					R.drawable.bg_circle_corner_red);
			findViewById(R.id.ll_newtask_regist).setBackgroundResource(
					R.drawable.bg_white_grayline);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_regist_corner),
					R.drawable.ic_corner_discomplete);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_regist),
					R.drawable.ic_newtask_regist);
		}

		// Same 0-means-done styling as the bind task, applied to the download row.
		if (userInfo.isdownload == 0) {
			((TextView) findViewById(R.id.tv_download)).setText("已完成");
			((TextView) findViewById(R.id.tv_newtask_download_title))
					.setTextColor(getResources().getColor(R.color.my_style));
			findViewById(R.id.tv_download).setBackgroundResource(
					R.drawable.bg_circle_corner_gray_b1);
			findViewById(R.id.ll_newtask_download).setBackgroundResource(
					R.drawable.bg_white_redline);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_download_corner),
					R.drawable.ic_corner_complete);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_download),
					R.drawable.ic_newtask_download_s);
		} else {
			((TextView) findViewById(R.id.tv_download)).setText("立即下载");
			((TextView) findViewById(R.id.tv_newtask_download_title))
					.setTextColor(getResources().getColor(R.color.word_32));
			findViewById(R.id.tv_download).setBackgroundResource(
					R.drawable.bg_circle_corner_red);
			findViewById(R.id.ll_newtask_download).setBackgroundResource(
					R.drawable.bg_white_grayline);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_download_corner),
					R.drawable.ic_corner_discomplete);
			RecycleBitmap.loadLocalDrawable(this,
					findViewById(R.id.iv_newtask_download),
					R.drawable.ic_newtask_download);
		}
		// Three cases are checked in order. An open reward (isreceived not 0) with both tasks at 0
		// gets the red claim button. An isreceived of 0 shows completed in gray. Otherwise the
		// gray claim label stays. For example, isbind 0, isdownload 1 and isreceived 1 fall to the
		// last branch.
		if (userInfo.isreceived != 0 && userInfo.isbind==0&&userInfo.isdownload==0) {
			((TextView) findViewById(R.id.tv_receiver)).setText("我已完成新手任务，领取奖励");
			findViewById(R.id.tv_receiver).setBackgroundResource(
					R.drawable.bg_circle_corner_red);
		} else if (userInfo.isreceived == 0) {
			((TextView) findViewById(R.id.tv_receiver)).setText("已完成");
			findViewById(R.id.tv_receiver).setBackgroundResource(
					R.drawable.bg_circle_corner_gray_b1);
		} else {
			((TextView) findViewById(R.id.tv_receiver)).setText("领取奖励");
			findViewById(R.id.tv_receiver).setBackgroundResource(
					R.drawable.bg_circle_corner_gray_b1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching on every resume refreshes the task state after returning from RegistActivity or
		// ShowLockActivity.
		initData();
	}

	public void initData() {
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
		case 15:
			res = new UserService()
					.uAction(8);
			break;
		}
		return res;
	}

	@Override
	public void onProcessData(int action, Object data) {
		if (action == 10) {
			showLoddingView(false);
			Response resp = (Response) data;
			// On success the user info is cached in UserInfoManager before the screen is restyled
			// from it. A null or failed response shows the error empty view and leaves userInfo
			// unchanged.
			if (!Utils.isNull(resp) && resp.isSuccess) {
				UserInfoRes myData = (UserInfoRes) resp.obj;
				UserInfoManager.getInstance(this).setUserInfo(myData.data);
				initView(myData.data);
			} else {
				showEmptyViewErrorData();
			}
		} else if (action == 15) {
			showLoddingView(false);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData = (BaseBean) resp.obj;
				// The server message is shown whatever the flag; only flag 0 updates the button
				// and local state.
				ToastUtil.show(this, myData.msg);
				if (myData.flag == 0) {
					((TextView) findViewById(R.id.tv_receiver)).setText("已完成");
					RecycleBitmap.loadLocalDrawable(this,
							findViewById(R.id.tv_receiver),
							R.drawable.bg_btn_gray);
					MyNotificationUtils.notifaIncome(this, "5.0");
					// Setting isreceived to 0 makes the tv_receiver click condition false, so
					// further taps cannot resend action 15 before the next refresh.
					userInfo.isreceived = 0;

				}

			} else {
				showEmptyViewErrorData();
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
			// Only an unfinished bind task (isbind not 0) opens RegistActivity; a finished one
			// ignores the tap.
			if (userInfo != null && userInfo.isbind != 0) {
				Intent intentRegist = new Intent(this, RegistActivity.class);
				startActivity(intentRegist);
			}
			break;
		case R.id.tv_download:
			if (userInfo != null && userInfo.isdownload != 0) {

				// The preference defaults to true, so a missing key counts as enabled; only a
				// stored false shows the toast instead of opening ShowLockActivity.
				if (!PreferencesUtils.getBoolean(MyNewTaskActivity.this,
						"ws_open_screen_lock", true)) {
					ToastUtil.show(MyNewTaskActivity.this, "您已经关闭锁屏，请在锁屏设置中打开锁屏");
				} else {
					Intent intentLock = new Intent(MyNewTaskActivity.this,
							ShowLockActivity.class);
					intentLock.putExtra("adtype", 1);
					startActivity(intentLock);

				}
			}
			break;
		case R.id.tv_receiver:
			// Same condition as the red claim button in initView, so only a tap on the red-styled
			// button sends action 15.
			if (userInfo != null && userInfo.isreceived != 0&&userInfo.isbind==0&&userInfo.isdownload==0) {
				connection(15);
			}
			break;
		}
	}

}
