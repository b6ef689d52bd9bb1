package com.dalrozo.vj.activity;

/**
 * 支付宝 withdrawal form (wit_type "2": alipay account and the holder's name).
 */
public class TiXianAActivity extends TiXianQActivity {

	@Override
	protected String getWitType() {
		return "2";
	}

	@Override
	protected String getChannelName() {
		return "支付宝";
	}

	@Override
	protected String getAccountHint() {
		return "请输入支付宝账号";
	}
}
