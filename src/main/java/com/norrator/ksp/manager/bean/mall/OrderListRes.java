/*
 * Holds an order list under data, one Order per element, with field names matching the sample
 * keys; money is a float and count is an int.
 */
package com.norrator.ksp.manager.bean.mall;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class OrderListRes extends BaseBean {

	/**
	 * {"data":[{"imageurl":"","name":"","pid":"","money":"","remark":"","count":1,"time":"","status":""}],"action":"","returnmsg":"","time":""}
	 */

	public List<Order> data;

	public class Order {
		public String imageurl;
		public String name;
		public String pid;
		public float money;
		public String remark;
		public int count;
		public String time;
		public String status;
	}
}
