/*
 * Holds the detail of a single order under data, with fields named after the sample keys.
 */
package com.norrator.ksp.manager.bean.goods;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetOrderDetailRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":{"orderdate":"","name":"","iconurl":"","count":1,"permoney":"","totalmoney":"","orderdetail":"doing jasdf asldf asdf","status":""}}
	 */
	
	public OrderDetail data;
	
	public class OrderDetail{
		public String orderdate;
		public String iconurl;
		public String name;
		public int count;
		/**
		 * Prices are floats, while status and orderdetail are free-form strings taken from the
		 * response.
		 */
		public float permoney;
		public float totalmoney;
		
		public String status;
		public String orderdetail;
	}

}
