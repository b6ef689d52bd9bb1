/*
 * Renders a single-choice row of tab labels from TabItem names, using the vj_item_xingxu layout.
 * The adapter holds the selected index, which starts at 0 as the int field default. setSelected
 * changes the index and calls notifyDataSetChanged, so every visible label is redrawn with either
 * the blue selected style or the grey unselected style.
 */
package com.dalrozo.vj.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrozo.vj.model.TabItem;
import com.dalrozo.vj.util.ResourceUtils;

import java.util.ArrayList;

public class TabAdapter extends BaseAdapter {

	static class TabHolder {
		public TextView labelView;
	}
	
	private Context context;
	private ArrayList<TabItem> items;
	private int selected;
	
	public TabAdapter(Context context, ArrayList<TabItem> items) {
		this.context = context;
		if (items != null)
			this.items = items;
		else
			this.items = new ArrayList<TabItem>();
	}
	
	public void setSelected(int selected) {
		this.selected = selected;
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the TabItem, so a caller that needs the item
		// must get it from its own list.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * View.setBackground was added in API 16, and this annotation suppresses lint's NewApi warning
	 * for it.
	 */
	@SuppressLint("NewApi") 
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TabHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "vj_item_xingxu"), null);
			holder = new TabHolder();
			holder.labelView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "tv"));
			convertView.setTag(holder);
		} else {
			holder =  (TabHolder) convertView.getTag();
		}
		TabItem item = items.get(position);
		holder.labelView.setText(item.getName());		
		if(selected == position) {
			
			holder.labelView.setBackground(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "vj_task_blue_bg")));
			holder.labelView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "vj_white")));
		} else {
			
			holder.labelView.setBackground(context.getResources().getDrawable(ResourceUtils.getDrawableId(context, "vj_content_bar_bg")));
			holder.labelView.setTextColor(context.getResources().getColor(ResourceUtils.getColorId(context, "vj_textgrayno")));
		}
		return convertView;
	}

}
