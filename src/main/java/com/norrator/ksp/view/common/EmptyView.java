package com.norrator.ksp.view.common;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.view.utils.MyColors;

/**
 * Full-size empty/error overlay of the base pages: a centred block (R.id.ll_empty_nodata) with an
 * icon (R.id.icon), a message (R.id.msg) and a retry button (R.id.btn). The base classes fill
 * the three views and hide or show the block.
 */
public class EmptyView extends FrameLayout {

	public EmptyView(Context context) {
		super(context);
		init();
	}

	public EmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setBackgroundColor(MyColors.BG_GRAY);
		// The overlay takes all touches so the content below it cannot be used.
		setClickable(true);
		int pad = dp(10);

		LinearLayout block = new LinearLayout(getContext());
		block.setId(R.id.ll_empty_nodata);
		block.setOrientation(LinearLayout.VERTICAL);
		block.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(block, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		ImageView icon = new ImageView(getContext());
		icon.setId(R.id.icon);
		block.addView(icon, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		TextView msg = new TextView(getContext());
		msg.setId(R.id.msg);
		msg.setTextColor(MyColors.WORD_75);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		msg.setGravity(Gravity.CENTER);
		LinearLayout.LayoutParams msgParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		msgParams.topMargin = pad;
		block.addView(msg, msgParams);

		Button btn = new Button(getContext());
		btn.setId(R.id.btn);
		btn.setTextColor(0xffffffff);
		btn.setBackgroundColor(MyColors.BTN_GREEN);
		btn.setPadding(pad * 3, pad, pad * 3, pad);
		LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		btnParams.topMargin = pad * 2;
		block.addView(btn, btnParams);
	}

	private int dp(float value) {
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}
}
