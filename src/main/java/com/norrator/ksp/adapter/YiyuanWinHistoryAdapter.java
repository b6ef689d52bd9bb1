/*
 * Binds YiyuanWinHistoryItem records to rows, reusing the item_yiyuan_order_list layout and the
 * view ids that the order list adapter also uses. setData swaps the list and redraws. getView
 * recycles rows through a ViewHolder in the row's tag, then fills the name, a term line with the
 * opening date, the order id, the order date and the icon from iconurl.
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
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanWinHistorytRes;
import com.jalredex.imgload.CZImageloadHelper;

import java.util.ArrayList;
import java.util.List;

public class YiyuanWinHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<GetYiyuanWinHistorytRes.YiyuanWinHistoryItem> m_data = new ArrayList<GetYiyuanWinHistorytRes.YiyuanWinHistoryItem>();
	public YiyuanWinHistoryAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Stores the given list reference without copying, so getCount and getView read it directly; a
	 * null list would fail in getCount.
	 */
	public void setData(List<GetYiyuanWinHistorytRes.YiyuanWinHistoryItem> m_data) {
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
		if(convertView == null) {
			holder = new ViewHolder();
			// Inflation and view lookups run only for a fresh row; the ids belong to the
			// order-list layout, so the holder fields keep orderlist names.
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
		GetYiyuanWinHistorytRes.YiyuanWinHistoryItem item = m_data.get(position);
		holder.tv_item_yiyuan_orderlist_name.setText(item.name);
		// The term view carries two values here: term between label text, followed by opendate
		// after a further label.
		holder.tv_item_yiyuan_orderlist_term.setText("第"+item.term+"期  揭晓时间："+item.opendate);
		holder.tv_item_yiyuan_orderlist_orderid.setText("购买编号："+item.orderid);
		holder.tv_item_yiyuan_orderlist_orderdate.setText("购买日期："+item.orderdate);
		CZImageloadHelper.displayImage(holder.iv_item_yiyuan_orderlist, item.iconurl);
		return convertView;
	}
	
	static class ViewHolder {
		ImageView iv_item_yiyuan_orderlist;
		TextView  tv_item_yiyuan_orderlist_name;
		TextView  tv_item_yiyuan_orderlist_term;
		TextView  tv_item_yiyuan_orderlist_orderid;
		TextView  tv_item_yiyuan_orderlist_orderdate;
		
	}
}
