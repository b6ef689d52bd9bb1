/*
 * Shows the current balance and the minimum amount for three withdrawal channels, and opens a
 * channel screen or the record list when one is tapped. setupContent shows progress and wires the
 * listeners once, while onResume calls loadData each time the screen comes to the front, so the
 * figures refresh after returning from a channel screen. loadData fetches the amounts through
 * RemoteApi and stores them in string fields, and a Handler message makes updateMoneyText copy
 * them into the views. A configuration change rebuilds the layout and fills it from those fields
 * without a new request.
 */
package com.dalrozo.vj.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalrozo.vj.api.RemoteApi;
import com.dalrozo.vj.util.ResourceUtils;

import org.json.JSONObject;

public class WithDrawalActivity extends BaseActivity {

	private TextView qqMoneyText, alipayMoneyText, phoneMoneyText;

	private TextView curCashText;

	private TextView recordText;

	private RelativeLayout qqLayout, alipayLayout, phoneLayout;

	private RemoteApi apiClient;

	/**
	 * Balance and per-channel minimums as text from the server; they stay empty until a successful
	 * load and are kept across layout rebuilds.
	 */
	private String curCash = "";

	private String phoneMoney = "";
	private String qqMoney = "";
	private String alipayMoney = "";

	private RelativeLayout backLayout;

	private TextView titleText;

	@Override
	public int getLayoutId() {
		return ResourceUtils.getLayoutId(this, "vj_activity_withdrawal");
	}

	@Override
	public void initViews() {
		bindViews();
	}

	@Override
	public void setupContent() {
		showProgress();
		setupListeners();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadData();
	}

	private void bindViews() {
		titleText = (TextView) findViewById(ResourceUtils.getViewId(this,
				"title"));

		qqMoneyText = (TextView) findViewById(ResourceUtils.getViewId(this,
				"qqmoney"));
		alipayMoneyText = (TextView) findViewById(ResourceUtils.getViewId(this,
				"alipaymoney"));
		curCashText = (TextView) findViewById(ResourceUtils.getViewId(this,
				"curcash"));
		recordText = (TextView) findViewById(ResourceUtils.getViewId(this,
				"rawalrecord"));
		phoneMoneyText = (TextView) findViewById(ResourceUtils.getViewId(this,
				"phonemoney"));
		qqLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,
				"r_q"));
		alipayLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(
				this, "r_alipay"));
		phoneLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(
				this, "r_phone"));
		backLayout = (RelativeLayout) findViewById(ResourceUtils.getViewId(this,
				"back"));
	}

	/**
	 * A fixed suffix is appended to each minimum, so an empty field shows only the suffix.
	 */
	private void updateMoneyText() {
		curCashText.setText(curCash);
		qqMoneyText.setText(qqMoney + "元起");
		alipayMoneyText.setText(alipayMoney + "元起");
		phoneMoneyText.setText(phoneMoney + "元起");
	}

	/**
	 * Every message dismisses the progress indicator, but only what 0, sent on a successful load,
	 * also refreshes the texts; the error path sends 1, which only hides the indicator.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgress();
			switch (msg.what) {
			case 0:
				updateMoneyText();
				break;
			}
		}
	};

	/**
	 * Also sets the title and the balance text. Each of the three channel screens receives the
	 * balance as the curcash extra, and the record screen gets no extras.
	 */
	private void setupListeners() {
		titleText.setText("兑换提现");
		curCashText.setText(curCash);
		qqLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 前往QQ提现页面
				Intent intent = new Intent();
				intent.setClass(WithDrawalActivity.this,TiXianQActivity.class);
				intent.putExtra("curcash", curCash);
				startActivity(intent);

			}
		});

		alipayLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 支付宝提现
				Intent intent = new Intent();
				intent.setClass(WithDrawalActivity.this,TiXianAActivity.class);
				intent.putExtra("curcash", curCash);
				startActivity(intent);

			}
		});

		phoneLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 手机提现
				Intent intent = new Intent();
				intent.setClass(WithDrawalActivity.this,TiXianPActivity.class);
				intent.putExtra("curcash", curCash);
				startActivity(intent);
			}
		});

		recordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 前往提现记录
				Intent intent = new Intent();
				intent.setClass(WithDrawalActivity.this,CuserwitLogActivity.class);
				startActivity(intent);
			}
		});

		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * A new RemoteApi is created on each call. Only a result of 1 counts as success: the balance
	 * and the mobile, qq and zfb minimums from listqfb are then stored, and if listqfb is absent
	 * the previous minimums stay in place.
	 */
	private void loadData() {
		showProgress();
		apiClient = new RemoteApi();
		apiClient.fetchAbleMoney(context, new RemoteApi.ResultCallback<JSONObject>() {
			@Override
			public void onError(String errType, String errString) {
				handler.sendEmptyMessage(1);
			}

			@Override
			public void onSuccess(JSONObject json, boolean fromCache) {
				String result = json.optString("result");
				if ("1".equals(result)) {
					handler.sendEmptyMessage(0);
					curCash = json.optString("curcash");

					JSONObject listqfb = json.optJSONObject("listqfb");
					if (listqfb != null) {
						phoneMoney = listqfb.optString("mobile");
						qqMoney = listqfb.optString("qq");
						alipayMoney = listqfb.optString("zfb");
					}
				}
			}
		});
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// After the new layout is set, the views are rebound and rewired, then filled from the
		// cached strings.
		setContentView(ResourceUtils.getLayoutId(this, "vj_activity_withdrawal"));

		bindViews();
		setupListeners();
		updateMoneyText();
	}

}
