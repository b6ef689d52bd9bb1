/*
 * Response holder carrying a list of account entries, each with date, description and number kept
 * as strings.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class AccountDetail extends BaseBean {

	public List<AccountDetailItem> data;
	
	public class AccountDetailItem{
		public String date;
		public String description;
		public String number;
	}
}
