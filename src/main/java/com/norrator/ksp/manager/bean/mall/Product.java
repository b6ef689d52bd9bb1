package com.norrator.ksp.manager.bean.mall;

import java.io.Serializable;

public class Product implements Serializable{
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
	
	public String time;
	public String pid;
	public String name;
	public String imageurl;
	public String content;
	
	public float money;
	public String remark;
	
	public int changecount;
	
	/**
	 * A String holding the codes 0 to 5 listed above; compare it as text.
	 */
	public String status;
	public int count;



}
