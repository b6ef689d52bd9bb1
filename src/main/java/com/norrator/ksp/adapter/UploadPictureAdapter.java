package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.ad.Pictures;
import com.norrator.ksp.utils.image.MyBitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of screenshot slots. A slot whose img is null is empty and shows the gray placeholder with
 * a "+" (UploadPictureActivity opens the picker for it); a filled slot shows its image, decoded
 * from the img string the same way the activity's preview does.
 */
public class UploadPictureAdapter extends BaseAdapter {
	private Context context;
	private List<Pictures> m_data = new ArrayList<Pictures>();
	public UploadPictureAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<Pictures> m_data) {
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
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_upload_picture, null);
			holder.iv_item_upload_picture = (ImageView)convertView.findViewById(R.id.iv_item_upload_picture);
			holder.tv_item_upload_picture_add = (TextView)convertView.findViewById(R.id.tv_item_upload_picture_add);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Pictures item = m_data.get(position);
		if (item.img == null) {
			holder.iv_item_upload_picture.setImageResource(R.drawable.bg_gray);
			holder.tv_item_upload_picture_add.setVisibility(View.VISIBLE);
		} else {
			holder.iv_item_upload_picture.setImageBitmap(MyBitmapUtils.convertStringToIcon(item.img));
			holder.tv_item_upload_picture_add.setVisibility(View.GONE);
		}
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_upload_picture;
		TextView  tv_item_upload_picture_add;
	}
}
