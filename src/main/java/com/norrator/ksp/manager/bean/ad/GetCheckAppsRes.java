/*
 * Response bean carrying a list of CheckBean entries in its data field.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.io.Serializable;
import java.util.List;

public class GetCheckAppsRes extends BaseBean implements Serializable {
	public List<CheckBean> data;
}
