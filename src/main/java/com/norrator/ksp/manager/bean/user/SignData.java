/*
 * Keeps the sign-in fields directly on the bean instead of under a data field.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class SignData extends BaseBean {
	
	public List<String> signdates;		//签到的日期，yyyy-MM-dd
	public int signcount;				//签到次数
	public float signcoin;				//签到领到的金币
	public boolean issign;				//是否签到
	
}
