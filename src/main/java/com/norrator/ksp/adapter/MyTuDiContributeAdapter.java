/*
 * Binds MyTudiBean entries to recycled rows of item_tudi_contribute. setData replaces the list and
 * notifies the list view; getView reuses rows through a ViewHolder kept as the row's tag and
 * rebinds name, contribution text and icon on each call.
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
import com.norrator.ksp.manager.bean.user.GetMyTudiDataRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the contribution list below the top-three header: icon, name and total contribution of
 * each MyTudiBean, in the same wording as ContributeHeadView.
 */
public class MyTuDiContributeAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty and must stay non-null, since getCount and getItem use it directly.
	 */
	private List<GetMyTudiDataRes.MyTudiBean> m_data = new ArrayList<GetMyTudiDataRes.MyTudiBean>();
	public MyTuDiContributeAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GetMyTudiDataRes.MyTudiBean> m_data) {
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
		// The id is the position, not any user id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only a new row is inflated and has its views looked up; a reused row supplies its holder
		// from the tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_tudi_contribute, null);
			holder.iv_item_tudi_usericon = (ImageView)convertView.findViewById(R.id.iv_item_tudi_usericon);
			holder.tv_item_tudi_username = (TextView)convertView.findViewById(R.id.tv_item_tudi_username);
			holder.tv_item_tudi_contribute = (TextView)convertView.findViewById(R.id.tv_item_tudi_contribute);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetMyTudiDataRes.MyTudiBean item = m_data.get(position);
		holder.tv_item_tudi_username.setText(item.username);
		// totaloffer is concatenated into the label, so a value of 1.5 shows as "累计贡献：1.5元".
		holder.tv_item_tudi_contribute.setText("累计贡献：" + item.totaloffer + "元");
		// The user icon loads last, with bg_gray as the placeholder.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_tudi_usericon, item.usericon);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_tudi_usericon;
		TextView  tv_item_tudi_username;
		TextView  tv_item_tudi_contribute;
	}
}
