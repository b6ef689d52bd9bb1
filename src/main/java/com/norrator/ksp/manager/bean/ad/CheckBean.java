package com.norrator.ksp.manager.bean.ad;

import java.io.Serializable;

public class CheckBean implements Serializable {
	public String pkname;
	public String inapptoast;
	public String outapptoast;
	/*
	 * inapptoast": "您的[手机]使用超过 6 分钟， 已[降卡]", "outapptoast
	 * ":"您的[手机]使用超过 6 分钟， 已[降卡]"
	 * 
	 * data": [ { "pkname": "com.android.settings", "usetime": "360",
	 * "activitynum": 1, "throughnum": 1 }, { "pkname": "com.norrator.jy" } ]
	 */
	public int usetime;
	public int activitynum;
	public String cid;
	public String floatnotice;
	public String activities;

}
