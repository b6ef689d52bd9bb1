/*
 * Feeds a list view with one row per MyVipRes.Apprentice, taken from the list last passed to
 * setData. That list starts empty, so the table shows no rows before the first call. getView
 * inflates item_my_vip once per recycled view and caches its four text views in a ViewHolder kept
 * on the view's tag. On every call it refills them from the item at the position.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.user.MyVipRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the VIP grade table: one row per grade with its tudi and tusun shares and the reward for
 * each new apprentice.
 */
public class MyVipAdapter extends BaseAdapter {
	/**
	 * Used only to get a LayoutInflater when a row view has to be built.
	 */
	private Context context;
	private List<MyVipRes.Apprentice> m_data = new ArrayList<MyVipRes.Apprentice>();
	public MyVipAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<MyVipRes.Apprentice> m_data) {
		// Later edits the caller makes to this list show only after another setData or
		// notifyDataSetChanged. A null list makes getCount throw, so callers pass an empty list
		// for no grades.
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
		// Ids are plain positions, so they do not identify a grade across setData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_vip, null);
			holder.tv_item_vip_grade = (TextView)convertView.findViewById(R.id.tv_item_vip_grade);
			holder.tv_item_vip_tudiscale = (TextView)convertView.findViewById(R.id.tv_item_vip_tudiscale);
			holder.tv_item_vip_tusunscale = (TextView)convertView.findViewById(R.id.tv_item_vip_tusunscale);
			holder.tv_item_vip_apprenticeprice = (TextView)convertView.findViewById(R.id.tv_item_vip_apprenticeprice);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MyVipRes.Apprentice item = m_data.get(position);
		// The grade number follows a fixed prefix, e.g. grade 3 shows vip3.
		holder.tv_item_vip_grade.setText("vip"+item.mvipgrade);
		holder.tv_item_vip_tudiscale.setText(item.mtudiscale);
		holder.tv_item_vip_tusunscale.setText(item.mtusunscale);
		// The price gets the yuan suffix appended, e.g. 5 shows 5元.
		holder.tv_item_vip_apprenticeprice.setText(item.mapprenticeprice+"元");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_vip_grade;
		TextView tv_item_vip_tudiscale;
		TextView tv_item_vip_tusunscale;
		TextView tv_item_vip_apprenticeprice;
	}
}
