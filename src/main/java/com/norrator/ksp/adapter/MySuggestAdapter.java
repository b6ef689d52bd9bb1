/*
 * Binds MyMessage beans to recycled rows of item_suggest, each holding a left and a right message
 * block. setData replaces the list and notifies the list view; getView reuses rows through a
 * ViewHolder kept as the row's tag. On each bind the message type picks which block is visible and
 * only that block is filled.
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
import com.norrator.ksp.manager.bean.article.MyMessage;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the feedback conversation. msgtype "1" (coins credited) and "2" (reply) are messages from
 * the service and sit on the left with its icon and name; any other msgtype is the user's own
 * feedback and sits on the right. Every row shows its date above the message.
 */
public class MySuggestAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty and must stay non-null, since getCount and getItem use it directly.
	 */
	private List<MyMessage> m_data = new ArrayList<MyMessage>();
	public MySuggestAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<MyMessage> m_data) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its seven views looked up; a reused row supplies its
		// holder from the tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_suggest, null);
			holder.tv_item_suggest_date = (TextView)convertView.findViewById(R.id.tv_item_suggest_date);
			holder.ll_item_suggest_left = convertView.findViewById(R.id.ll_item_suggest_left);
			holder.iv_item_suggest_left_icon = (ImageView)convertView.findViewById(R.id.iv_item_suggest_left_icon);
			holder.tv_item_suggest_left_name = (TextView)convertView.findViewById(R.id.tv_item_suggest_left_name);
			holder.tv_item_suggest_left_content = (TextView)convertView.findViewById(R.id.tv_item_suggest_left_content);
			holder.ll_item_suggest_right = convertView.findViewById(R.id.ll_item_suggest_right);
			holder.tv_item_suggest_right_content = (TextView)convertView.findViewById(R.id.tv_item_suggest_right_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		MyMessage item = m_data.get(position);
		// The date text comes from the data field and is set on every row, whichever side the
		// message sits on.
		holder.tv_item_suggest_date.setText(item.data);
		// The literal comes first, so a null msgtype falls to the user's side instead of throwing.
		if ("1".equals(item.msgtype) || "2".equals(item.msgtype)) {
			// Both blocks are set on each bind, because a reused row may last have shown a message
			// on the other side.
			holder.ll_item_suggest_left.setVisibility(View.VISIBLE);
			holder.ll_item_suggest_right.setVisibility(View.GONE);
			holder.tv_item_suggest_left_name.setText(item.username);
			holder.tv_item_suggest_left_content.setText(item.content);
			// The left icon uses R.drawable.icon as its placeholder rather than bg_gray.
			ImageLoaderHelper.displayImage(R.drawable.icon, holder.iv_item_suggest_left_icon, item.iconurl);
		} else {
			holder.ll_item_suggest_left.setVisibility(View.GONE);
			holder.ll_item_suggest_right.setVisibility(View.VISIBLE);
			// Only the right content is set; the left block's views keep old values, which stay
			// hidden while the block is GONE.
			holder.tv_item_suggest_right_content.setText(item.content);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView  tv_item_suggest_date;
		View      ll_item_suggest_left;
		ImageView iv_item_suggest_left_icon;
		TextView  tv_item_suggest_left_name;
		TextView  tv_item_suggest_left_content;
		View      ll_item_suggest_right;
		TextView  tv_item_suggest_right_content;
	}
}
