/*
 * Binds the ad article list. A new row is inflated from item_ad_article and its five views are
 * cached in a ViewHolder on the row's tag. A recycled row reuses that holder. Each bind fills the
 * title, the reading reward, the remaining count and the icon, and sets the status button's text
 * and background from the article's status. It also puts the whole article on the title view's tag
 * for click handling elsewhere. Rows come from the list given to setData, which is empty until
 * then.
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
import com.norrator.ksp.manager.bean.ad.GetAdArticleListRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the ad article list. The title view carries the whole AdArticle as its tag; AdArticleView
 * reads it back on a click and opens the article when its status is 0.
 */
public class MyAdArticleListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list starts empty, so getCount is 0 before any data. setData must not pass null.
	 */
	private List<GetAdArticleListRes.AdArticle> m_data = new ArrayList<GetAdArticleListRes.AdArticle>();
	public MyAdArticleListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GetAdArticleListRes.AdArticle> m_data) {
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
		// The id is the position, not any field of the article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ad_article, null);
			holder.iv_item_ad_article_icon = (ImageView)convertView.findViewById(R.id.iv_item_ad_article_icon);
			holder.tv_item_ad_article_title = (TextView)convertView.findViewById(R.id.tv_item_ad_article_title);
			holder.tv_item_ad_article_scan = (TextView)convertView.findViewById(R.id.tv_item_ad_article_scan);
			holder.tv_item_ad_article_leftcount = (TextView)convertView.findViewById(R.id.tv_item_ad_article_leftcount);
			holder.tv_item_ad_article_status = (TextView)convertView.findViewById(R.id.tv_item_ad_article_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetAdArticleListRes.AdArticle item = m_data.get(position);
		holder.tv_item_ad_article_title.setText(item.title);
		// The tag is replaced on every bind, so a click on a recycled row reads the article the
		// row shows now.
		holder.tv_item_ad_article_title.setTag(item);
		// For example, a scan of 0.5 gives 阅读奖励0.5元.
		holder.tv_item_ad_article_scan.setText("阅读奖励"+item.scan+"元");
		// For example, a leftcount of 3 shows 剩余3次.
		holder.tv_item_ad_article_leftcount.setText("剩余"+item.leftcount+"次");
		// Only status 0 can be opened and shared, so only those rows offer the share action.
		if (item.status == 0) {
			holder.tv_item_ad_article_status.setText("转发赚钱");
			// Each branch sets both the text and the background, so a recycled row never keeps the
			// other state's look.
			holder.tv_item_ad_article_status.setBackgroundResource(R.drawable.bg_circle_corner_red);
		} else {
			holder.tv_item_ad_article_status.setText("已结束");
			holder.tv_item_ad_article_status.setBackgroundResource(R.drawable.bg_circle_corner_gray);
		}
		// The icon load is requested again on every bind, using bg_gray and the row's iconurl.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_ad_article_icon, item.iconurl);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_ad_article_icon;
		TextView  tv_item_ad_article_title;
		TextView  tv_item_ad_article_scan;
		TextView  tv_item_ad_article_leftcount;
		TextView  tv_item_ad_article_status;
	}
}
