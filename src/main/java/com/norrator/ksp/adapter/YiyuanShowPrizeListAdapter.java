/*
 * Binds YiyuanShowPrizeItem records to item_yiyuan_showprize_list rows, each showing a term and
 * user line, a date, a text body and up to three remote images. setData swaps the list and
 * redraws, and getView recycles rows through a ViewHolder in the row's tag. Because rows are
 * reused, every bind sets the visibility of the image strip and of the second and third image
 * afresh instead of relying on the row's earlier state.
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
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanShowPrizeListRes;
import com.jalredex.imgload.CZImageloadHelper;

import java.util.ArrayList;
import java.util.List;

public class YiyuanShowPrizeListAdapter extends BaseAdapter {
	private Context context;
	private List<GetYiyuanShowPrizeListRes.YiyuanShowPrizeItem> m_data = new ArrayList<GetYiyuanShowPrizeListRes.YiyuanShowPrizeItem>();
	public YiyuanShowPrizeListAdapter(Context context) {
		this.context = context;
	}
	
	public void setData(List<GetYiyuanShowPrizeListRes.YiyuanShowPrizeItem> m_data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yiyuan_showprize_list, null);
			// The image strip is kept as a plain View because only its visibility is changed.
			holder.ll_item_yiyuan_showprize_images = convertView.findViewById(R.id.ll_item_yiyuan_showprize_images);
			holder.iv_item_yiyuan_showprize_img0 = (ImageView)convertView.findViewById(R.id.iv_item_yiyuan_showprize_img0);
			holder.iv_item_yiyuan_showprize_img1 = (ImageView)convertView.findViewById(R.id.iv_item_yiyuan_showprize_img1);
			holder.iv_item_yiyuan_showprize_img2 = (ImageView)convertView.findViewById(R.id.iv_item_yiyuan_showprize_img2);
			holder.tv_item_yiyuan_showprize_list_term = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_showprize_list_term);
			holder.tv_item_yiyuan_showprize_list_content = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_showprize_list_content);
			holder.tv_item_yiyuan_showprize_list_date = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_showprize_list_date);
			
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetYiyuanShowPrizeListRes.YiyuanShowPrizeItem item = m_data.get(position);
		// Term and name are merged into one line between fixed label text.
		holder.tv_item_yiyuan_showprize_list_term.setText("第"+item.term+"期用户："+item.name);
		holder.tv_item_yiyuan_showprize_list_date.setText(item.date);
		holder.tv_item_yiyuan_showprize_list_content.setText(item.content);
		
		// A missing or empty images array hides the whole strip with GONE, so it takes no space.
		if (item.images != null && item.images.length > 0) {
			holder.ll_item_yiyuan_showprize_images.setVisibility(View.VISIBLE);
			// The second and third slots are hidden first and shown again only when that image
			// exists, which clears images left from the row's previous item. INVISIBLE keeps their
			// space, so the first image keeps its position. With two images, slots 0 and 1 show
			// and slot 2 stays invisible; images beyond the third are not shown.
			holder.iv_item_yiyuan_showprize_img1.setVisibility(View.INVISIBLE);	
			holder.iv_item_yiyuan_showprize_img2.setVisibility(View.INVISIBLE);
			
			CZImageloadHelper.displayImage(holder.iv_item_yiyuan_showprize_img0, item.images[0]);
			if (item.images.length > 1) {
				CZImageloadHelper.displayImage(holder.iv_item_yiyuan_showprize_img1, item.images[1]);
				holder.iv_item_yiyuan_showprize_img1.setVisibility(View.VISIBLE);
			}	
			
			if (item.images.length > 2) {
				CZImageloadHelper.displayImage(holder.iv_item_yiyuan_showprize_img2, item.images[2]);
				holder.iv_item_yiyuan_showprize_img2.setVisibility(View.VISIBLE);
			}		

		} else {
			holder.ll_item_yiyuan_showprize_images.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	/**
	 * Cache of the row's texts, its three image slots and the strip container, attached to the row
	 * via setTag.
	 */
	static class ViewHolder {
		
		TextView  tv_item_yiyuan_showprize_list_term;
		TextView  tv_item_yiyuan_showprize_list_content;
		TextView  tv_item_yiyuan_showprize_list_date;
		
		ImageView iv_item_yiyuan_showprize_img0;
		ImageView iv_item_yiyuan_showprize_img1;
		ImageView iv_item_yiyuan_showprize_img2;
		
		View ll_item_yiyuan_showprize_images;
	}
}
