/*
 * Response bean adding a list of integers named adsdklist.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetAdSdkRes extends BaseBean {
	public List<Integer> adsdklist;
}
