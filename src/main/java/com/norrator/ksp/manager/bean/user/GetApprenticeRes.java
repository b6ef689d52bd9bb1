/*
 * Response holder wrapping one MyApprentice record of counts, amounts, ratio strings, an invite
 * code, and share text and URLs.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetApprenticeRes extends BaseBean {

	public MyApprentice data;
	
	public class MyApprentice {
		public int tudicount;
		public int tusuncount;
		public float totalshoutu;
		public float totalfencheng;
		/**
		 * The scale values are strings, not numbers, so any arithmetic on them needs parsing
		 * first.
		 */
		public String tudiscale;
		public String tusunscale;
		public String invitecode; //邀请码
		public String twocodeurl; //二维码图片链接
		public String sharetitle;
		public String sharimgurl;
		public String sharemessage;
		public String shareurl;
		public float sharemoney;
		public float apprenticeprice;
	}
	
}
