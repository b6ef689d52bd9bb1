/*
 * Inflates layout_vip_head and loads the same four local drawables as the VIP header in the myvip
 * package. It has no grade grid, and it writes nothing from the record into the views: initData
 * only stores the record. Clicks and requests are not handled.
 */
package com.norrator.ksp.view.shoutu;

import android.content.Context;
import android.view.View;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.user.MyVipRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.BaseView;

public class MyVipHeadView extends BaseView implements View.OnClickListener {

	private Context context;

	public MyVipHeadView(Context context) {
		super(context, R.layout.layout_vip_head);
		this.context = context;
		initView();
	}

	private void initView() {

		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_bg_vip_circle), R.drawable.bg_vip_circle);
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_tudi), R.drawable.ic_tudi);
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_tusun), R.drawable.ic_tusun);
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_shoutu), R.drawable.ic_shoutu);
	}

	/**
	 * Holds the record from initData and is null until initData is called.
	 */
	private MyVipRes.MyVip m_data;

	public void initData(MyVipRes.MyVip data) {

		m_data = data;

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

	@Override
	public void onCreate() {
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		switch (action) {

		}
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}

}
