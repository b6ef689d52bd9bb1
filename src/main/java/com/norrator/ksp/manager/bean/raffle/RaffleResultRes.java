/*
 * Holds the outcome of a raffle draw under data: the amount won, the new total, the updated chance
 * array and the winner list, sharing Winner with RaffleDataRes.
 */
package com.norrator.ksp.manager.bean.raffle;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class RaffleResultRes extends BaseBean {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","data":{"money":2.88,"totalmoney":15.22,"chance":[1,0,1],"winlist":[{"name":"","prize":1.88}]}}
	 */
	
	public RaffleData data;
	
	public class RaffleData{
		public float money;
		public float totalmoney;
		public int chance[];
		
		public List<Winner> winlist;
	}

}
