package com.dalrozo.vj.activity;

/**
 * 话费 withdrawal form (wit_type "3": the mobile number to top up).
 */
public class TiXianPActivity extends TiXianQActivity {

	@Override
	protected String getWitType() {
		return "3";
	}

	@Override
	protected String getChannelName() {
		return "话费";
	}

	@Override
	protected String getAccountHint() {
		return "请输入手机号";
	}
}
