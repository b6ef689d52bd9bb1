/*
 * Shows one guide object as a list with one row per entry of its imgs array. setData stores the
 * object and notifies the list view; getCount reads the array length, and getView indexes imgs and
 * titles by position. Rows are reused through a ViewHolder kept as the row's tag.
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
import com.norrator.ksp.manager.bean.ad.GetTaskGonglueRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

/**
 * Backs the task guide: one row per step image in imgs, captioned by the title at the same index
 * when titles has one. The first row also carries the task description.
 */
public class MyTaskGonglueAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Null until setData; getCount then reports 0, so getView and getItem are not reached without
	 * data.
	 */
	private GetTaskGonglueRes.Gonglue m_data;
	public MyTaskGonglueAdapter(Context context) {
		this.context = context;
	}

	/**
	 * The caller passes data only when imgs holds at least one entry.
	 */
	public void setData(GetTaskGonglueRes.Gonglue m_data) {
		this.m_data = m_data;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		// A null guide or null imgs both yield an empty list.
		if (m_data == null || m_data.imgs == null) {
			return 0;
		}
		return m_data.imgs.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the imgs entry itself, so position must be below imgs.length.
		return m_data.imgs[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_task_gonglue, null);
			holder.tv_item_gonglue_desc = (TextView)convertView.findViewById(R.id.tv_item_gonglue_desc);
			holder.tv_item_gonglue_title = (TextView)convertView.findViewById(R.id.tv_item_gonglue_title);
			holder.iv_item_gonglue_img = (ImageView)convertView.findViewById(R.id.iv_item_gonglue_img);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		// Only position 0 shows taskdesc, and only when it is non-empty; every other row hides the
		// view, which also clears it from a reused first row.
		if (position == 0 && m_data.taskdesc != null && m_data.taskdesc.length() > 0) {
			holder.tv_item_gonglue_desc.setVisibility(View.VISIBLE);
			holder.tv_item_gonglue_desc.setText(m_data.taskdesc);
		} else {
			holder.tv_item_gonglue_desc.setVisibility(View.GONE);
		}
		// The bounds check lets titles be shorter than imgs: with 3 imgs and 2 titles, row 2 shows
		// its image with no caption.
		if (m_data.titles != null && position < m_data.titles.length) {
			holder.tv_item_gonglue_title.setVisibility(View.VISIBLE);
			holder.tv_item_gonglue_title.setText(m_data.titles[position]);
		} else {
			holder.tv_item_gonglue_title.setVisibility(View.GONE);
		}
		// Each row loads its own imgs entry through displayBigImage, with bg_gray as the
		// placeholder.
		ImageLoaderHelper.displayBigImage(R.drawable.bg_gray, holder.iv_item_gonglue_img, m_data.imgs[position]);
		return convertView;
	}

	static class ViewHolder {
		TextView  tv_item_gonglue_desc;
		TextView  tv_item_gonglue_title;
		ImageView iv_item_gonglue_img;
	}
}
