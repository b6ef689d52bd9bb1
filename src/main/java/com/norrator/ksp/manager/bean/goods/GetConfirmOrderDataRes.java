/*
 * Holds the data for confirming an order: unit price, item name and icon, and an address that
 * reuses GetAddressRes.Address instead of a type of its own.
 */
package com.norrator.ksp.manager.bean.goods;

import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.user.GetAddressRes;

public class GetConfirmOrderDataRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":{"permoney":1.88,"name":"","iconurl":"","address":{"id":0,"userid":"","name":"","phone":"","iscurrentuse":0,"address":"","isdefault":0}}}
	 */
	
	public ConfirmOrder data;
	
	public class ConfirmOrder{
		
		public float permoney;
		public String name;
		public String iconurl;
		public GetAddressRes.Address address;
		
	}

}
