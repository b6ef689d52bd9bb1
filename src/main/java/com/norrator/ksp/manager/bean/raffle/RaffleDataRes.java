/*
 * Holds raffle state at the top level rather than under data: totalmoney, a chance array (three
 * zeros in the sample) and a list of Winner entries.
 */
package com.norrator.ksp.manager.bean.raffle;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class RaffleDataRes extends BaseBean {
	
	/**
	 * 	{"action":"OK","returnmsg":"","time":"","totalmoney":1,"chance":[0,0,0],"winlist":[{"name":"","prize":1.88}]}
	 */
	
	public float totalmoney;
	public int chance[];
	public List<Winner> winlist;

}
