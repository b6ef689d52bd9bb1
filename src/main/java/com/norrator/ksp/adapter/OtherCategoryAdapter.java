/*
 * Lists the categories returned by MyCategoryUtils.getOtherCategory, one name cell each, and loads
 * them as soon as the adapter is built. The click listener is attached once, when a cell view is
 * inflated. It reads the Category from the text view's tag, which getView rewrites on every bind,
 * so a recycled view acts on the item it currently shows. After MyCategoryUtils.addCategory, the
 * host is asked to refresh its adapters when the context is a CategoryEditeActivity.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.CategoryEditeActivity;
import com.norrator.ksp.manager.bean.CategoryList;
import com.norrator.ksp.utils.MyCategoryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The categories not yet chosen, read from MyCategoryUtils. Tapping one moves it to the user's
 * own categories and has CategoryEditeActivity reload both grids.
 */
public class OtherCategoryAdapter extends BaseAdapter {
	private Context context;
	private List<CategoryList.Category> m_data = new ArrayList<CategoryList.Category>();
	public OtherCategoryAdapter(Context context) {
		this.context = context;
		// Loading here gives the grid its data on first show without a separate call.
		initData();
	}

	/**
	 * Reloads the stored list; nothing stored shows no cells.
	 */
	public void initData() {
		List<CategoryList.Category> ocs = MyCategoryUtils.getOtherCategory(context);
		// Mapping null to an empty list keeps getCount and getItem off a null reference.
		m_data = ocs == null ? new ArrayList<CategoryList.Category>() : ocs;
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_other_category, null);
			holder.tv_item_other_category_name = (TextView)convertView.findViewById(R.id.tv_item_other_category_name);
			// Set only when the view is first inflated; the view is later reused for other
			// positions, so the listener must read the tag rather than capture an item.
			holder.tv_item_other_category_name.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The Category of the cell this view currently shows is kept on its tag.
					CategoryList.Category category = (CategoryList.Category) v.getTag();
					MyCategoryUtils.addCategory(context, category);
					// With any other context the category is still added, but no reload is
					// requested.
					if (context instanceof CategoryEditeActivity) {
						((CategoryEditeActivity) context).refrushAdapter();
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		CategoryList.Category item = m_data.get(position);
		holder.tv_item_other_category_name.setText(item.name);
		// Must run on every bind, including recycled views, because the click listener takes its
		// Category from this tag.
		holder.tv_item_other_category_name.setTag(item);
		return convertView;
	}

	static class ViewHolder {
		TextView tv_item_other_category_name;
	}
}
