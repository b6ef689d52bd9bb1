/*
 * Lets the user view and edit a delivery address and submit it for an order. Each onResume calls
 * initData, which fetches the saved address with action 70; onProcessData then copies it into the
 * three text fields. Tapping submit checks that name, phone and address are all filled, disables
 * the button and sends action 62 with the order id. onProcessData re-enables the button and closes
 * the screen when the server reports flag 0.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.GetAddressRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.ChangeService;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.dialog.SimpleProgressDialog;
import com.norrator.ksp.view.widget.toast.ToastUtil;

/**
 * 编辑收货地址页面
 * 
 * @ClassName: AddressActivity
 */
public class AddressActivity extends BaseActivity implements View.OnClickListener {

	private GetAddressRes.Address m_data = null;
	/**
	 * Stays empty when the launching intent has no "orderid" extra, and is sent unchanged with
	 * every upload.
	 */
	private String orderid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_address);
		((TextView) findViewById(R.id.tv_title)).setText("收货地址");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		if (getIntent().hasExtra("orderid")) {
			orderid = getIntent().getStringExtra("orderid");
		}
		findViewById(R.id.tv_submit).setOnClickListener(this);
	}

	/**
	 * Stores the fetched address so later resumes use connHideProgress, then copies each non-empty
	 * value into its EditText. A null address or an empty value leaves the field as it is.
	 */
	private void initView(GetAddressRes.Address m_data) {
		this.m_data = m_data;
		if (!Utils.isNull(m_data)) {
			if (!Utils.isNull(m_data.name)) {
				((EditText) findViewById(R.id.et_name)).setText(m_data.name);
			}
			if (!Utils.isNull(m_data.phonenumber)) {
				((EditText) findViewById(R.id.et_phone))
						.setText(m_data.phonenumber);
			}
			if (!Utils.isNull(m_data.address)) {
				((EditText) findViewById(R.id.et_address))
						.setText(m_data.address);
			}
		}
	}

	public void initData() {
		if (m_data == null) {
			// The first load, before any address has arrived, goes through connection; later
			// resumes use connHideProgress.
			connection(70);
		} else {
			connHideProgress(70);
		}
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response;
		switch (action) {
		case 70:
			UserService us = new UserService();
			response = us.getAddress();
			break;
		case 62:
			// Shows a progress dialog for the upload; onProcessData dismisses it whatever the
			// result.
			SimpleProgressDialog.show(this);

			ChangeService cs = new ChangeService();
			// The params arrive in the order name, phone, address, as passed by onClick.
			response = cs.uploadAddress(orderid, params[0] + "", params[1] + "",
					params[2] + "");
			break;
		default:
			response = null;
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {

		// Runs for both actions, so the loading view and the progress dialog are cleared on every
		// result.
		showLoddingView(false);
		SimpleProgressDialog.dismiss();

		if (action == 70) {
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				GetAddressRes myData = (GetAddressRes) resp.obj;
				if (myData.flag == 0) {
					initView(myData.data);
				} else {
					showEmptyViewErrorData();
				}
			} else {
				showEmptyViewErrorData();
			}
		} else if (action == 62) {
			// The button is restored before the response is checked, so the user can submit again
			// after a failure.
			findViewById(R.id.tv_submit).setBackgroundResource(
					R.drawable.selector_mystyle_btn);
			findViewById(R.id.tv_submit).setEnabled(true);
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData = (BaseBean) resp.obj;
				if (myData.flag == 0) {
					ToastUtil.show(this, "修改收货地址成功");
					finish();
				} else if (myData.flag == 9) {
					// Flag 9 carries a server message, shown as a toast while the screen stays
					// open.
					ToastUtil.show(this, myData.msg);
				} else {
					showEmptyViewErrorData();
				}
			} else {
				showEmptyViewErrorData();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;
		case R.id.tv_submit:
			hideKeyboard();
			String name = ((EditText) findViewById(R.id.et_name)).getText()
					.toString();
			String phonenumber = ((EditText) findViewById(R.id.et_phone))
					.getText().toString();
			String address = ((EditText) findViewById(R.id.et_address))
					.getText().toString();
			// All three fields must be non-empty; otherwise only a prompt is shown and nothing is
			// sent.
			if (Utils.isNull(name) || Utils.isNull(phonenumber)
					|| Utils.isNull(address)) {
				ToastUtil.show(this, "请填写完整");
			} else {

				// 提交期间置灰并禁用按钮
				findViewById(R.id.tv_submit).setBackgroundResource(
						R.drawable.bg_circle_corner_gray);
				findViewById(R.id.tv_submit).setEnabled(false);

				connHideProgress(62, name, phonenumber, address);
			}
			break;

		default:
			break;
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
