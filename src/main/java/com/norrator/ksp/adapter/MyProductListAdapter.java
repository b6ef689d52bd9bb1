/*
 * Binds Product beans to recycled rows of item_product, in one of two layouts chosen by the type
 * given at construction. setData replaces the list and notifies the list view; getView reuses rows
 * through a ViewHolder kept as the row's tag. In the records layout the status code is matched
 * against statusText by index to pick its label.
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
import com.norrator.ksp.manager.bean.mall.Product;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Backs one mall tab. Types 5 and 6 list products with price and exchange count; type 7 lists the
 * user's exchange records, with time, count and the record's status instead.
 */
public class MyProductListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Fixed for the adapter's life; only 7 is tested, so every other value takes the product
	 * layout.
	 */
	private int type;
	private List<Product> m_data = new ArrayList<Product>();
	/**
	 * Labels of the status codes 0 to 5 listed on Product.
	 */
	private String[] statusText = {"未兑换", "已兑换", "待抽奖", "已取消", "已发货", "已收货"};
	/**
	 * The type cannot change later, so one adapter instance serves a single tab.
	 */
	public MyProductListAdapter(Context context, int type) {
		this.context = context;
		this.type = type;
	}

	/**
	 * Keeps the caller's list itself rather than a copy and redraws at once.
	 */
	public void setData(List<Product> m_data) {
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product, null);
			holder.iv_item_product_image = (ImageView)convertView.findViewById(R.id.iv_item_product_image);
			holder.tv_item_product_name = (TextView)convertView.findViewById(R.id.tv_item_product_name);
			holder.tv_item_product_money = (TextView)convertView.findViewById(R.id.tv_item_product_money);
			holder.tv_item_product_info = (TextView)convertView.findViewById(R.id.tv_item_product_info);
			holder.tv_item_product_status = (TextView)convertView.findViewById(R.id.tv_item_product_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		Product item = m_data.get(position);
		holder.tv_item_product_name.setText(item.name);
		// The money value is concatenated after the currency sign as it stands.
		holder.tv_item_product_money.setText("\uffe5"+item.money);
		if (type == 7) {
			holder.tv_item_product_info.setText(item.time+"  X"+item.count);
			holder.tv_item_product_status.setVisibility(View.VISIBLE);
			// status is text; codes outside 0 to 5 are shown as sent.
			String status = item.status;
			// Each index is turned into its decimal string and compared with status, so "3" picks
			// statusText[3]; a code with no match, such as "9", leaves status as item.status
			// itself.
			for (int i = 0; i < statusText.length; i++) {
				// Calling equals on the built string means a null status gives no match instead of
				// throwing.
				if ((i + "").equals(item.status)) {
					status = statusText[i];
					break;
				}
			}
			holder.tv_item_product_status.setText(status);
		} else {
			// The product layout shows how many exchanged it, e.g. a changecount of 12 gives
			// "12人已兑换", and hides the status view.
			holder.tv_item_product_info.setText(item.changecount+"人已兑换");
			holder.tv_item_product_status.setVisibility(View.GONE);
		}
		// Both layouts load imageurl with bg_gray as the placeholder.
		ImageLoaderHelper.displayImage(R.drawable.bg_gray, holder.iv_item_product_image, item.imageurl);
		return convertView;
	}

	static class ViewHolder {
		ImageView iv_item_product_image;
		TextView  tv_item_product_name;
		TextView  tv_item_product_money;
		TextView  tv_item_product_info;
		TextView  tv_item_product_status;
	}
}
