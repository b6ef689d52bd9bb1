/*
 * Shows the about screen with the app version and routes taps to back, the user agreement page,
 * the welcome guide and an update check. onCreate wires the click listeners and then fills the
 * views, and onClick dispatches on the tapped view's id. No network actions are defined, so the
 * connection hooks inherited from BaseActivity do nothing here.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.app.DeviceUtils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.umeng.update.UmengUpdateAgent;

/**
 * 关于我们
 * 
 * @ClassName: AboutActivity
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		findViewById(R.id.rl_about_agreement).setOnClickListener(this);
		findViewById(R.id.rl_about_wellcome).setOnClickListener(this);
		initView();
		initData();
	}

	private void initView() {
		// Puts the bundled header drawable on the head layout through RecycleBitmap.
		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.rl_about_head), R.drawable.bg_my_head);
		findViewById(R.id.rl_setting_checkupdate).setOnClickListener(this);
		((TextView) findViewById(R.id.tv_versionname)).setText("V"
				+ DeviceUtils.getVersionName(this));
	}

	public void initData() {
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		// No action has a case, so every call returns null.
		Object data = null;
		switch (action) {
		default:
			break;
		}
		return data;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.rl_about_agreement:
			Intent intentWebView = new Intent(this, MyWebViewActivity.class);
			// The web view screen receives its page address and title as the "url" and "title"
			// extras.
			intentWebView.putExtra("url", "http://api.app.example/index.php?s=Index/protocol");
			intentWebView.putExtra("title", "用户许可协议");
			startActivity(intentWebView);
			break;
		case R.id.rl_about_wellcome:
			Intent intentGuide = new Intent(this, GuideActivity.class);
			startActivity(intentGuide);
			// Finishing after starting the guide removes this screen from the back stack, so
			// leaving the guide does not come back here.
			finish();
			break;
		case R.id.rl_setting_checkupdate:
		    UmengUpdateAgent.forceUpdate(this);
			break;
		default:
			break;
		}
	}
}
