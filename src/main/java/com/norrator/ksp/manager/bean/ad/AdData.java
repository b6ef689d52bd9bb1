/*
 * Response bean with a list of MyAd entries and a float unlockmoney amount.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class AdData extends BaseBean {
	
	public float unlockmoney;
	
	public List<MyAd> data;

}
