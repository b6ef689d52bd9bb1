/*
 * Response holder whose YiyuanList carries a header image, a remaining money amount and a list of
 * YiyuanItem entries.
 */
package com.norrator.ksp.manager.bean.yiyuan;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetYiyuanListRes extends BaseBean {

	public YiyuanList data;
	
	public class YiyuanList {
		public String headimgurl;
		public float leftmoney;
		public List<YiyuanItem> yiyuanlist;
	}
	
	public class YiyuanItem {
		public String pid;
		public String name;
		public float money;
		public int statue; //0 进行中	，1 已经结束，2，未开始
		public int currentcount;
		public int totalcount;
		public String smallimgurl; //小图
		public int leftcount; //剩余次数
		/**
		 * onlinedate is a plain string and is not parsed here.
		 */
		public String onlinedate; //开始日期
	}
}
