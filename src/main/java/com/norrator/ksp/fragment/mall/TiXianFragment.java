/*
 * Loads a list of selectable products on every resume (action 40), shows it in a grid with the
 * first item selected, and sends the entered account, name and selected product id as action 41.
 * productid is the state shared between these steps: the first load sets it, grid taps change it
 * and the submit click reads it. Each result is handled in onProcessData, and action 41 always
 * ends in a dialog. A second button opens TixianHistoryActivity.
 */
package com.norrator.ksp.fragment.mall;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.activitys.TixianHistoryActivity;
import com.norrator.ksp.adapter.MyZFBListAdapter;
import com.norrator.ksp.base.BaseBBGFragment;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.bean.user.ZFBListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.ExpandGridView;
import com.norrator.ksp.view.widget.dialog.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class TiXianFragment extends BaseBBGFragment implements View.OnClickListener {
	
	private MyZFBListAdapter adapter;
	/**
	 * Id of the selected product. It is null until a list has loaded, and it is sent as the third
	 * argument of action 41.
	 */
	private String productid;
	/**
	 * Starts empty, so grid taps before the first load do nothing. initView replaces it with the
	 * list from the response.
	 */
	private List<ZFBListRes.ZFBProduct> m_data = new ArrayList<ZFBListRes.ZFBProduct>();

	@Override
	public int getLayoutId() {
		return R.layout.layout_ft_tixian;
	}

	@Override
	public void initUI() {
		findViewById(R.id.tv_tixian).setOnClickListener(this);
		findViewById(R.id.tv_tixian_history).setOnClickListener(this);
		
		RecycleBitmap.loadLocalDrawable(mContext, findViewById(R.id.iv_warring), R.drawable.ic_warring);
		ExpandGridView gridView = (ExpandGridView) findViewById(R.id.gv_tixian);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				MyLog.error(getClass(), "店家啦："+position);
				if (m_data.size() > 0 ) {
					// Marks exactly one item selected. With three items and position 1 the flags
					// become false, true, false.
					for(int i = 0;i < m_data.size(); i++){
						if (i == position) {
							m_data.get(i).isselect = true;
						}else {
							m_data.get(i).isselect = false;
						}
					}
					productid = m_data.get(position).productid;
					adapter.setData(m_data);
				}
			}
		});
		adapter = new MyZFBListAdapter(mContext);
		gridView.setAdapter(adapter);
	}
	
	/**
	 * The list must not be empty because index 0 is read. onProcessData checks this before
	 * calling.
	 */
	public void initView(List<ZFBListRes.ZFBProduct> m_data) {
		m_data.get(0).isselect = true;
		productid = m_data.get(0).productid;
		this.m_data = m_data;
		adapter.setData(m_data);
		
		UserInfo userInfo = UserInfoManager.getInstance(BaseApplication.getInstance()).getUserInfo();
		if (userInfo != null) {
		}
	}

	public void initData() {
		// Runs on each resume, so the list and selection are fetched again and the first item is
		// selected again.
		connHideProgress(40);
	}

	@Override
	public Object onConnection(int action, Object... params) throws BaseException {
		Response response = null;
		switch (action) {
		case 40:
			UserService userService = new UserService();
			response = userService.getZFBlist(6);
			break;
		case 41:
			UserService us = new UserService();
			// Each argument is turned into a string by concatenation, in the order account, name,
			// product id.
			response = us.tiXian(""+params[0], ""+params[1], ""+params[2], 1);
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		// The loading view is turned off before the result is examined.
		if (action == 40) {
			showLoddingView(false);
			Response resp = (Response) data;
			// A null or failed response, or an empty list, leaves the list and description as they were.
			if (!Utils.isNull(resp) && resp.isSuccess) {
				ZFBListRes myData = (ZFBListRes) resp.obj;
				if (myData.data != null && !myData.data.isEmpty()) {
					initView(myData.data);

					((TextView) findViewById(R.id.tv_tixiandesc))
							.setText(myData.tixiandesc);
				}
			}
		} else if (action == 41) {
			showLoddingView(false);
			String dialog = "";
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData = (BaseBean) resp.obj;
				// A successful response can still carry a flag other than 0, and then the message
				// from the server is shown.
				if (myData.flag == 0) {
					dialog = "提交成功，审核通过后可到账";
				} else {
					dialog = myData.msg;
				}
			} else {
				dialog = "提交订单错误，请稍后再试";
			}

			// If the dialog cannot be shown, the exception is printed and not passed on.
			try {
				DialogUtil.showDialog(mContext, dialog, "确定", null, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MyLog.error(getClass(), "提现onresume");
		initData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_tixian:
			String dialog = "";
			String zfbaccunt = ((EditText) findViewById(R.id.et_zhifubaoaccount))
					.getText().toString().trim();
			String zfbname = ((EditText) findViewById(R.id.et_zhifubaoname))
					.getText().toString().trim();

			// The checks run in order: account, then name, then product id. Only the first failure
			// produces a message, and the request is sent only when all three pass.
			if (zfbaccunt.equals("")) {
				dialog = "支付宝账号不能为空";
			} else if (zfbname.equals("")) {
				dialog = "姓名不能为空";
			} else if (Utils.isNull(productid)) {
				dialog = "提交订单错误，请稍后再试";
			} else {
				// Both fields are trimmed before the check, so a field holding only spaces counts
				// as empty.
				connection(41, zfbaccunt, zfbname, productid);
			}

			if (!Utils.isNull(dialog)) {
				try {
					DialogUtil.showDialog(mContext, dialog, "确定", null, null,
							null);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		case R.id.tv_tixian_history:
			Intent tixianHistoryintent = new Intent(mContext,TixianHistoryActivity.class);
			startActivity(tixianHistoryintent);
			break;
		}
	}
}
