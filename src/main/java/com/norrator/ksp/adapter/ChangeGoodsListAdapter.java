/*
 * Binds the goods list of the change screen and starts ordering from it. getView inflates
 * item_change_goods only for a new row. It caches five views in a ViewHolder on the row's tag and
 * attaches one click listener to the row's action button at that time. On each bind it writes the
 * name, price, remaining count and icon, and stores the item's pid on the action button's tag.
 * Because the listener is made only once per row view, it reads the pid from that tag when
 * clicked. It does not capture a position, which keeps a recycled row ordering the goods it
 * currently shows.
 */
package com.norrator.ksp.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.ConfirmOrderActivity;
import com.norrator.ksp.manager.bean.change.GetGoodsListRes;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs the goods list of the change screen. Each row's order button opens ConfirmOrderActivity
 * for that pid with type 11, as the product detail screen's buy button does.
 */
public class ChangeGoodsListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The list starts empty, so there are no rows until setData. Passing null would break
	 * getCount.
	 */
	private List<GetGoodsListRes.Goods> m_data = new ArrayList<GetGoodsListRes.Goods>();
	public ChangeGoodsListAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the caller's list itself, so rows follow later changes to it on the next redraw.
	 */
	public void setData(List<GetGoodsListRes.Goods> m_data) {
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
		// Each id is the row's position and is not tied to the goods it shows.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.item_change_goods, null);
			holder.iv_item_change_goods_icon = (ImageView)convertView.findViewById(R.id.iv_item_change_goods_icon);
			holder.tv_item_change_goods_name = (TextView)convertView.findViewById(R.id.tv_item_change_goods_name);
			holder.tv_item_change_goods_money = (TextView)convertView.findViewById(R.id.tv_item_change_goods_money);
			holder.tv_item_change_goods_leftcount = (TextView)convertView.findViewById(R.id.tv_item_change_goods_leftcount);
			holder.tv_item_change_goods_action = (TextView)convertView.findViewById(R.id.tv_item_change_goods_action);
			// The listener is attached once per inflated row, not on each bind, so it must not
			// hold on to any item or position.
			holder.tv_item_change_goods_action.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The pid of the row this view currently shows is kept on the button's tag.
					if (!Utils.isNull(v.getTag())) {
						Intent intent = new Intent(context, ConfirmOrderActivity.class);
						// Appending "" turns the tag into a String extra, whatever type pid has.
						// type is sent as an int. For example, a pid of 1024 is sent as "1024".
						intent.putExtra("pid", v.getTag() + "");
						intent.putExtra("type", 11);
						context.startActivity(intent);
					}
				}
			});
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		GetGoodsListRes.Goods item = m_data.get(position);
		holder.tv_item_change_goods_name.setText(item.name);
		// The price is shown after a full-width currency sign, with money as sent.
		holder.tv_item_change_goods_money.setText("\uffe5"+item.money);
		// For example, a leftcount of 5 shows 剩余5份.
		holder.tv_item_change_goods_leftcount.setText("剩余"+item.leftcount+"份");
		// The tag is set again on every bind, so a reused row hands over the pid of its current
		// goods. A tag that Utils.isNull rejects makes the click do nothing.
		holder.tv_item_change_goods_action.setTag(item.pid);
		// The icon load runs each bind with bg_gray and this item's imageurl.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_change_goods_icon, item.imageurl);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_change_goods_icon;
		TextView  tv_item_change_goods_name;
		TextView  tv_item_change_goods_money;
		TextView  tv_item_change_goods_leftcount;
		TextView  tv_item_change_goods_action;
	}
}
