package com.norrator.ksp.manager.bean.mall;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class ProductList extends BaseBean {
	/**
	 * {"data":[{"imageurl":"","name":"","pid":"","money":"","remark":"","count":1,"time":"","status":""}],"action":"","returnmsg":"","time":""}
time 	时间 	 例：12-12 12:22
pid 	String 	 商品id
name 	String 	 标题
imageurl 	String 	 图片url
money 	float 	 价格
changecount 	Int 	 兑换人数
remark 	String 	 详情
状态 	 0 未兑换 1 已兑换 2 我已绑定，待抽奖 3 已取消 4 已发货 5 已收货

	 */

	public List<Product> data;
	/**
	 * headurl sits at the top level beside data, not inside each Product.
	 */
	public String headurl;
}
