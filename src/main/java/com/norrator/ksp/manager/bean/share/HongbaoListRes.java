/*
 * Response holder whose data is a list of HongbaoItem records with amounts, counts, an id, a share
 * URL and a status.
 */
package com.norrator.ksp.manager.bean.share;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class HongbaoListRes extends BaseBean {

	public List<HongbaoItem> data;
	
	/**
	 * HongbaoItem is a non-static inner class, so creating one needs an enclosing HongbaoListRes
	 * instance.
	 */
	public class HongbaoItem {
		public float money;
		public int hascount;
		public int totalcount;
		public String hongbaoid;
		public String shareurl;//分享URL
		public int status;//0 分享中 ， 1 分享完成
	}
}
