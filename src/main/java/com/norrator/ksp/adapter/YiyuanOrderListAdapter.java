/*
 * Binds YiyuanOrderItem records to item_yiyuan_order_list rows. setData replaces the list and
 * redraws. getView reuses a recycled row through the ViewHolder in its tag, then writes the name,
 * the labelled term, order id and order date, and loads the icon from iconurl.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanOrderListRes;
import com.jalredex.imgload.CZImageloadHelper;

import java.util.ArrayList;
import java.util.List;

public class YiyuanOrderListAdapter extends BaseAdapter {
	private Context context;
	private List<GetYiyuanOrderListRes.YiyuanOrderItem> m_data = new ArrayList<GetYiyuanOrderListRes.YiyuanOrderItem>();
	public YiyuanOrderListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Stores the given list reference and notifies observers so the widget asks for getCount and
	 * getView again; a null list would fail in getCount.
	 */
	public void setData(List<GetYiyuanOrderListRes.YiyuanOrderItem> m_data) {
		this.m_data = m_data;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return m_data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated and searched only when no recycled row is offered; otherwise the
		// holder stored by setTag in an earlier call is reused.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yiyuan_order_list, null);
			holder.iv_item_yiyuan_orderlist = (ImageView)convertView.findViewById(R.id.iv_item_yiyuan_orderlist);
			holder.tv_item_yiyuan_orderlist_name = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_orderlist_name);
			holder.tv_item_yiyuan_orderlist_term = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_orderlist_term);
			holder.tv_item_yiyuan_orderlist_orderid = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_orderlist_orderid);
			holder.tv_item_yiyuan_orderlist_orderdate = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_orderlist_orderdate);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetYiyuanOrderListRes.YiyuanOrderItem item = m_data.get(position);
		holder.tv_item_yiyuan_orderlist_name.setText(item.name);
		// Each text gets a fixed label prefix joined to the raw field value, so the view shows
		// whatever string form the field has.
		holder.tv_item_yiyuan_orderlist_term.setText("期号："+item.term);
		holder.tv_item_yiyuan_orderlist_orderid.setText("购买编号："+item.orderid);
		holder.tv_item_yiyuan_orderlist_orderdate.setText("购买时间："+item.orderdate);
		CZImageloadHelper.displayImage(holder.iv_item_yiyuan_orderlist, item.iconurl);
		return convertView;
	}
	
	/**
	 * Cache of the five child views of one row, attached to the row through setTag.
	 */
	static class ViewHolder {
		ImageView iv_item_yiyuan_orderlist;
		TextView  tv_item_yiyuan_orderlist_name;
		TextView  tv_item_yiyuan_orderlist_term;
		TextView  tv_item_yiyuan_orderlist_orderid;
		TextView  tv_item_yiyuan_orderlist_orderdate;
		
	}
}
