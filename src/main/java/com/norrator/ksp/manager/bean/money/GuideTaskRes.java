/*
 * Lists guide tasks under data, each with an icon, a title, content, a float reward amount and an
 * int tasktype.
 */
package com.norrator.ksp.manager.bean.money;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GuideTaskRes extends BaseBean {
	
	public List<GuideTask> data;
	
	/**
	 {"data":[{"content":"","title":"","icon":"","money":0.05,"tasktype":0}],"action":"","returnmsg":"","time":""}
tasktype 1：下载app 2：图文 3： 实益版
	 */
	
	public class GuideTask{
		public String icon;
		public String title;
		public String content;
		/**
		 * An integer code; the sample sends 0.
		 */
		public int tasktype;
		public float money;
	}

}
