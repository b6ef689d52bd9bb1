/*
 * Response holder listing YiyuanOrderItem entries with name, term, order id, order date and icon,
 * all kept as strings.
 */
package com.norrator.ksp.manager.bean.yiyuan;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetYiyuanOrderListRes extends BaseBean {

	public List<YiyuanOrderItem> data;
	
	public class YiyuanOrderItem {
		public String name;
		public String term; //参与期次
		public String orderid;
		public String orderdate; //中特时间
		public String iconurl;
	}
}
