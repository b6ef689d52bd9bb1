/*
 * Feeds the withdrawal history list with one row per GetTixianHistoryRes.TixianBean, taken from
 * the list last passed to setData and empty before that. getView inflates item_tixian_history once
 * per recycled view and caches its icon and five text views in a ViewHolder on the tag. On each
 * call it refills all of them from the item. The icon goes through ImageLoaderHelper with the
 * item's URL, and the numeric status picks both the status text and its colour.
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
import com.norrator.ksp.manager.bean.user.GetTixianHistoryRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the withdrawal history: amount, message, account, time and review status of each
 * TixianBean.
 */
public class TixianHistoryAdapter extends BaseAdapter {
	private Context context;
	private List<GetTixianHistoryRes.TixianBean> m_data = new ArrayList<GetTixianHistoryRes.TixianBean>();
	public TixianHistoryAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GetTixianHistoryRes.TixianBean> m_data) {
		// The list is shared, so later edits by the caller show after the next notify. A null list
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
		// Ids are positions, not withdrawal records.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tixian_history, null);
			holder.iv_item_tixian_history_icon = (ImageView)convertView.findViewById(R.id.iv_item_tixian_history_icon);
			holder.tv_item_tixian_history_money = (TextView)convertView.findViewById(R.id.tv_item_tixian_history_money);
			holder.tv_item_tixian_history_message = (TextView)convertView.findViewById(R.id.tv_item_tixian_history_message);
			holder.tv_item_tixian_history_account = (TextView)convertView.findViewById(R.id.tv_item_tixian_history_account);
			holder.tv_item_tixian_history_time = (TextView)convertView.findViewById(R.id.tv_item_tixian_history_time);
			holder.tv_item_tixian_history_status = (TextView)convertView.findViewById(R.id.tv_item_tixian_history_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetTixianHistoryRes.TixianBean item = m_data.get(position);
		// The amount follows a fixed prefix character with no number formatting, so it shows
		// exactly as money converts to text.
		holder.tv_item_tixian_history_money.setText("\uffe5"+item.money);
		holder.tv_item_tixian_history_message.setText(item.message);
		// Account name and account are joined by two spaces, e.g. name A and account B show "A
		// B".
		holder.tv_item_tixian_history_account.setText(item.zhifubaoname+"  "+item.zhifubaoaccount);
		holder.tv_item_tixian_history_time.setText(item.time);
		// Runs on every bind, handing this item's URL and the bg_gray resource to
		// ImageLoaderHelper for the icon view.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_tixian_history_icon, item.iconurl);
		// 0 审核中, 1 已完成, 2 审核失败; any other code shows no status text.
		switch (item.status) {
		case 0:
			holder.tv_item_tixian_history_status.setText("审核中");
			holder.tv_item_tixian_history_status.setTextColor(Color.rgb(230, 140, 0));
			break;
		case 1:
			holder.tv_item_tixian_history_status.setText("已完成");
			holder.tv_item_tixian_history_status.setTextColor(Color.rgb(40, 150, 60));
			break;
		case 2:
			holder.tv_item_tixian_history_status.setText("审核失败");
			holder.tv_item_tixian_history_status.setTextColor(Color.rgb(210, 40, 40));
			break;
		default:
			// Clearing the text matters for recycled rows, which would otherwise keep the status
			// of an earlier item. The colour is left as it was.
			holder.tv_item_tixian_history_status.setText("");
			break;
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_tixian_history_icon;
		TextView  tv_item_tixian_history_money;
		TextView  tv_item_tixian_history_message;
		TextView  tv_item_tixian_history_account;
		TextView  tv_item_tixian_history_time;
		TextView  tv_item_tixian_history_status;
	}
}
