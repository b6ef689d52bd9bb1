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
 * Backs the home task list: icon, name, description and reward of each MyTask. The name view carries the task's
 * cid as its tag; the list's item click reads it back to open the app detail screen.
 */
public class HomeTaskListAdapter extends BaseAdapter {
	private Context context;
	private List<MyTask> m_data = new ArrayList<MyTask>();
	public HomeTaskListAdapter(Context context) {
		this.context = context;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_home_task, null);
			holder.iv_item_home_task_icon = (ImageView)convertView.findViewById(R.id.iv_item_home_task_icon);
			holder.iv_item_home_task_status = (ImageView)convertView.findViewById(R.id.iv_item_home_task_status);
			holder.tv_item_home_task_name = (TextView)convertView.findViewById(R.id.tv_item_home_task_name);
			holder.tv_item_home_task_desc = (TextView)convertView.findViewById(R.id.tv_item_home_task_desc);
			holder.tv_item_home_task_money = (TextView)convertView.findViewById(R.id.tv_item_home_task_money);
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
