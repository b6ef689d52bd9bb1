/*
 * Shared winner entry for RaffleDataRes and RaffleResultRes, with name and prize held as strings.
 */
package com.norrator.ksp.manager.bean.raffle;

public class Winner {
	
	/**
	 * {"action":"OK","returnmsg":"","time":"","totalmoney":1,"chance":[0,0,0],"winlist":[{"name":"","prize":1.88}]}
	 */
	
	public String name;
	public String prize;

}
