/*
 * Response holder listing GuideTaskNewItem entries, each describing a task with icon, type, money,
 * identifiers, button text and button status.
 */
package com.norrator.ksp.manager.bean.user;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GuideTaskNewRes extends BaseBean {
	
	public List<GuideTaskNewItem> data;
	
	public class GuideTaskNewItem{
		public String name;
		public String desc;
		public String iconurl;
		public int guidetype;
		public float money;
		public String cid;
		public String pkname;
		public String btntext;
		public int btnstatus;
	}

}
