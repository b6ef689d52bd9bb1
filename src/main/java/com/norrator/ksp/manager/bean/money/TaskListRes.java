/*
 * Lists tasks under data using MyTask, the same element type as the home screen's tasklist.
 */
package com.norrator.ksp.manager.bean.money;

import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.ad.MyTask;

import java.util.List;

public class TaskListRes extends BaseBean {
	
	public List<MyTask> data;
	
	/**
	 {"data":[{"packagename":"","size":"","money":0.01,"type":"App","introduce":"","iconurl":"","name":"","adid":"","isfinished":true}],"returnmsg":"","action":"","time"}
	 */
}
