package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.money.GuideTaskRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the guide task list: icon, title, content and reward of each GuideTask. The row's action
 * button is declared not clickable in the layout, so a tap on it reaches the list's item click,
 * where GuideTaskActivity opens the screen for the task's tasktype.
 */
public class GuideTaskAdapter extends BaseAdapter {
	private Context context;
	private List<GuideTaskRes.GuideTask> m_data = new ArrayList<GuideTaskRes.GuideTask>();
	public GuideTaskAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GuideTaskRes.GuideTask> m_data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_task, null);
			holder.iv_item_guide_task_icon = (ImageView)convertView.findViewById(R.id.iv_item_guide_task_icon);
			holder.tv_item_guide_task_title = (TextView)convertView.findViewById(R.id.tv_item_guide_task_title);
			holder.tv_item_guide_task_content = (TextView)convertView.findViewById(R.id.tv_item_guide_task_content);
			holder.tv_item_guide_task_money = (TextView)convertView.findViewById(R.id.tv_item_guide_task_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GuideTaskRes.GuideTask item = m_data.get(position);
		holder.tv_item_guide_task_title.setText(item.title);
		holder.tv_item_guide_task_content.setText(item.content);
		holder.tv_item_guide_task_money.setText("+"+item.money+"元");
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_guide_task_icon, item.icon);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_guide_task_icon;
		TextView  tv_item_guide_task_title;
		TextView  tv_item_guide_task_content;
		TextView  tv_item_guide_task_money;
	}
}
