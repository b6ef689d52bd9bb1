/*
 * Response bean with reward money, an order id and an order time held as a double.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetAdSdkRewardRes extends BaseBean {
	
	public float money;
	public String orderid;
	public double ordertime;
}
