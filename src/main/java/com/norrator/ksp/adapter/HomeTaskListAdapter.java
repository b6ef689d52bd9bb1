package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.ad.MyTask;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the home task list (and, with its own row layout, the task centre's): icon, name, description and reward of
 * each MyTask. The name view carries the task's cid as its tag; the list's item click reads it back to open the app
 * detail screen.
 */
public class HomeTaskListAdapter extends BaseAdapter {
	private Context context;
	private List<MyTask> m_data = new ArrayList<MyTask>();
	private final int layout, iconId, statusId, nameId, descId, moneyId;
	public HomeTaskListAdapter(Context context) {
		this(context, R.layout.item_home_task, R.id.iv_item_home_task_icon, R.id.iv_item_home_task_status,
				R.id.tv_item_home_task_name, R.id.tv_item_home_task_desc, R.id.tv_item_home_task_money);
	}

	/** A row layout of another list, with the ids of its icon, status badge, name, description and reward views. */
	protected HomeTaskListAdapter(Context context, int layout, int iconId, int statusId, int nameId, int descId, int moneyId) {
		this.context = context;
		this.layout = layout;
		this.iconId = iconId;
		this.statusId = statusId;
		this.nameId = nameId;
		this.descId = descId;
		this.moneyId = moneyId;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<MyTask> m_data) {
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
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(layout, null);
			holder.iv_item_home_task_icon = (ImageView)convertView.findViewById(iconId);
			holder.iv_item_home_task_status = (ImageView)convertView.findViewById(statusId);
			holder.tv_item_home_task_name = (TextView)convertView.findViewById(nameId);
			holder.tv_item_home_task_desc = (TextView)convertView.findViewById(descId);
			holder.tv_item_home_task_money = (TextView)convertView.findViewById(moneyId);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MyTask item = m_data.get(position);
		holder.tv_item_home_task_name.setText(item.name);
		holder.tv_item_home_task_name.setTag(item.cid);
		holder.tv_item_home_task_desc.setText(item.desc);
		holder.tv_item_home_task_money.setText("+"+item.money+"元");
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_home_task_icon, item.iconurl);
		// Same badges as the app detail screen: taskstatus 3 and 6 show one, others hide it.
		switch (item.taskstatus) {
		case 3:
			holder.iv_item_home_task_status.setVisibility(View.VISIBLE);
			RecycleBitmap.loadLocalDrawable(context, holder.iv_item_home_task_status, R.drawable.ic_task_status_hasqiandao);
			break;
		case 6:
			holder.iv_item_home_task_status.setVisibility(View.VISIBLE);
			RecycleBitmap.loadLocalDrawable(context, holder.iv_item_home_task_status, R.drawable.ic_task_status_today_qiangguang);
			break;
		default:
			holder.iv_item_home_task_status.setVisibility(View.GONE);
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_home_task_icon;
		ImageView iv_item_home_task_status;
		TextView  tv_item_home_task_name;
		TextView  tv_item_home_task_desc;
		TextView  tv_item_home_task_money;
	}
}
