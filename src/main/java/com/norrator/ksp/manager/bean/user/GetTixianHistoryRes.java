/*
 * Response holder whose data is a list of TixianBean history entries with amount, icon, message,
 * account fields, time and a status code.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetTixianHistoryRes extends BaseBean {

	public List<TixianBean> data;
	
	public class TixianBean {
		public float money;
		public String iconurl;
		public String message;
		public String zhifubaoname;
		public String zhifubaoaccount;
		/**
		 * The time is kept as a plain string and is not parsed here.
		 */
		public String time;
		public int status; //0：审核中。1：已完成，2：审核失败
	}
}
