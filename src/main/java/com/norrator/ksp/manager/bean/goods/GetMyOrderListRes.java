/*
 * Lists the user's orders under data, one MyOrderlistItem each, with fields named after the sample
 * JSON keys.
 */
package com.norrator.ksp.manager.bean.goods;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetMyOrderListRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":[{"orderid":"","status":"1","orderdate":"","name":"","iconurl":"","count":1,"permoney":0.01,"totalmoney":0.01,"needinputaddress":false,"desc":""}]}
	 */
	
	public List<MyOrderlistItem> data;
	
	public class MyOrderlistItem{
		public String orderid;
		public String status;
		public String orderdate;
		public String name;
		public String iconurl;
		public int count;
		public float permoney;
		/**
		 * The value is read as sent, and nothing here computes it from count and permoney; in the
		 * sample, count 1 at 0.01 comes with a total of 0.01.
		 */
		public float totalmoney;
		public boolean needinputaddress;
		public String desc;
	}

}
