/*
 * Feeds the winner list with one row per Winner, taken from the list last given to setData and
 * empty before that. Each row view is inflated once from item_raffle_winner, with its two text
 * views cached in a ViewHolder on the tag. Both are rebound on every getView call.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.raffle.Winner;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the scrolling winner list of the raffle screen: one line per Winner with name and prize.
 */
public class RaffleWinnerAdapter extends BaseAdapter {
	private Context context;
	private List<Winner> m_data = new ArrayList<Winner>();
	public RaffleWinnerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<Winner> m_data) {
		// Stored by reference, so later edits by the caller appear on the next redraw. A null list
		// would make getCount throw.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_raffle_winner, null);
			holder.tv_item_raffle_winner_name = (TextView)convertView.findViewById(R.id.tv_item_raffle_winner_name);
			holder.tv_item_raffle_winner_prize = (TextView)convertView.findViewById(R.id.tv_item_raffle_winner_prize);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Winner item = m_data.get(position);
		// The name follows a fixed greeting, e.g. a winner named A shows 恭喜A.
		holder.tv_item_raffle_winner_name.setText("恭喜"+item.name);
		// The prize sits between a fixed prefix and the yuan suffix, e.g. prize 10 shows 抽中10元.
		holder.tv_item_raffle_winner_prize.setText("抽中"+item.prize+"元");
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_raffle_winner_name;
		TextView tv_item_raffle_winner_prize;
	}
}
