/*
 * Response holder listing HongbaoTaskItem entries, each with a name, a number, a money total, a
 * share count, an id and a status.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class HongbaoTask extends BaseBean {

	public List<HongbaoTaskItem> data;
	
	public class HongbaoTaskItem {
		public String name;//分享到 名称
		public int number;
		public float money; //总金额
		public int hascount; //已经分享的人数
		public String hongbaoid;
		public int status; //0 分享中 ， 1 分享完成
	}
}
