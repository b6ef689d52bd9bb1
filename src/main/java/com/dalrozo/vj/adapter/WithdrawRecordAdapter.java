/*
 * Lists withdrawal records in rows inflated from vj_item_cuserwitlog, with four text views cached
 * in a WithdrawRecordHolder as the row tag. setRecords replaces the list, turning null into an
 * empty list, and redraws it. getView maps each record's type and status codes to Chinese labels
 * and shows the money and time strings as given.
 */
package com.dalrozo.vj.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalrozo.vj.model.WithdrawRecord;
import com.dalrozo.vj.util.ResourceUtils;

import java.util.ArrayList;

public class WithdrawRecordAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<WithdrawRecord> records;

	public WithdrawRecordAdapter(Context context,
			ArrayList<WithdrawRecord> records) {
		this.context = context;
		if (records == null)
			this.records = new ArrayList<WithdrawRecord>();
		else
			this.records = records;
	}

	public void setRecords(ArrayList<WithdrawRecord> records) {
		if (records == null) {
			this.records = new ArrayList<WithdrawRecord>();
		} else {
			this.records = records;
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int arg0) {
		return records.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	/**
	 * Every path below sets all four texts, so a recycled row keeps nothing from its previous
	 * record.
	 */
	@TargetApi(16)
	@Override
	public View getView(int arg0, View arg1, ViewGroup arg2) {
		WithdrawRecordHolder holder = null;
		if (arg1 == null) {
			arg1 = LayoutInflater.from(context).inflate(
					ResourceUtils.getLayoutId(context, "vj_item_cuserwitlog"),
					null);
			holder = new WithdrawRecordHolder();
			holder.typeView = (TextView) arg1.findViewById(ResourceUtils
					.getViewId(context, "wit_type"));
			holder.moneyView = (TextView) arg1.findViewById(ResourceUtils
					.getViewId(context, "wit_money"));
			holder.timeView = (TextView) arg1.findViewById(ResourceUtils
					.getViewId(context, "time"));
			holder.statusView = (TextView) arg1.findViewById(ResourceUtils
					.getViewId(context, "status"));
			arg1.setTag(holder);
		} else {
			holder = (WithdrawRecordHolder) arg1.getTag();
		}

		WithdrawRecord record = records.get(arg0);
		// Type "1" reads Q币 and "2" reads 支付宝. Every other code, unknown ones included, falls
		// through to 话费, and a null type throws on equals.
		String wittype = record.getType();
		if (wittype.equals("1")) {
			holder.typeView.setText("Q币");
		} else if (wittype.equals("2")) {
			holder.typeView.setText("支付宝");
		} else {
			holder.typeView.setText("话费");
		}
		holder.moneyView.setText(record.getMoney());

		holder.timeView.setText(record.getTime());
        // Status "-1" reads 撤销 and "0" reads 进行中. Any other value is shown as 完成, so "2" becomes
        // 完成, and a null status throws NullPointerException.
        String status = record.getStatus();
        
        if (status.equals("-1")) {
			holder.statusView.setText("撤销");
		} else if (status.equals("0")) {
			holder.statusView.setText("进行中");
		} else {
			holder.statusView.setText("完成");
		}
        

		return arg1;
	}

	/**
	 * View cache created once for each inflated row and reused through getTag.
	 */
	static class WithdrawRecordHolder {
		public TextView typeView;
		public TextView moneyView;
		public TextView timeView;
		public TextView statusView;
	}

}
