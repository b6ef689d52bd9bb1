/*
 * Feeds a grid with one cell per ZFBListRes.ZFBProduct, showing its amount and drawing it checked
 * or unchecked from its isselect flag. A cell view is inflated once per recycled view, with a
 * ViewHolder on its tag. Every getView call sets both the background and the text colour, so a
 * reused cell never keeps the look of the cell it showed before.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.user.ZFBListRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of withdrawal amounts. The callers keep exactly one ZFBProduct with isselect set; that cell
 * is drawn as checked.
 */
public class MyZFBListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Empty until setData, so the grid starts with no cells.
	 */
	private List<ZFBListRes.ZFBProduct> m_data = new ArrayList<ZFBListRes.ZFBProduct>();
	public MyZFBListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself; the callers change isselect in it and call this again to
	 * redraw.
	 */
	public void setData(List<ZFBListRes.ZFBProduct> m_data) {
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
		// Ids are positions, not amounts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_zfb_list, null);
			holder.tv_item_zfb_money = (TextView)convertView.findViewById(R.id.tv_item_zfb_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		ZFBListRes.ZFBProduct item = m_data.get(position);
		// The amount gets the yuan suffix appended, e.g. 50 shows 50元.
		holder.tv_item_zfb_money.setText(item.money+"元");
		// Both branches set background and text colour. Dropping either one would let a recycled
		// view keep the checked look of an earlier item.
		if (item.isselect) {
			holder.tv_item_zfb_money.setBackgroundResource(R.drawable.bg_circle_corner_red);
			holder.tv_item_zfb_money.setTextColor(Color.WHITE);
		} else {
			holder.tv_item_zfb_money.setBackgroundResource(R.drawable.bg_white_grayline);
			holder.tv_item_zfb_money.setTextColor(Color.rgb(80, 80, 80));
		}
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_zfb_money;
	}
}
