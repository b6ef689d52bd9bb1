/*
 * Response holder listing YiyuanWinHistoryItem entries, each made of six strings: icon URL, name,
 * term, order id and two dates.
 */
package com.norrator.ksp.manager.bean.yiyuan;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetYiyuanWinHistorytRes extends BaseBean {

	public List<YiyuanWinHistoryItem> data;
	
	public class YiyuanWinHistoryItem {
		public String iconurl;
		public String name;
		public String term;
		public String orderid;
		public String orderdate;
		public String opendate; //中特时间
	}
}
