/*
 * Binds the invited people list. getView inflates item_invite_people only when no recycled row is
 * supplied. It keeps the row's two TextViews in a ViewHolder set as the row's tag, and fills them
 * from the item at that position on every call. The count and items come from the list passed to
 * setData, which is empty until then.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.invite.GetInviteDataRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the list of invited people: each row shows the name and the status text as sent.
 */
public class InvitePeoplesAdapter extends BaseAdapter {
	private Context context;
	/**
	 * It starts as an empty list so the list view shows no rows before setData. A null list passed
	 * to setData would break getCount.
	 */
	private List<GetInviteDataRes.InvitePeople> m_data = new ArrayList<GetInviteDataRes.InvitePeople>();
	public InvitePeoplesAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GetInviteDataRes.InvitePeople> m_data) {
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
		// Using the position as the id means ids shift whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_invite_people, null);
			holder.tv_item_invite_people_name = (TextView)convertView.findViewById(R.id.tv_item_invite_people_name);
			holder.tv_item_invite_people_status = (TextView)convertView.findViewById(R.id.tv_item_invite_people_status);
			// The holder is stored on the row itself and read back when the view is reused, which
			// avoids repeated findViewById calls.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetInviteDataRes.InvitePeople item = m_data.get(position);
		holder.tv_item_invite_people_name.setText(item.name);
		// Both fields are set on every bind, so a reused row shows nothing from its earlier
		// person.
		holder.tv_item_invite_people_status.setText(item.status);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_invite_people_name;
		TextView tv_item_invite_people_status;
	}
}
