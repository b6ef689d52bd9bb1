/*
 * Shows a settings screen whose three toggle switches mirror stored boolean preferences. Each
 * switch change is written straight back under the same key. Taps on the rows open
 * notification-listener settings, the app-market page or a log upload screen, or run a cache
 * reset. onCreate wires the title bar and then calls initView, which restores the switches before
 * attaching their listeners. The cache reset drops and recreates the ad tables, deletes stored
 * image files and asks for a fresh ad list, and the hasClearn flag allows it once per activity
 * instance.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.db.AdDao;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.net.MyHttpUtils;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.NetworkUtil;
import com.norrator.ksp.utils.PreferencesUtils;
import com.norrator.ksp.utils.image.MyImageUtils;
import com.norrator.ksp.view.widget.WiperSwitch;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class LockSettingActivity extends BaseActivity implements View.OnClickListener,
		WiperSwitch.OnChangedListener {
	/**
	 * Set only when a reset actually starts, that is, with the network available; it lives in this
	 * instance only, so reopening the screen allows another reset.
	 */
	private boolean hasClearn = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_lock_setting);
		((TextView) findViewById(R.id.tv_title)).setText("锁屏设置");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
		initData();
	}

	/**
	 * Each switch shows on when its key was never saved; the keys read here must match the ones
	 * written in OnChanged, or the toggles would not restore.
	 */
	private void initView() {
		((WiperSwitch) findViewById(R.id.ws_open_screenlock))
				.setChecked(PreferencesUtils.getBoolean(this,
						"ws_open_screen_lock", true));// 开启锁屏
		((WiperSwitch) findViewById(R.id.ws_show_downloadad_onlywifi))
				.setChecked(PreferencesUtils.getBoolean(this,
						"ws_show_downloadad_onlywifi", true));// 仅wifi下显示宣传图片
		((WiperSwitch) findViewById(R.id.ws_open_notification))
				.setChecked(PreferencesUtils.getBoolean(this,
						"ws_open_notification", true));// 开启通知

		((WiperSwitch) findViewById(R.id.ws_open_screenlock))
				.setOnChangedListener(this);
		((WiperSwitch) findViewById(R.id.ws_show_downloadad_onlywifi))
				.setOnChangedListener(this);
		((WiperSwitch) findViewById(R.id.ws_open_notification))
				.setOnChangedListener(this);

		findViewById(R.id.rl_visit_notification).setOnClickListener(this);
		findViewById(R.id.rl_goto_market).setOnClickListener(this);
		findViewById(R.id.rl_uploadlogfile).setOnClickListener(this);
		findViewById(R.id.rl_clearn_cache).setOnClickListener(this);
	}

	public void initData() {
		
	}

	/**
	 * With no cases, this always returns null, and onProcessData has nothing to handle either.
	 */
	@Override
	public Object onConnection(int method, Object... params) throws BaseException {
		switch (method) {
		default:
			break;
		}
		return null;
	}

	@Override
	public void onProcessData(int method, Object result) {
		switch (method) {

		default:
			break;
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.rl_visit_notification:
			// Below API 18 the tap does nothing.
			if (Build.VERSION.SDK_INT >= 18) {
				try {
					Intent intent = new Intent(
							"android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
					startActivity(intent);
				} catch (Exception e) {
					MyHttpUtils.uploadException(
							44,
							"打开通知访问设置异常", e.getMessage());
					e.printStackTrace();
					PreferencesUtils.putBoolean(this, "NOT_FIRST_LOGIN", true);
					Intent intent1 = new Intent(this,
							MainActivity.class);
					startActivity(intent1);
				}
			}
			break;
		case R.id.rl_uploadlogfile:
			MyLog.getLogFilePath();
			Intent intent = new Intent(this, UploadLogFileActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_clearn_cache:
			// A second tap in the same instance only shows a toast and leaves stored data alone.
			if (hasClearn) {
				ToastUtil.show(this, "您已清除过缓存");
				return;
			}
			// The reset runs only online because it refetches the ad list at once; offline,
			// hasClearn stays false, so the user can retry later.
			if (NetworkUtil.isNetworkAvailable(this)) {
				
				// The flag is set before the work starts, so another tap during the reset is also
				// refused.
				hasClearn = true;
				AdDao adDao = new AdDao(this);
				// Tables are dropped and then recreated, and image files removed, all before
				// getAdlist is called, so the refetch starts from empty storage.
				adDao.deleteAllTable();
				adDao.creatAllTable();
				MyImageUtils.deleteMySdcardFile();
				MyLog.error(getClass(), "getadlist---clean");
				MyHttpUtils.getAdlist(BaseApplication.getInstance(),
						false);
				ToastUtil.show(this, "清除缓存成功");
			} else {
				ToastUtil.show(this, "网络不可用，请先检查网络");
			}

			break;
		case R.id.rl_goto_market:
			try {
				Uri uri = Uri.parse("market://details?id=" + getPackageName());
				Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent2);
			} catch (Exception e) {
				ToastUtil.show(this, "启动应用市场失败");
				MyHttpUtils.uploadException(
						73, "启动应用市场失败",
						e.getMessage());
			}
			break;
		default:
			break;
		}
	}

	@Override
	public 
	void OnChanged(WiperSwitch wiperSwitch, boolean checkState) {
		// The branch is chosen by the switch's view id, and the state is stored under the key
		// initView reads, so the next visit shows the last choice.
		switch (wiperSwitch.getId()) {
		case R.id.ws_open_screenlock:
			PreferencesUtils.putBoolean(this, "ws_open_screen_lock", checkState);
			break;
		case R.id.ws_show_downloadad_onlywifi:
			PreferencesUtils.putBoolean(this, "ws_show_downloadad_onlywifi",
					checkState);
			break;
		case R.id.ws_open_notification:
			PreferencesUtils.putBoolean(this,
					"ws_open_notification", checkState);
			break;
		default:
			break;
		}
	}

}
