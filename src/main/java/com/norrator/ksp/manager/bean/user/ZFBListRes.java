/*
 * Response holder with a list of ZFBProduct options, each having an id, a float amount and a
 * selection flag, plus header image and description strings.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class ZFBListRes extends BaseBean {

	public List<ZFBProduct> data;
	public String headimgurl;
	public String tixiandesc;
	
	public class ZFBProduct {
		public String productid;
		public float money; //面额
		public boolean isselect; // false - != 60, true - ==60
	}
}
