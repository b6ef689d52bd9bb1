/*
 * Profile record of counters, flags, coin and money totals, identity and share text. It implements
 * Serializable with no explicit serialVersionUID, so adding or removing fields changes the
 * computed one, and copies serialized before such a change then fail to deserialize.
 */
package com.norrator.ksp.manager.bean.user;

import java.io.Serializable;

public class UserInfo implements Serializable{

	/**
	 * isbind and the other status flags are ints, while bindwx, bindsn and bindqq are booleans.
	 */
	public int isbind;
	public int reviewcount;
	public int adswitch;
	public String notice;
	public int readcount;
	public String usericon;
	public String username;
	public int userday;
	public String registerdate;
	public float todaycoin; //今日金币
	public float totalcoin; //我的金币
	public float totalmoney; //我的金额
	public float totalincome; //累计辣椒
	public float todaymoney; //今日辣椒
	public int invitenum;
	public int isdownload;
	public int isreceived;
	public int newtaskstep; //新手任务 sdk获取不到任务时候才加载 1 微信签到，2 关注公众号，3发送毒毒鸟，4 看视频，5 创建任务
	public boolean bindwx;
	public boolean bindsn;
	public boolean bindqq;
	public String phone;
	public String sex;
	public int collectcount;
	public String sharetitle;
	public String sharemessage;
}
