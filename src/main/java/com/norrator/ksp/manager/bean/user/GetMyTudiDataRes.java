/*
 * Response holder with one MyTudiData record: a total count plus two lists of MyTudiBean entries
 * that share one shape.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetMyTudiDataRes extends BaseBean {

	public MyTudiData data;

	public class MyTudiData {
		/**
		 * Nothing here ties totalcount to the size of list or listtop.
		 */
		public int totalcount;
		public List<MyTudiBean> list;
		public List<MyTudiBean> listtop;
	}
	
	public class MyTudiBean {
		public String usericon;
		public String username;
		public float totaloffer;
	}
}
