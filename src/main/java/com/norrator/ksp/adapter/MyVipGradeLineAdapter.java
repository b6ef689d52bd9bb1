package com.norrator.ksp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;

/**
 * Grade line of the VIP header: one cell per grade from vip1 to vip10 (10 is the top grade).
 * Cells up to the user's grade are drawn as reached, the rest as not yet reached.
 */
public class MyVipGradeLineAdapter extends BaseAdapter {
	private static final int MAX_GRADE = 10;
	private Context context;
	private int vipgrade = 0;
	public MyVipGradeLineAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Takes the user's current grade and redraws the line.
	 */
	public void setData(int vipgrade) {
		this.vipgrade = vipgrade;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return MAX_GRADE;
	}

	@Override
	public Object getItem(int position) {
		return position + 1;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_grade_line, null);
			holder.v_item_vipgrade_line = convertView.findViewById(R.id.v_item_vipgrade_line);
			holder.tv_item_vipgrade_line = (TextView)convertView.findViewById(R.id.tv_item_vipgrade_line);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		int grade = position + 1;
		holder.tv_item_vipgrade_line.setText("vip"+grade);
		if (grade <= vipgrade) {
			holder.v_item_vipgrade_line.setBackgroundColor(Color.rgb(230, 60, 60));
			holder.tv_item_vipgrade_line.setTextColor(Color.rgb(230, 60, 60));
		} else {
			holder.v_item_vipgrade_line.setBackgroundColor(Color.rgb(200, 200, 200));
			holder.tv_item_vipgrade_line.setTextColor(Color.rgb(121, 121, 121));
		}
		return convertView;
	}

	static class ViewHolder {
		View     v_item_vipgrade_line;
		TextView tv_item_vipgrade_line;
	}
}
