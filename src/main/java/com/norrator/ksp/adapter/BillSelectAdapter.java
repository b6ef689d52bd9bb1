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
 * Grid of phone bill denominations. One cell is checked at a time; it starts on the first one,
 * matching the caller's default amount.
 */
public class BillSelectAdapter extends BaseAdapter {
	private Context context;
	private int[] billNums;
	private int checkedPosition = 0;
	public BillSelectAdapter(Context context, int[] billNums) {
		this.context = context;
		this.billNums = billNums;
	}

	/**
	 * Marks the cell at position as the only checked one and redraws the grid.
	 */
	public void checkPosition(int position) {
		this.checkedPosition = position;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return billNums.length;
	}

	@Override
	public Object getItem(int position) {
		return billNums[position];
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_bill_select, null);
			holder.tv_item_bill_select = (TextView)convertView.findViewById(R.id.tv_item_bill_select);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_item_bill_select.setText(billNums[position]+"元");
		if (position == checkedPosition) {
			holder.tv_item_bill_select.setBackgroundResource(R.drawable.bg_circle_corner_red);
			holder.tv_item_bill_select.setTextColor(Color.WHITE);
		} else {
			holder.tv_item_bill_select.setBackgroundResource(R.drawable.bg_white_grayline);
			holder.tv_item_bill_select.setTextColor(Color.rgb(80, 80, 80));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_bill_select;
	}
}
