package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.GuideTaskNewActivity;
import com.norrator.ksp.manager.bean.user.GuideTaskNewRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the new-user task list. The first row also shows the summed reward of all listed tasks.
 * The name view carries the item's cid as its tag for the list's item click. The right button
 * shows btntext; while btnstatus is 0 it hands the item's guidetype to
 * GuideTaskNewActivity.clickRightBtn. Guidetype 6 (app download) rows leave the button
 * unclickable, so a tap falls through to the item click, which opens the app detail screen.
 */
public class MyGuideTaskNewAdapter extends BaseAdapter {
	private Context context;
	private List<GuideTaskNewRes.GuideTaskNewItem> m_data = new ArrayList<GuideTaskNewRes.GuideTaskNewItem>();
	private float totalmoney = 0f;
	public MyGuideTaskNewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy, with the total shown on the first row.
	 */
	public void setData(List<GuideTaskNewRes.GuideTaskNewItem> m_data, float totalmoney) {
		this.m_data = m_data;
		this.totalmoney = totalmoney;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_guide_task_new, null);
			holder.ll_item_guide_task_new_total = convertView.findViewById(R.id.ll_item_guide_task_new_total);
			holder.tv_item_guide_task_new_total = (TextView)convertView.findViewById(R.id.tv_item_guide_task_new_total);
			holder.iv_item_guide_task_new_icon = (ImageView)convertView.findViewById(R.id.iv_item_guide_task_new_icon);
			holder.tv_item_name = (TextView)convertView.findViewById(R.id.tv_item_name);
			holder.tv_item_guide_task_new_desc = (TextView)convertView.findViewById(R.id.tv_item_guide_task_new_desc);
			holder.tv_item_guide_task_new_money = (TextView)convertView.findViewById(R.id.tv_item_guide_task_new_money);
			holder.tv_item_guide_task_new_btn = (TextView)convertView.findViewById(R.id.tv_item_guide_task_new_btn);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		final GuideTaskNewRes.GuideTaskNewItem item = m_data.get(position);
		if (position == 0) {
			holder.ll_item_guide_task_new_total.setVisibility(View.VISIBLE);
			holder.tv_item_guide_task_new_total.setText("完成新手任务共可赚"+totalmoney+"元");
		} else {
			holder.ll_item_guide_task_new_total.setVisibility(View.GONE);
		}
		holder.tv_item_name.setText(item.name);
		holder.tv_item_name.setTag(item.cid);
		holder.tv_item_guide_task_new_desc.setText(item.desc);
		holder.tv_item_guide_task_new_money.setText("+"+item.money+"元");
		holder.tv_item_guide_task_new_btn.setText(item.btntext);
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_guide_task_new_icon, item.iconurl);

		if (item.guidetype == 6) {
			holder.tv_item_guide_task_new_btn.setOnClickListener(null);
			holder.tv_item_guide_task_new_btn.setClickable(false);
			holder.tv_item_guide_task_new_btn.setBackgroundResource(R.drawable.bg_circle_corner_red);
		} else if (item.btnstatus == 0) {
			holder.tv_item_guide_task_new_btn.setBackgroundResource(R.drawable.bg_circle_corner_red);
			holder.tv_item_guide_task_new_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (context instanceof GuideTaskNewActivity) {
						((GuideTaskNewActivity) context).clickRightBtn(item.guidetype);
					}
				}
			});
		} else {
			// Any other btnstatus is a finished step: the button is grayed and does nothing.
			holder.tv_item_guide_task_new_btn.setBackgroundResource(R.drawable.bg_circle_corner_gray);
			holder.tv_item_guide_task_new_btn.setOnClickListener(null);
			holder.tv_item_guide_task_new_btn.setClickable(false);
		}
		return convertView;
	}

	static class ViewHolder {
		View      ll_item_guide_task_new_total;
		TextView  tv_item_guide_task_new_total;
		ImageView iv_item_guide_task_new_icon;
		TextView  tv_item_name;
		TextView  tv_item_guide_task_new_desc;
		TextView  tv_item_guide_task_new_money;
		TextView  tv_item_guide_task_new_btn;
	}
}
