package com.norrator.ksp.adapter;

import android.content.Context;

import com.norrator.ksp.R;

/**
 * Backs a task list page of the task centre: the home list's rows in the task centre's row layout. The name view
 * (tv_name) carries the task's cid as its tag; the list's item click reads it back to open the app detail screen.
 */
public class TaskCenterAdapter extends HomeTaskListAdapter {
	public TaskCenterAdapter(Context context) {
		super(context, R.layout.item_task_center, R.id.iv_item_task_center_icon, R.id.iv_item_task_center_status,
				R.id.tv_name, R.id.tv_item_task_center_desc, R.id.tv_item_task_center_money);
	}
}
