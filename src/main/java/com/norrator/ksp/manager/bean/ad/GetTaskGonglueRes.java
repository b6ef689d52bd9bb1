/*
 * Response bean whose data holds a task description plus two string arrays, titles and imgs.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

public class GetTaskGonglueRes extends BaseBean {
	public Gonglue data;

	public class Gonglue {
		public String taskdesc;// "taskdesc": "你将获得50元赏金。是否领取该任务?",
								// 描述
		public String[] titles;// "titles": [ "如何安装应用宝？", 标题 } ]
		public String[] imgs;
	}
}
