/*
 * Turns a list of BeautyArticle beans into recycled rows of item_beauty_article. setData swaps in
 * a new list and notifies the list view, which then calls getCount and getView for each visible
 * position. getView inflates a row only when none is offered for reuse, caches its child views in
 * a ViewHolder kept as the row's tag, and rebinds every field on each call. Because rows are
 * reused, each bind resets the image slots rather than relying on what the row showed before.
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
import com.norrator.ksp.manager.bean.ad.GetBeautyArticleListRes;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the article list: title, author, date and up to three images per row. The title view
 * carries the article's shareinfo as its tag; BeautyArticleView reads it back on a click.
 */
public class MyBeautyArticleListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Starts empty, so getCount returns 0 before the first setData; it must stay non-null, since
	 * getCount and getItem call it directly.
	 */
	private List<GetBeautyArticleListRes.BeautyArticle> m_data = new ArrayList<GetBeautyArticleListRes.BeautyArticle>();
	public MyBeautyArticleListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<GetBeautyArticleListRes.BeautyArticle> m_data) {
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
		// The id is just the position, so it follows the row's place in the list, not the article.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A null convertView means there is no row to reuse: inflate one and look up its views
		// once; otherwise read back the holder stored on an earlier call.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_beauty_article, null);
			holder.tv_item_beauty_article_title = (TextView)convertView.findViewById(R.id.tv_item_beauty_article_title);
			holder.tv_item_beauty_article_author = (TextView)convertView.findViewById(R.id.tv_item_beauty_article_author);
			holder.tv_item_beauty_article_date = (TextView)convertView.findViewById(R.id.tv_item_beauty_article_date);
			holder.ll_item_beauty_article_images = convertView.findViewById(R.id.ll_item_beauty_article_images);
			holder.iv_item_beauty_article_img0 = (ImageView)convertView.findViewById(R.id.iv_item_beauty_article_img0);
			holder.iv_item_beauty_article_img1 = (ImageView)convertView.findViewById(R.id.iv_item_beauty_article_img1);
			holder.iv_item_beauty_article_img2 = (ImageView)convertView.findViewById(R.id.iv_item_beauty_article_img2);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetBeautyArticleListRes.BeautyArticle item = m_data.get(position);
		holder.tv_item_beauty_article_title.setText(item.title);
		// The tag is replaced on every bind, so a reused row never keeps the previous article's
		// shareinfo.
		holder.tv_item_beauty_article_title.setTag(item.shareinfo);
		holder.tv_item_beauty_article_author.setText(item.author);
		holder.tv_item_beauty_article_date.setText(item.date);

		// Same image row handling as the prize show list: no images hides the row, and the
		// unused slots stay INVISIBLE so the first image keeps its place.
		if (item.images != null && item.images.length > 0) {
			holder.ll_item_beauty_article_images.setVisibility(View.VISIBLE);
			// Slots 1 and 2 are reset first because a reused row may still show images from an
			// article that had more; a three-image row reused for a one-image article ends with
			// slot 0 shown and slots 1 and 2 invisible.
			holder.iv_item_beauty_article_img1.setVisibility(View.INVISIBLE);
			holder.iv_item_beauty_article_img2.setVisibility(View.INVISIBLE);
			// Slot 0 always gets images[0], with bg_gray passed as the placeholder.
			ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_beauty_article_img0, item.images[0]);
			if (item.images.length > 1) {
				ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_beauty_article_img1, item.images[1]);
				holder.iv_item_beauty_article_img1.setVisibility(View.VISIBLE);
			}
			if (item.images.length > 2) {
				ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_beauty_article_img2, item.images[2]);
				holder.iv_item_beauty_article_img2.setVisibility(View.VISIBLE);
			}
		} else {
			// Only the container is hidden; the image views keep what they last showed, and that
			// is overwritten the next time this row binds an article with images.
			holder.ll_item_beauty_article_images.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Static, so a holder keeps no reference to the adapter; one is created per inflated row and
	 * lives as that row's tag.
	 */
	static class ViewHolder {
		TextView  tv_item_beauty_article_title;
		TextView  tv_item_beauty_article_author;
		TextView  tv_item_beauty_article_date;
		View      ll_item_beauty_article_images;
		ImageView iv_item_beauty_article_img0;
		ImageView iv_item_beauty_article_img1;
		ImageView iv_item_beauty_article_img2;
	}
}
