/*
 * Feeds a list view with one row per RaffleHisoryRes.RaffleHistoryItem, taken from the list last
 * given to setData and empty before that. getView inflates item_raffle_history once per recycled
 * view and keeps its time and prize text views in a ViewHolder on the view's tag. It refills both
 * for the row's item on each call.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.raffle.RaffleHisoryRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the raffle history list: the time of each draw and the prize won.
 */
public class RaffleHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<RaffleHisoryRes.RaffleHistoryItem> m_data = new ArrayList<RaffleHisoryRes.RaffleHistoryItem>();
	public RaffleHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<RaffleHisoryRes.RaffleHistoryItem> m_data) {
		// The list is shared, not copied. A null list would make getCount throw, so callers pass
		// an empty list for no history.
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
		// Ids are positions.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_raffle_history, null);
			holder.tv_item_raffle_history_time = (TextView)convertView.findViewById(R.id.tv_item_raffle_history_time);
			holder.tv_item_raffle_history_prize = (TextView)convertView.findViewById(R.id.tv_item_raffle_history_prize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		RaffleHisoryRes.RaffleHistoryItem item = m_data.get(position);
		holder.tv_item_raffle_history_time.setText(item.time);
		// The prize sits between a fixed prefix and the yuan suffix, e.g. 2 shows 抽中2元.
		holder.tv_item_raffle_history_prize.setText("抽中"+item.prize+"元");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_raffle_history_time;
		TextView tv_item_raffle_history_prize;
	}
}
