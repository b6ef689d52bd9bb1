/*
 * Response bean adding one float money amount to the base status fields.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

public class RewardRes extends BaseBean {
	public float money;
}
