/*
 * Bottom section of the VIP page, built from layout_my_vip_bottom, where the tv_goto view is the
 * only control with a listener and tapping it opens TiyanActivity. The request hooks inherited
 * from BaseView are left empty, so this view sends no requests.
 */
package com.norrator.ksp.view.myvip;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.TiyanActivity;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.view.BaseView;

public class MyVipBottomView extends BaseView implements View.OnClickListener {

	private Context context;

	public MyVipBottomView(Context context) {
		super(context, R.layout.layout_my_vip_bottom);
		this.context = context;
		initView();
	}

	private void initView() {
		// The listener is attached once, at construction, and onClick tells views apart by id.
		findViewById(R.id.tv_goto).setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_goto:
			// The intent is built from the inherited mContext, not from this class's own context
			// field.
			Intent intent = new Intent(mContext, TiyanActivity.class);
			startActivity(intent);
			break;
		}
	}

	@Override
	public void onCreate() {
	}

	@Override
	public Object onConnection(int requestId, Object... object) throws BaseException {
		return null;
	}

	@Override
	public void onProcessData(int requestId, Object object) {
	}

}
