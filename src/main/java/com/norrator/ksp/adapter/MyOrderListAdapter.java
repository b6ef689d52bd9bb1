/*
 * Binds order items to recycled rows of item_my_order_list. setData replaces the list and notifies
 * the list view. getView then inflates a row only when none is offered for reuse, caches its six
 * views in a ViewHolder kept as the row's tag, and rebinds all of them on each call.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.goods.GetMyOrderListRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the order list. The name view carries the order id as its tag, which MyOrderListActivity
 * reads back to open the order detail. Orders still waiting for an address say so in place of
 * their description.
 */
public class MyOrderListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty and must stay non-null, since getCount and getItem use it without a check.
	 */
	private List<GetMyOrderListRes.MyOrderlistItem> m_data = new ArrayList<GetMyOrderListRes.MyOrderlistItem>();
	public MyOrderListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GetMyOrderListRes.MyOrderlistItem> m_data) {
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
		// The id is the position, not the order id; the order id travels on the name view's tag
		// instead.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Inflate and cache the views only for a new row; a reused row already carries its holder
		// as its tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order_list, null);
			holder.iv_item_myorderlist_icon = (ImageView)convertView.findViewById(R.id.iv_item_myorderlist_icon);
			holder.tv_item_myorderlist_name = (TextView)convertView.findViewById(R.id.tv_item_myorderlist_name);
			holder.tv_item_myorderlist_orderdate = (TextView)convertView.findViewById(R.id.tv_item_myorderlist_orderdate);
			holder.tv_item_myorderlist_count = (TextView)convertView.findViewById(R.id.tv_item_myorderlist_count);
			holder.tv_item_myorderlist_money = (TextView)convertView.findViewById(R.id.tv_item_myorderlist_money);
			holder.tv_item_myorderlist_desc = (TextView)convertView.findViewById(R.id.tv_item_myorderlist_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetMyOrderListRes.MyOrderlistItem item = m_data.get(position);
		holder.tv_item_myorderlist_name.setText(item.name);
		// Reset on every bind, so a reused row always reports the id of the order it now shows.
		holder.tv_item_myorderlist_name.setTag(item.orderid);
		holder.tv_item_myorderlist_orderdate.setText(item.orderdate);
		// The count is concatenated after the letter, so a count of 2 shows as "X2".
		holder.tv_item_myorderlist_count.setText("X"+item.count);
		holder.tv_item_myorderlist_money.setText("\uffe5"+item.totalmoney);
		// needinputaddress takes precedence over desc: the order's own description is not shown
		// while an address is still needed.
		if (item.needinputaddress) {
			holder.tv_item_myorderlist_desc.setText("请点击填写收货信息");
			// The colour is set in both branches because a reused row would otherwise keep the red
			// of an earlier order.
			holder.tv_item_myorderlist_desc.setTextColor(Color.rgb(210, 40, 40));
		} else {
			holder.tv_item_myorderlist_desc.setText(item.desc);
			holder.tv_item_myorderlist_desc.setTextColor(Color.rgb(117, 117, 117));
		}
		// The icon is loaded after the text, with bg_gray as the placeholder.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_myorderlist_icon, item.iconurl);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_myorderlist_icon;
		TextView  tv_item_myorderlist_name;
		TextView  tv_item_myorderlist_orderdate;
		TextView  tv_item_myorderlist_count;
		TextView  tv_item_myorderlist_money;
		TextView  tv_item_myorderlist_desc;
	}
}
