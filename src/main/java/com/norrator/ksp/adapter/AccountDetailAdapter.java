/*
 * Binds a list of account detail rows. getView inflates item_account_detail only when no recycled
 * row is passed in, and caches the row's three TextViews in a ViewHolder kept as the row's tag. On
 * every call it refills them from the item at that position. getCount and getItem read straight
 * from the list passed to setData, so the list is empty until setData is called.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.user.AccountDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the income detail list: one row per AccountDetailItem with its description, date and
 * amount text.
 */
public class AccountDetailAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list starts empty so getCount is 0 before any data arrives. setData must never pass
	 * null, because getCount calls size on the list.
	 */
	private List<AccountDetail.AccountDetailItem> m_data = new ArrayList<AccountDetail.AccountDetailItem>();
	public AccountDetailAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, not a copy, and redraws at once.
	 */
	public void setData(List<AccountDetail.AccountDetailItem> m_data) {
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
		// The id is just the position, so a row's id changes when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_account_detail, null);
			holder.tv_item_account_detail_desc = (TextView)convertView.findViewById(R.id.tv_item_account_detail_desc);
			holder.tv_item_account_detail_date = (TextView)convertView.findViewById(R.id.tv_item_account_detail_date);
			holder.tv_item_account_detail_number = (TextView)convertView.findViewById(R.id.tv_item_account_detail_number);
			// The holder rides on the row's tag, so a recycled row skips the findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// The position must be below the current list size. All three fields are set on each bind,
		// so a recycled row shows nothing from its earlier item.
		AccountDetail.AccountDetailItem item = m_data.get(position);
		holder.tv_item_account_detail_desc.setText(item.description);
		holder.tv_item_account_detail_date.setText(item.date);
		// number is server text and is shown as sent.
		holder.tv_item_account_detail_number.setText(item.number);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_account_detail_desc;
		TextView tv_item_account_detail_date;
		TextView tv_item_account_detail_number;
	}
}
