/*
 * Carries only an order id, nested under data as in the sample JSON.
 */
package com.norrator.ksp.manager.bean.change;

import com.norrator.ksp.manager.bean.BaseBean;

public class LimiteOrderRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":{"orderid":""}}
	 */
	
	public LimiteOrder data;
	
	public class LimiteOrder{
		public String orderid;
	}

}
