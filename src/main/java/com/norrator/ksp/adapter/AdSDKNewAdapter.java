/*
 * Binds the ad SDK task list. A row is inflated from item_adsdk_new only when no recycled view is
 * given. Its icon and three TextViews go into a ViewHolder stored as the row's tag. Each bind sets
 * the title, content and money text and starts the icon load for the item's iconurl. getCount and
 * getItem read the list passed to setData, which is empty until that call.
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
import com.norrator.ksp.manager.bean.ad.GetAdSdkNewRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the ad SDK (union task) list: icon, title, content and reward money of each AdSdk.
 */
public class AdSDKNewAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list starts empty so the adapter reports zero rows at first. setData must not pass null,
	 * since getCount calls size on the list.
	 */
	private List<GetAdSdkNewRes.AdSdk> m_data = new ArrayList<GetAdSdkNewRes.AdSdk>();
	public AdSDKNewAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the shown list with the caller's own list and redraws.
	 */
	public void setData(List<GetAdSdkNewRes.AdSdk> m_data) {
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
		// Ids are positions, so they are not stable across data changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_adsdk_new, null);
			holder.iv_item_adsdk_icon = (ImageView)convertView.findViewById(R.id.iv_item_adsdk_icon);
			holder.tv_item_adsdk_title = (TextView)convertView.findViewById(R.id.tv_item_adsdk_title);
			holder.tv_item_adsdk_content = (TextView)convertView.findViewById(R.id.tv_item_adsdk_content);
			holder.tv_item_adsdk_money = (TextView)convertView.findViewById(R.id.tv_item_adsdk_money);
			// The holder is stored as the tag and read back when the row is reused. This only
			// works because every convertView comes from this adapter.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetAdSdkNewRes.AdSdk item = m_data.get(position);
		holder.tv_item_adsdk_title.setText(item.title);
		holder.tv_item_adsdk_content.setText(item.content);
		// money is shown exactly as the server sends it, with no unit added here, unlike the guide
		// task list's "+…元".
		holder.tv_item_adsdk_money.setText(item.money);
		// The icon call runs on every bind with bg_gray and the current row's iconurl. That points
		// a recycled ImageView at the new row's image.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_adsdk_icon, item.iconurl);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_adsdk_icon;
		TextView  tv_item_adsdk_title;
		TextView  tv_item_adsdk_content;
		TextView  tv_item_adsdk_money;
	}
}
