package com.norrator.ksp.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.CategoryList;
import com.norrator.ksp.utils.MyCategoryUtils;
import com.norrator.ksp.view.widget.draggridview.DragGridBaseAdapter;
import com.norrator.ksp.view.widget.draggridview.DragGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's own categories in the drag grid, read from MyCategoryUtils. Each cell's own tag is
 * its Category, which CategoryEditeActivity reads back to remove it while editing; in edit mode
 * the cells show a delete mark. Dragging moves a category, and the new order is saved when the
 * drag ends.
 */
public class MyCategoryAdapter extends BaseAdapter implements DragGridBaseAdapter {
	private Context context;
	private DragGridView dragGridView;
	private List<CategoryList.Category> m_data = new ArrayList<CategoryList.Category>();
	private boolean isEdit = false;
	/**
	 * Position of the cell lifted by a drag, drawn invisible; -1 when none is.
	 */
	private int hidePosition = -1;
	public MyCategoryAdapter(Context context, DragGridView dragGridView) {
		this.context = context;
		this.dragGridView = dragGridView;
		initData(false);
	}

	/**
	 * Reloads the stored categories and redraws with or without the delete marks.
	 */
	public void initData(boolean isEdit) {
		this.isEdit = isEdit;
		List<CategoryList.Category> mcs = MyCategoryUtils.getMyCategory(context);
		m_data = mcs == null ? new ArrayList<CategoryList.Category>() : mcs;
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
		// The cell's tag is the Category itself (read by the activity), so views are looked up
		// on every bind instead of through a ViewHolder.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_my_category, null);
		}
		CategoryList.Category item = m_data.get(position);
		((TextView)convertView.findViewById(R.id.tv_item_my_category_name)).setText(item.name);
		convertView.findViewById(R.id.tv_item_my_category_delete).setVisibility(isEdit ? View.VISIBLE : View.GONE);
		convertView.setTag(item);
		convertView.setVisibility(position == hidePosition ? View.INVISIBLE : View.VISIBLE);
		return convertView;
	}

	@Override
	public void reorderItems(int oldPosition, int newPosition) {
		CategoryList.Category moved = m_data.remove(oldPosition);
		m_data.add(newPosition, moved);
		this.notifyDataSetChanged();
	}

	@Override
	public void setHideItem(int position) {
		this.hidePosition = position;
		// Only the visibility changes, so the cells on screen are updated in place.
		int first = dragGridView.getFirstVisiblePosition();
		for (int i = 0; i < dragGridView.getChildCount(); i++) {
			dragGridView.getChildAt(i).setVisibility(first + i == hidePosition ? View.INVISIBLE : View.VISIBLE);
		}
	}

	/**
	 * Nothing to prepare: the lifted cell is hidden through setHideItem.
	 */
	@Override
	public void onStartAnima(int position) {
	}

	/**
	 * Stores the order left by the drag.
	 */
	@Override
	public void onEndAnima(int position) {
		MyCategoryUtils.saveMyCategory(context, m_data);
	}
}
