package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.util.List;

public class GetPictureTaskListRes extends BaseBean {
	public List<PictureTask> data;

	public class PictureTask {
		public String desc;// "desc": null, 描述
		public String title;// 名称
		public int type;// "type": 10, //任务id
		public float money;// "money": 50, //赏金
		public String iconurl;// 图标
		public int taskstatus;// "taskstatus":0未领取1已领取2已过期
		public String pkname;
		public String taskid;
	}
}
