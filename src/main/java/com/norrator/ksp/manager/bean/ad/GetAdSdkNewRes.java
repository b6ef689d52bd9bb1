/*
 * Response bean listing ad SDK entries, each with a type, ad id, secret, user id, money text,
 * icon, title and content.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetAdSdkNewRes extends BaseBean {
	
	public List<AdSdk> data;
	
	 
	public class AdSdk {
		public  int type;
		public String adid;
		public String adsecret;
		public String aduid;
		public String money;
		public String iconurl;
		public String title;
		public String content;
		
	}

}
