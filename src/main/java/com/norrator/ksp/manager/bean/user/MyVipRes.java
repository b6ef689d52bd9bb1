/*
 * Response holder wrapping a MyVip record: grade, money, ratio strings, a price and a list of
 * Apprentice entries.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class MyVipRes extends BaseBean {

	public MyVip data;
	
	public class MyVip {
		public int vipgrade;
		public float leftmoney;
		public String tudiscale;
		public String tusunscale;
		public float apprenticeprice;
		public List<Apprentice> apprenticelist;
	}
	
	/**
	 * Apprentice repeats the grade, scale and price fields of MyVip under names prefixed with m.
	 */
	public class Apprentice {
		public int mvipgrade;
		public String mtudiscale;
		public String mtusunscale;
		public float mapprenticeprice;
	}
}
