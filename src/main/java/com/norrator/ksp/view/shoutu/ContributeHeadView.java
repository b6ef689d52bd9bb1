/*
 * Header of the tudi/tusun contribution list. The constructor loads a fixed top image. initData
 * picks a title from ctype and fills up to three slots from the first three beans in the list. A
 * slot's icon view is made visible only when the list has an entry at that position. Each filled
 * slot loads usericon through ImageLoaderHelper with bg_gray as the placeholder, and shows the
 * same bean's username and totaloffer. The count argument is shown only when at least one bean
 * exists.
 */
package com.norrator.ksp.view.shoutu;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.user.GetMyTudiDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.BaseView;

import java.util.List;

public class ContributeHeadView extends BaseView implements View.OnClickListener {

	private Context context;

	public ContributeHeadView(Context context) {
		super(context, R.layout.layout_contribute_head);
		this.context = context;
		initView();
	}

	private void initView() {
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_contribute_top), R.drawable.ic_contribute_top);
	}

	/**
	 * The list from the last initData call. Only its first three entries are read.
	 */
	private List<GetMyTudiDataRes.MyTudiBean> m_data;

	/**
	 * ctype 1 selects one title and any other value selects the other. data must be non-null,
	 * because size() is called on it.
	 */
	public void initData(List<GetMyTudiDataRes.MyTudiBean> data, int count, int ctype) {
		m_data = data;
		if (ctype == 1) {
			((TextView) findViewById(R.id.tv_head_title)).setText("我的徒弟");
		} else {
			((TextView) findViewById(R.id.tv_head_title)).setText("我的徒孙");
		}
		// With an empty list none of the blocks below run, so the count and all three slots keep
		// whatever the layout or an earlier call set. With two beans, slots 1 and 2 are filled and
		// slot 3 is left untouched.
		if (m_data.size() > 0) {
			findViewById(R.id.iv_usericon1).setVisibility(View.VISIBLE);
			((TextView) findViewById(R.id.tv_count)).setText(count + "");
			// The count shown comes from the count argument, not the list size: count 12 with a
			// three-item list shows 12.
			ImageLoaderHelper.displayImage(R.drawable.bg_gray, (ImageView) findViewById(R.id.iv_usericon1), m_data.get(0).usericon);
			((TextView) findViewById(R.id.tv_username1)).setText(m_data.get(0).username);
			((TextView) findViewById(R.id.tv_total_contribute1)).setText("累计贡献：" + m_data.get(0).totaloffer + "元");
		}
		if (m_data.size() > 1) {
			findViewById(R.id.iv_usericon2).setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(R.drawable.bg_gray, (ImageView) findViewById(R.id.iv_usericon2), m_data.get(1).usericon);
			((TextView) findViewById(R.id.tv_username2)).setText(m_data.get(1).username);
			((TextView) findViewById(R.id.tv_total_contribute2)).setText("累计贡献：" + m_data.get(1).totaloffer + "元");
		}
		// Entries at index 3 and beyond are never shown in this header.
		if (m_data.size() > 2) {
			findViewById(R.id.iv_usericon3).setVisibility(View.VISIBLE);
			ImageLoaderHelper.displayImage(R.drawable.bg_gray, (ImageView) findViewById(R.id.iv_usericon3), m_data.get(2).usericon);
			((TextView) findViewById(R.id.tv_username3)).setText(m_data.get(2).username);
			((TextView) findViewById(R.id.tv_total_contribute3)).setText("累计贡献：" + m_data.get(2).totaloffer + "元");
		}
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
		// No action codes are handled, so every request returns null.
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}

}
