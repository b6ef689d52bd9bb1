/*
 * Lays out a horizontal row of sign-in reward cells, one per SignRewardItem, on a bg_sign
 * background with dp_1 padding. setData rebuilds the whole row. createItemView sizes each cell
 * from the usable width that initView computes once, so the cells split that width evenly. Each
 * cell stacks a day label and the coin text, then a status label or a completion icon depending on
 * signstatus.
 */
package com.norrator.ksp.view.appdetail;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.appdetail.AppDetailRes;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.ScreenUtils;
import com.norrator.ksp.utils.image.RecycleBitmap;

import java.util.List;

public class MySignView extends LinearLayout {
	private Context context;
	private List<AppDetailRes.SignRewardItem> m_data;
	private int viewWith;

	public MySignView(final Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MySignView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	private void initView() {
		// Screen width less two dp_10 margins; for example, a 1080 px screen with dp_10 = 30 px
		// leaves 1020 px. It is computed once, so later size changes are not reflected.
		viewWith = ScreenUtils.getScreenWidth(context)
				- context.getResources().getDimensionPixelOffset(R.dimen.dp_10)
				* 2;

		MyLog.error(getClass(), "viewWith:" + viewWith);
		setOrientation(HORIZONTAL);

		setBackgroundColor(context.getResources().getColor(R.color.bg_sign));

		setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dp_1),
				context.getResources().getDimensionPixelOffset(R.dimen.dp_1),
				context.getResources().getDimensionPixelOffset(R.dimen.dp_1),
				context.getResources().getDimensionPixelOffset(R.dimen.dp_1));

	}

	/**
	 * Cell width is viewWith / size minus dp_1, and each cell also has a dp_1 right margin, so the
	 * gaps show the bg_sign background as separators. For example, 1020 px, 7 items and dp_1 = 3
	 * px give 145 − 3 = 142 px per cell; integer division drops the remainder.
	 */
	private View createItemView(final AppDetailRes.SignRewardItem item, final int size,
			final int index) {
		LinearLayout itemll = new LinearLayout(context);
		itemll.setOrientation(LinearLayout.VERTICAL);
		itemll.setGravity(Gravity.CENTER);
		itemll.setBackgroundColor(Color.WHITE);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				viewWith
						/ size
						- context.getResources().getDimensionPixelOffset(
								R.dimen.dp_1), LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(
				0,
				0,
				context.getResources().getDimensionPixelOffset(
						R.dimen.dp_1), 0);
		itemll.setLayoutParams(params);

		TextView daynum = new TextView(context);
		daynum.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		daynum.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		daynum.setTextColor(context.getResources()
				.getColor(R.color.word_75));
		// Days are numbered from the list position plus one, so index 0 reads as day 1.
		daynum.setText("第" + (index + 1) + "天");
		daynum.setPadding(0,
				context.getResources().getDimensionPixelOffset(R.dimen.dp_3),
				0, 0);
		itemll.addView(daynum);

		TextView signcoin = new TextView(context);
		signcoin.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		signcoin.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		signcoin.setTextColor(context.getResources()
				.getColor(R.color.word_75));
		signcoin.setText(item.signcoin);
		signcoin.setPadding(0,
				context.getResources().getDimensionPixelOffset(R.dimen.dp_3),
				0,
				context.getResources().getDimensionPixelOffset(R.dimen.dp_3));
		itemll.addView(signcoin);

		// Status 0 and 2 get a full-width label on a bg_sign band, and status 1 gets the complete
		// icon at fixed dimension sizes. Any other value leaves only the day and coin texts.
		if (item.signstatus == 0 || item.signstatus == 2) {
			TextView signstatus = new TextView(context);
			signstatus.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			signstatus.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			signstatus.setTextColor(context.getResources().getColor(
					R.color.white));
			signstatus.setBackgroundColor(context.getResources().getColor(
					R.color.bg_sign));
			signstatus.setGravity(Gravity.CENTER);
			if(item.signstatus == 0)
				signstatus.setText("未体验");
			else if(item.signstatus == 2)
				signstatus.setText("已过期");
			signstatus.setPadding(
					0,
					context.getResources().getDimensionPixelOffset(R.dimen.dp_5), 0,
					context.getResources().getDimensionPixelOffset(R.dimen.dp_5));
			itemll.addView(signstatus);
		} else if (item.signstatus == 1) {
			ImageView iv_status = new ImageView(context);
			LinearLayout.LayoutParams statusparams = new LinearLayout.LayoutParams(
					context.getResources().getDimensionPixelOffset(
							R.dimen.sign_status_with),
					context.getResources().getDimensionPixelOffset(
							R.dimen.sign_status_height));
			iv_status.setScaleType(ImageView.ScaleType.FIT_XY);
			RecycleBitmap.loadLocalDrawable(context,iv_status,
					R.drawable.ic_complete);
			iv_status.setLayoutParams(statusparams);
			itemll.addView(iv_status);
		}

		return itemll;
	}

	/**
	 * Clears existing children first, so repeated calls replace the cells instead of adding to
	 * them. The list size sets each cell's share, and an empty list leaves only the padded
	 * background.
	 */
	public void setData(final List<AppDetailRes.SignRewardItem> m_data) {
		this.m_data = m_data;
		removeAllViews();
		int count = m_data.size();
		for (int i = 0; i < count; i++) {
			addView(createItemView(m_data.get(i), count, i));
		}
	}
}
