/*
 * Describes the goods list response: a data object holding a header image URL, the regular goods
 * and one limited-time item, nested as in the sample JSON.
 */
package com.norrator.ksp.manager.bean.change;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetGoodsListRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":{"headimgurl":"","goods":[{"pid":"","name":"","imageurl":"","money":0.01,"leftcount":0}],"limittimegoods":{"name":"","pid":"","imageurl":"","money":0.01,"leftcount":0,"lefttime":0}}}
	 */
	
	public GetGoodsList data;
	
	public class GetGoodsList{
		public String headimgurl;
		
		public LimitTimeGoods limittimegoods;
		public List<Goods> goods;
	}
	
	public class Goods{
		public String pid;
		public String name;
		public String imageurl;
		public float money;
		public int leftcount;
	}
	
	/**
	 * Inherits pid, name, imageurl, money and leftcount from Goods and adds lefttime, so a
	 * limited-time item can be used wherever Goods is expected.
	 */
	public class LimitTimeGoods extends Goods{
		public int lefttime;
	}

}
