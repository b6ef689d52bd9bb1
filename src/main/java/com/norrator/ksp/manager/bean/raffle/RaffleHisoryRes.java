/*
 * Lists past raffle results under data, each with a time and a prize, both held as strings.
 */
package com.norrator.ksp.manager.bean.raffle;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class RaffleHisoryRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":[]}
	 */
	
	public List<RaffleHistoryItem> data;
	
	public class RaffleHistoryItem{
		public String time;
		public String prize;
	}
}
