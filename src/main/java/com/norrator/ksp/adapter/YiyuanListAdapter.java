/*
 * Binds YiyuanItem records to item_yiyuan_list rows. setData swaps in the list and redraws, after
 * which the list widget calls getCount and getView. getView reuses a recycled row through the
 * ViewHolder in its tag, then fills the texts, the progress bar and the remote thumbnail, and
 * picks a local status image from statusid.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.yiyuan.GetYiyuanListRes;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.jalredex.imgload.CZImageloadHelper;

import java.util.ArrayList;
import java.util.List;

public class YiyuanListAdapter extends BaseAdapter {
	private Context context;
	private List<GetYiyuanListRes.YiyuanItem> m_data = new ArrayList<GetYiyuanListRes.YiyuanItem>();
	/**
	 * Status drawables indexed by statue minus one: statue 1 uses the first entry and statue 4 the
	 * last.
	 */
	private int[] statusid = {R.drawable.ic_yiyuan_list_status_jinxing, R.drawable.ic_yiyuan_list_status_qiangguang,
							  R.drawable.ic_yiyuan_list_status_daikaijiang, R.drawable.ic_yiyuan_list_status_yikaijiang};
	public YiyuanListAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the given list itself rather than a copy, and it must not be null because getCount
	 * calls size on it.
	 */
	public void setData(List<GetYiyuanListRes.YiyuanItem> m_data) {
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
		// A null convertView means there is no row to recycle, so one is inflated and its child
		// views are looked up once; a recycled row already carries its holder as its tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_yiyuan_list, null);
			holder.iv_item_yiyuanlist = (ImageView)convertView.findViewById(R.id.iv_item_yiyuanlist);
			holder.iv_yiyuanlist_status = (ImageView)convertView.findViewById(R.id.iv_yiyuanlist_status);
			holder.tv_item_yiyuanlist_name = (TextView)convertView.findViewById(R.id.tv_item_yiyuanlist_name);
			holder.tv_item_yiyuanlist_money = (TextView)convertView.findViewById(R.id.tv_item_yiyuanlist_money);
			holder.tv_item_yiyuanlist_onlinedate = (TextView)convertView.findViewById(R.id.tv_item_yiyuanlist_onlinedate);
			holder.tv_item_yiyuan_currentcount = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_currentcount);
			holder.tv_item_yiyuan_leftcount = (TextView)convertView.findViewById(R.id.tv_item_yiyuan_leftcount);
			holder.pb_item_yiyuanlist = (ProgressBar)convertView.findViewById(R.id.pb_item_yiyuanlist);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetYiyuanListRes.YiyuanItem item = m_data.get(position);
		holder.tv_item_yiyuanlist_name.setText(item.name);
		holder.tv_item_yiyuanlist_money.setText("\uffe5"+item.money);
		holder.tv_item_yiyuanlist_onlinedate.setText(item.onlinedate+"上架");
		holder.tv_item_yiyuan_currentcount.setText(item.currentcount+"");
		holder.tv_item_yiyuan_leftcount.setText(item.leftcount+"");
		holder.tv_item_yiyuan_currentcount.setText(item.currentcount+"");
		// The bar runs from 0 to totalcount and fills to currentcount, so totalcount 200 with
		// currentcount 50 shows a quarter full.
		holder.pb_item_yiyuanlist.setMax(item.totalcount);
		holder.pb_item_yiyuanlist.setProgress(item.currentcount);
		CZImageloadHelper.displayImage(holder.iv_item_yiyuanlist, item.smallimgurl);
		
		// Only statue values 1 to 4 pick a drawable, which keeps statue - 1 inside the four-entry
		// table; for example, statue 3 loads statusid[2].
		if (!Utils.isNull(item.statue) && item.statue > 0 && item.statue < 5) 
		RecycleBitmap.loadLocalDrawable(context, holder.iv_yiyuanlist_status, statusid[item.statue - 1]);
		
		// The name view's tag carries the item's pid, so code that reads this tag gets the pid of
		// the row most recently bound to that view.
		holder.tv_item_yiyuanlist_name.setTag(item.pid);
		return convertView;
	}
	
	static class ViewHolder {
		ImageView iv_item_yiyuanlist;
		ImageView iv_yiyuanlist_status;
		TextView  tv_item_yiyuanlist_name;
		TextView  tv_item_yiyuanlist_money;
		TextView  tv_item_yiyuanlist_onlinedate;
		TextView  tv_item_yiyuan_currentcount;
		TextView  tv_item_yiyuan_leftcount;
		ProgressBar pb_item_yiyuanlist;
	}
}
