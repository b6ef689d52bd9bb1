/*
 * Binds picture tasks to recycled rows of item_picture_task. setData replaces the list and
 * notifies the list view. getView inflates a row only when none is offered for reuse, keeps its
 * views in a ViewHolder stored as the row's tag, and rebinds icon, title, description, reward and
 * status text on every call.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.ad.GetPictureTaskListRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the picture task list. The title view (id tv_title) carries the task id as its tag;
 * PictureTaskView reads it back to open TaskDetailActivity.
 */
public class MyPictureTaskListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty and must stay non-null, since getCount and getItem use it directly.
	 */
	private List<GetPictureTaskListRes.PictureTask> m_data = new ArrayList<GetPictureTaskListRes.PictureTask>();
	public MyPictureTaskListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GetPictureTaskListRes.PictureTask> m_data) {
		this.m_data = m_data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return m_data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// New rows are inflated and their views looked up once; reused rows supply the holder from
		// their tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_picture_task, null);
			holder.iv_item_picture_task_icon = (ImageView)convertView.findViewById(R.id.iv_item_picture_task_icon);
			holder.tv_title = (TextView)convertView.findViewById(R.id.tv_title);
			holder.tv_item_picture_task_desc = (TextView)convertView.findViewById(R.id.tv_item_picture_task_desc);
			holder.tv_item_picture_task_money = (TextView)convertView.findViewById(R.id.tv_item_picture_task_money);
			holder.tv_item_picture_task_status = (TextView)convertView.findViewById(R.id.tv_item_picture_task_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetPictureTaskListRes.PictureTask item = m_data.get(position);
		holder.tv_title.setText(item.title);
		// Replaced on every bind, so a reused row carries the id of the task it now shows.
		holder.tv_title.setTag(item.taskid);
		holder.tv_item_picture_task_desc.setText(item.desc);
		// The reward is wrapped in text, so a money of 5 shows as "+5元".
		holder.tv_item_picture_task_money.setText("+"+item.money+"元");
		// taskstatus: 0 未领取, 1 已领取, 2 已过期; other codes show no status.
		switch (item.taskstatus) {
		case 0:
			holder.tv_item_picture_task_status.setText("未领取");
			break;
		case 1:
			holder.tv_item_picture_task_status.setText("已领取");
			break;
		case 2:
			holder.tv_item_picture_task_status.setText("已过期");
			break;
		// Clearing the text matters for reused rows: without it, an unknown code would keep the
		// previous task's status.
		default:
			holder.tv_item_picture_task_status.setText("");
			break;
		}
		// The icon loads last, with bg_gray as the placeholder.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_picture_task_icon, item.iconurl);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_picture_task_icon;
		TextView  tv_title;
		TextView  tv_item_picture_task_desc;
		TextView  tv_item_picture_task_money;
		TextView  tv_item_picture_task_status;
	}
}
