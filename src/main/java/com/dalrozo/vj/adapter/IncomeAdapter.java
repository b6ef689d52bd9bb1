/*
 * Binds income records to list rows, inflating the vj_item_myincome layout by name through
 * ResourceUtils and caching its five text views in an IncomeHolder stored as the row's tag. The
 * constructor and updateData turn a null list into an empty one, so getCount and getView never see
 * null. updateData also replaces the type flag and calls notifyDataSetChanged so the list redraws.
 * The type decides in getView whether a row shows a plus-signed income with a review state or a
 * plain money value with the state hidden.
 */
package com.dalrozo.vj.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrozo.vj.model.IncomeRecord;
import com.dalrozo.vj.util.ResourceUtils;

import java.util.ArrayList;

public class IncomeAdapter extends BaseAdapter {

	/**
	 * 收益列表项视图缓存类
	 *
	 */
	static class IncomeHolder {
		public TextView titleView;
		public TextView timeView;
		public TextView moneyView;
		public TextView stateView;
		public TextView expPercentView;
	}
	private Context context;
	private ArrayList<IncomeRecord> items;
	/**
	 * Display mode read by getView: 0 selects the income-with-state layout, and any other value
	 * selects the money-only layout.
	 */
	private int type;

	public IncomeAdapter(Context context, ArrayList<IncomeRecord> items, int type) {
		this.context = context;
		this.type = type;
		if (items == null) {
			this.items = new ArrayList<IncomeRecord>();
		} else {
			this.items = items;
		}
	}

	/**
	 * 更新数据
	 * 
	 * */
	public void updateData(ArrayList<IncomeRecord> items, int type) {
		this.type = type;
		if (items == null) {
			this.items = new ArrayList<IncomeRecord>();
		} else {
			this.items = items;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		IncomeHolder holder;
		if (convertView == null) {
			// The row is inflated with a null parent, so the lookups below run only for new rows;
			// recycled rows get their holder back through getTag.
			convertView = LayoutInflater.from(context).inflate(
					ResourceUtils.getLayoutId(context, "vj_item_myincome"),
					null);
			holder = new IncomeHolder();
			holder.titleView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "title"));
			holder.timeView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "time"));
			holder.moneyView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "money"));
			holder.stateView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "state"));
			holder.expPercentView = (TextView) convertView.findViewById(ResourceUtils.getViewId(context, "exp_lv_percent"));
			convertView.setTag(holder);
		} else {
			holder = (IncomeHolder) convertView.getTag();
		}
		IncomeRecord item = items.get(position);

		IncomeRecord record = items.get(position);
		holder.titleView.setText(record.getTitle());
		// A null percent leaves the view's visibility and text as the recycled row last set them.
		// Both "0" and the literal string "null" hide the view, and any other value is shown with
		// a plus sign, so "10" becomes "+10".
		if (record.getExpPercent() != null) {//如果存在经验加成才显示 否则不显示
			if (record.getExpPercent().equals("0")) {
				holder.expPercentView.setVisibility(View.GONE);
			} else if (record.getExpPercent().equals("null")) {
				holder.expPercentView.setVisibility(View.GONE);
			} else {
				holder.expPercentView.setVisibility(View.VISIBLE);
				holder.expPercentView.setText("+" + record.getExpPercent());	
			}
		}
		
		if (type == 0) {
			holder.moneyView.setText("+" + record.getIncome());
			holder.stateView.setVisibility(View.VISIBLE);
			// Only "0" and "1" set a label; other states clear the recycled row's label.
			if (record.getState().equals("0")) {
				holder.stateView.setText("待审核");
			} else if (record.getState().equals("1")) {
				holder.stateView.setText("已确认");
			} else {
				holder.stateView.setText("");
			}
		} else {
			holder.stateView.setVisibility(View.GONE);
			holder.moneyView.setText(record.getMoney());
		}
		// Only the first ten characters of the time string are kept. A shorter string makes
		// substring throw StringIndexOutOfBoundsException.
		holder.timeView.setText(record.getTime().substring(0, 10));

		return convertView;
	}

}
