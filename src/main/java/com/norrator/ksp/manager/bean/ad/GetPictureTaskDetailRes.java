/*
 * Response bean for one picture task's details, including its title and review count. It also
 * holds the difficulty, reward, status and remaining count, plus the task type, time left, end
 * time, failure text, guide url and picture count.
 */
package com.norrator.ksp.manager.bean.ad;

import com.norrator.ksp.manager.bean.BaseBean;

import java.io.Serializable;

public class GetPictureTaskDetailRes extends BaseBean implements Serializable {
	public PictureTaskDetail data;

	public class PictureTaskDetail {
		public String title;// "name":"九阳",
		public int shenhe;// "shenhe": "3", 审核次数
		public String nandu;// "nandu": "很简单",
		public String other;// "other": "５分钟审核",
		public String taskdesc;// "taskdesc": "快来领取$50about1",
		public float money;// "money": "88"
		public int taskstatus;// "taskstatus":0未领取1已领取2

		public int left;// "left": 6, 任务剩余数量
		public int tasktype;

		/**
		 * lefttime is a long number while endtime is kept as text, so each needs separate handling
		 * when shown.
		 */
		public long lefttime;
		public String endtime;
		public String failuredesc;
		public String gonglueurl;
		public int picturenum;
	}
}
