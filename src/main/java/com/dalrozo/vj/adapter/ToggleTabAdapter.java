/*
 * Renders interest labels as toggle tabs from vj_item_xingxu. Each InterestItem carries its own
 * selected flag, so several tabs can appear selected at once. setItems swaps the list, turning
 * null into an empty list, and calls notifyDataSetChanged. The flag is read only when a row is
 * bound, so a changed flag shows only after the list is redrawn.
 */
package com.dalrozo.vj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrozo.vj.bean.InterestItem;
import com.dalrozo.vj.util.ResourceUtils;

import java.util.ArrayList;

public class ToggleTabAdapter extends BaseAdapter {

	static class ToggleTabHolder {
		public TextView labelView;
	}
	
	private Context context;
	private ArrayList<InterestItem> items;
	
	public ToggleTabAdapter(Context context, ArrayList<InterestItem> items) {
		this.context = context;
		if (items != null)
			this.items = items;
		else
			this.items = new ArrayList<InterestItem>();
	}
	
	public void setItems(ArrayList<InterestItem> items) {
		if (items != null)
			this.items = items;
		else
			this.items = new ArrayList<InterestItem>();
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position rather than the InterestItem, so the item has to be fetched from
		// the list itself.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ToggleTabHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "vj_item_xingxu"), null);
			holder = new ToggleTabHolder();
			holder.labelView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv"));
			convertView.setTag(holder);
		} else {
			holder = (ToggleTabHolder) convertView.getTag();
		}
		InterestItem item = items.get(position);
		holder.labelView.setText(item.getName());		
		// Selected items get the vj_task_blue_bg background with vj_white text, and the others get
		// vj_content_bar_bg with vj_textgrayno. Both branches set background and colour, so a
		// recycled row never keeps the other style.
		if(item.isSelected()) {
			
			holder.labelView.setBackground(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "vj_task_blue_bg")));
			holder.labelView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "vj_white")));
		} else {
			
			holder.labelView.setBackground(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "vj_content_bar_bg")));
			holder.labelView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "vj_textgrayno")));
		}
		return convertView;
	}

}
