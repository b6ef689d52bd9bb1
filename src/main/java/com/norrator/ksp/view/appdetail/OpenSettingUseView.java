/*
 * Shows the popu_setting_use layout with its background image, and its button calls
 * MyCheckUtils.openSettingUse. Only the single-argument constructor inflates and wires the layout.
 */
package com.norrator.ksp.view.appdetail;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.norrator.ksp.R;
import com.norrator.ksp.utils.ad.MyCheckUtils;
import com.norrator.ksp.utils.image.RecycleBitmap;

/**
 * 使用统计权限
 * 
 */
public class OpenSettingUseView extends FrameLayout implements View.OnClickListener {

	/**
	 * Adds no children and registers no listener; the layout is left empty.
	 */
	public OpenSettingUseView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	public OpenSettingUseView(final Context context) {
		super(context);
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.popu_setting_use, null);
		addView(view);
		initView();
	}

	private void initView() {
		// This view is the click listener, and onClick dispatches on the view id.
		findViewById(R.id.tv_setting_use).setOnClickListener(this);
		RecycleBitmap.loadLocalDrawable(getContext(),
				findViewById(R.id.iv_popu_setting_use),
				R.drawable.bg_set_use);
	}

	@Override
	public void onClick(final View v) {
		// Only tv_setting_use is registered here, so any other id falls to default and does
		// nothing.
		switch (v.getId()) {
		case R.id.tv_setting_use:
			MyCheckUtils.openSettingUse(getContext());
			break;

		default:
			break;
		}
	}
}
