/*
 * One row of the red-packet list. initData binds a HongbaoItem: it shows the amount and a status
 * label and styles the tv_receive button. onClick reads the same status to choose the action.
 * Status 3 calls connection with request 28 and the hongbaoid, and the case 28 branches in
 * onConnection and onProcessData call UserService.receiveHongbao and report the outcome. Other
 * statuses above 1 open HongbaoDetailActivity. The m_data field carries the item from binding to
 * clicks and to result handling.
 */
package com.norrator.ksp.view.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.HongbaoDetailActivity;
import com.norrator.ksp.common.ObServerManager;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.share.HongbaoListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.utils.notification.MyNotificationUtils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class HongbaoItemView extends BaseView implements View.OnClickListener {

	private Context context;

	public HongbaoItemView(Context context) {
		super(context, R.layout.item_ft_share);

		this.context = context;
		initView();
	}

	private void initView() {
		findViewById(R.id.tv_receive).setOnClickListener(this);

		// The background is set once here. Everything that depends on the item is applied in
		// initData.
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_bg_hongbao), R.drawable.bg_hongbao);
	}

	/**
	 * The item last passed to initData. It is null before that, and clicks are ignored while it is
	 * null.
	 */
	private HongbaoListRes.HongbaoItem m_data;

	public void initData(HongbaoListRes.HongbaoItem data) {
		m_data = data;
		((TextView) findViewById(R.id.tv_item_hongbao_money)).setText("￥" + data.money);

		TextView tv_item_hongbao_status = (TextView) findViewById(R.id.tv_item_hongbao_status);
		TextView tv_receive = (TextView) findViewById(R.id.tv_receive);
		// Statuses 1 to 4 each set their own label. Any other value leaves whatever text the
		// status view already had.
		switch (m_data.status) {

		case 1:
			tv_item_hongbao_status.setText("未激活");
			break;
		case 2:
			tv_item_hongbao_status.setText("进行中");
			break;
		case 3:
			tv_item_hongbao_status.setText("拆红包");
			break;
		case 4:
			tv_item_hongbao_status.setText("已完成");
			break;
		default:
			break;

		}
		// Statuses 2, 3 and 4 get the red background with yellow_f2c6 text. Status 1, or any lower
		// value, gets the gray background with white text.
		if (m_data.status > 1) {
			RecycleBitmap.loadLocalDrawable(context, findViewById(R.id.tv_receive), R.drawable.bg_bt_red_circle);
			((TextView) findViewById(R.id.tv_receive)).setTextColor(getResources().getColor(R.color.yellow_f2c6));
		} else {
			RecycleBitmap.loadLocalDrawable(context, findViewById(R.id.tv_receive), R.drawable.bg_btn_gray);
			((TextView) findViewById(R.id.tv_receive)).setTextColor(getResources().getColor(R.color.white));
		}

		// Only status 3 gets the first button text. Every other status, including 1, gets the
		// second text.
		if (m_data.status == 3) {
			((TextView) findViewById(R.id.tv_receive)).setText("立即领取");
		} else {
			((TextView) findViewById(R.id.tv_receive)).setText("立即邀请");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_receive:
			// A tap before initData has bound an item does nothing.
			if (m_data != null) {
				// Status 1 or lower ignores the tap, which matches the gray styling set in
				// initData.
				if (m_data.status > 1) {
					if (m_data.status == 3) {
						// request 28: receive the red packet
						connection(28, m_data.hongbaoid);
					} else {
						Intent intent = new Intent(context, HongbaoDetailActivity.class);
						// Numbers are appended to an empty string, so all four extras are put as
						// Strings.
						intent.putExtra("money", m_data.money + "");
						intent.putExtra("shareurl", m_data.shareurl);
						intent.putExtra("totalcount", m_data.totalcount + "");
						intent.putExtra("hascount", m_data.hascount + "");
						// Starts the activity through the context field passed to the constructor.
						context.startActivity(intent);
					}
				}

			}
			break;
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
		case 28:
			// Turns the packet id into a string and returns the service's Response as the result
			// for action 28.
			UserService us = new UserService();
			Response resp = us.receiveHongbao(params[0] + "");
			return resp;
		}
		return null;
	}

	@Override
	public void onProcessData(int action, Object data) {
		// The loading view is hidden before the result is checked, so it is cleared on success and
		// failure alike.
		showLoddingView(false);
		switch (action) {
		case 28:
			Response resp = (Response) data;
			// A null response, or isSuccess false, shows the generic failure toast. Otherwise a
			// flag of 0 in the body means success, and any other flag shows the body's msg.
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData = (BaseBean) resp.obj;
				if (myData.flag == 0) {
					ToastUtil.show(mContext, "领取成功");
					// Posts an income notification that uses the money of the item currently held
					// in m_data.
					MyNotificationUtils.notifaIncome(mContext, m_data.money + "");
					// message 1009 asks observers to refresh the income
					ObServerManager.getInstance(mContext).sendMessageBroadcast(1009, null);
				} else {
					ToastUtil.show(mContext, myData.msg);
				}
			} else {
				ToastUtil.show(mContext, "领取失败");
			}
			break;
		}
	}
}
