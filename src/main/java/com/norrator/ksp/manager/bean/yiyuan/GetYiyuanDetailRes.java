/*
 * Response holder wrapping one YiyuanDetail record with name, money, status, three counts, links,
 * rule text, image URLs and a nested CurrentWinner.
 */
package com.norrator.ksp.manager.bean.yiyuan;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetYiyuanDetailRes extends BaseBean {

	public YiyuanDetail data;
	
	public class YiyuanDetail {
		public String name;
		public float money;
		public int statue; //0 进行中	，1 已经结束
		public int currentcount;
		/**
		 * currentcount, totalcount and leftcount are separate fields, and nothing here computes
		 * one from the others.
		 */
		public int totalcount;
		public int leftcount; //剩余次数
		public String detailurl; //详情链接
		public String duobaodesc; //抽奖规则
		public String[] showprize; //晒单图片
		public String bigimgurl; //大图
	
		public CurrentWinner currentwinner; //当前赢家
	}
	
	
	public class CurrentWinner {
		public int peoplenum;
		public String name;
		public String opendate;
		public String orderid;
	}	
}
