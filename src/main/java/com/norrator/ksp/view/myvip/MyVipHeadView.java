/*
 * Header of the VIP page. The constructor inflates layout_vip_head, loads four fixed local
 * drawables through RecycleBitmap and attaches a MyVipGradeLineAdapter to the gv_myvip grid. After
 * that, initData takes a MyVip record and fills the screen from it. It passes the grade to the
 * adapter and sets the grade text, the next-grade hint, the privilege title and the tudi, tusun
 * and shoutu reward labels. Clicks and requests are not handled.
 */
package com.norrator.ksp.view.myvip;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyVipGradeLineAdapter;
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
		// The grid is set up last in construction, so gradeLineAdapter already exists when
		// initData calls setData on it.
		initGrideview();
	}

	private void initGrideview() {
		GridView gv_myvip = (GridView) findViewById(R.id.gv_myvip);
		gradeLineAdapter = new MyVipGradeLineAdapter(mContext);
		gv_myvip.setAdapter(gradeLineAdapter);
	}

	/**
	 * Holds the record from the most recent initData call and is null before the first call.
	 */
	private MyVipRes.MyVip m_data;

	/**
	 * Needs a non-null data, because every field is read from it. Needs the constructor to have
	 * run, because it uses gradeLineAdapter.
	 */
	public void initData(MyVipRes.MyVip data) {

		m_data = data;
		// The grade is turned into text by appending it to an empty string. For example, with
		// vipgrade 3 and leftmoney 50 the hint names 50 元 and vip4. With vipgrade 10 the hint view
		// is hidden instead, and its text is not updated.
		gradeLineAdapter.setData(m_data.vipgrade);
		((TextView) findViewById(R.id.tv_vip_grade)).setText(m_data.vipgrade + "");
		// grade 10 is the top level, so there is no next grade to show
		if (m_data.vipgrade == 10) {
			((TextView) findViewById(R.id.tv_next_vip_grade)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.tv_next_vip_grade)).setText("再赚取任务佣金" + m_data.leftmoney + "元即可升级为vip" + (m_data.vipgrade + 1));
		}
		((TextView) findViewById(R.id.tv_vip_right)).setText("vip" + m_data.vipgrade + "等级特权");
		((TextView) findViewById(R.id.tv_vip_tudi_reward)).setText("徒弟奖励" + m_data.tudiscale);
		((TextView) findViewById(R.id.tv_vip_tusun_reward)).setText("徒孙奖励" + m_data.tusunscale);
		((TextView) findViewById(R.id.tv_vip_tudi_reward_desc)).setText("获得徒弟收入的" + m_data.tudiscale);
		((TextView) findViewById(R.id.tv_vip_tusun_reward_desc)).setText("获得徒孙收入的" + m_data.tusunscale);
		((TextView) findViewById(R.id.tv_vip_shoutu_reward)).setText("收徒奖励" + m_data.apprenticeprice + "元");
		((TextView) findViewById(R.id.tv_vip_shoutu_reward_desc)).setText("收取一个徒弟奖励" + m_data.apprenticeprice + "元");
	}

	/**
	 * Assigned in initGrideview during construction. It is declared here, after the methods that
	 * use it.
	 */
	private MyVipGradeLineAdapter gradeLineAdapter;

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
		// No action codes are handled, so every request returns null.
		switch (action) {

		}
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
	}

}
