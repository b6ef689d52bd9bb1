/*
 * Screen for submitting either a withdrawal or a phone-credit exchange, chosen by the intent's
 * type extra. The type relabels the two input fields and is also sent when the product list is
 * fetched. On each resume the screen requests that list and shows it in a grid with the first
 * entry preselected, then tracks the productid of whichever entry is tapped. Submitting checks
 * both fields and the selected productid, then sends account, name and productid through
 * onConnection, and onProcessData turns the server's answer into a dialog. type and productid are
 * shared state read by both the fetch and the submit.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.adapter.MyZFBListAdapter;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.ZFBListRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.RecycleBitmap;
import com.norrator.ksp.view.widget.ExpandGridView;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.jalredex.imgload.CZImageloadHelper;

import java.util.ArrayList;
import java.util.List;

public class TixianActivity extends BaseActivity implements View.OnClickListener{
   
	/**
	 * Products shown in the grid. initView(List) replaces the whole list, and a tap changes it in
	 * place because each item carries its own isselect flag.
	 */
	private List<ZFBListRes.ZFBProduct> m_data = new ArrayList<ZFBListRes.ZFBProduct>();
	private MyZFBListAdapter adapter;
	/**
	 * productid of the currently selected grid entry. It stays null until a list arrives, and
	 * onClick refuses to submit while it is null or empty.
	 */
	private String productid;
	// 6=支付宝提现，36=话费兑换
	private int type = 6;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_ft_tixian);
		((TextView) findViewById(R.id.tv_title)).setText("提现");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		initView();
	}

	private void initView() {
		// 6=支付宝提现，36=话费兑换
		if (getIntent().hasExtra("type")) {
			// The fallback 6 is only used if the key exists with a non-int value. A type other
			// than 6 or 36 keeps the layout's own labels but is still passed to getZFBlist.
			type = getIntent().getIntExtra("type", 6);
		}
		if (type == 6) {
			((TextView) findViewById(R.id.tv_title)).setText("支付宝提现");
			((TextView) findViewById(R.id.tv_tixian)).setText("立即提现");
			((TextView) findViewById(R.id.tv_zhifubaoaccount)).setText("支付宝账号");
			((TextView) findViewById(R.id.tv_zhifubaoname)).setText("收款人姓名");
			((EditText) findViewById(R.id.et_zhifubaoaccount)).setHint("请输入您的支付宝号码");
			((EditText) findViewById(R.id.et_zhifubaoname)).setHint("账号对应的认证姓名");
		} else if (type == 36) {
			((TextView) findViewById(R.id.tv_title)).setText("话费兑换");
			((TextView) findViewById(R.id.tv_tixian)).setText("立即兑换");
			((TextView) findViewById(R.id.tv_zhifubaoaccount)).setText("手机号码");
			((TextView) findViewById(R.id.tv_zhifubaoname)).setText("再次输入手机号码");
			((EditText) findViewById(R.id.et_zhifubaoaccount)).setHint("输入您的手机号码");
			((EditText) findViewById(R.id.et_zhifubaoname)).setHint("输入您的手机号码");
		}
		findViewById(R.id.tv_tixian).setOnClickListener(this);
		findViewById(R.id.tv_tixian_history).setOnClickListener(this);
		RecycleBitmap.loadLocalDrawable(this,
				findViewById(R.id.iv_warring), R.drawable.ic_warring);
		ExpandGridView gridView = (ExpandGridView) findViewById(R.id.gv_tixian);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 刷新Adapter
				MyLog.error(getClass(), "店家啦："+position);
				// Marks exactly one item as selected. For position 2 in a list of 4, items 0, 1
				// and 3 get isselect false and item 2 gets true. The same list is then handed back
				// through setData.
				if (m_data.size() > 0) {

					for (int i = 0; i < m_data.size(); i++) {
						if (i == position) {
							m_data.get(i).isselect = true;
						} else {
							m_data.get(i).isselect = false;
						}
					}
					productid = m_data.get(position).productid;
					adapter.setData(m_data);
				}

			}

		});
		// The adapter is created empty. initView(List) fills it once the fetch succeeds.
		adapter = new MyZFBListAdapter(this);
		gridView.setAdapter(adapter);
	}
	
	
	/**
	 * dataList must be non-empty, because item 0 is read unconditionally; the only caller in this
	 * class checks that. Preselecting item 0 and copying its productid lets the user submit
	 * without tapping the grid.
	 */
	public void initView(List<ZFBListRes.ZFBProduct> dataList) {
		dataList.get(0).isselect = true;
		productid = dataList.get(0).productid;
		m_data = dataList;
		adapter.setData(m_data);
		UserInfoManager userInfoManager = UserInfoManager
				.getInstance(BaseApplication.getInstance());
		if (userInfoManager.getUserInfo() == null) {
			
		}

	}

	/**
	 * Runs from onResume, so action 40 is requested again each time the screen returns. Both
	 * branches name action 40; which one runs depends only on whether m_data is null.
	 */
	public void initData() {
		if (m_data == null) {
			connection(40);
		} else {
			connHideProgress(40);
		}
	}

	@Override
	public Object onConnection(int action, Object... params)
			throws BaseException {
		Response response = null;
		switch (action) {
		case 40:
			UserService us = new UserService();
			// type decides which product list the server returns, so initView must read it from
			// the intent before the first fetch in onResume.
			response = us.getZFBlist(type);
			break;
		case 41:
			UserService us2 = new UserService();
			// params arrive in the order onClick passes them: account, name, productid. Each is
			// turned into a String by concatenation, so a null would become the text null.
			response = us2.tiXian(params[0] + "", params[1] + "",
					params[2] + "", 1);
			break;
		}
		return response;
	}

	@Override
	public void onProcessData(int action, Object data) {
		showLoddingView(false);
		switch (action) {
		case 40:
			Response resp = (Response) data;
			if (!Utils.isNull(resp) && resp.isSuccess) {
				ZFBListRes myData = (ZFBListRes) resp.obj;
				// The description and head image are only updated when a non-empty product list is returned.
				if (myData.data != null && !myData.data.isEmpty()) {
					initView(myData.data);
					((TextView) findViewById(R.id.tv_tixiandesc))
							.setText(myData.tixiandesc);
					CZImageloadHelper.displayImage(
							((ImageView) findViewById(R.id.iv_tixian_head)),
							myData.headimgurl);
				}
			}
			break;

		case 41:
			showLoddingView(false);
			resp = (Response) data;
			String msg = "";
			if (!Utils.isNull(resp) && resp.isSuccess) {
				BaseBean myData = (BaseBean) resp.obj;
				// flag 0 means the server accepted the request, and any other flag shows the
				// server's own msg. A missing or unsuccessful response falls through to the fixed
				// retry message.
				if (myData.flag == 0) {
					msg = "提交成功，审核通过后可到账";
				} else {
					msg = myData.msg;
				}
			} else {
				msg = "提交订单错误，请稍后再试";
			}
			// Any exception thrown while showing the dialog is printed and swallowed, so the user
			// gets no feedback in that case.
			try {
				DialogUtil.showDialog(TixianActivity.this, msg, "确定", null,
						null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			finish();
			break;

		case R.id.tv_tixian:
			// 检测是否填写完整
			String zhifubaoaccount = ((EditText) findViewById(R.id.et_zhifubaoaccount))
					.getText().toString().trim();
			String zhifubaoname = ((EditText) findViewById(R.id.et_zhifubaoname))
					.getText().toString().trim();
			// Both values were trimmed above, so surrounding spaces never reach this check or the
			// request.
			if (Utils.isNull(zhifubaoname) || Utils.isNull(zhifubaoaccount)) {
				ToastUtil.show(TixianActivity.this, "请填写完整");
				return;
			}else {
				if (Utils.isNull(productid)) {
					ToastUtil.show(TixianActivity.this, "提交订单错误，请稍后再试");
					return;
				}
				// Only phone-credit mode uses the second field as a confirmation of the first. In
				// withdrawal mode the two fields hold different data and are not compared.
				if (type==36) {
					if (!zhifubaoname.equals(zhifubaoaccount)) {
						ToastUtil.show(TixianActivity.this, "两次输入的手机号码不一致，请重新输入");
						return;
					}
				}
				// Action 41 is handled in onConnection, which passes these three values to tiXian
				// in this order.
				connection(41, zhifubaoaccount, zhifubaoname, productid);
			}
			break;
		case R.id.tv_tixian_history:
			Intent  tixianHistoryintent = new Intent(TixianActivity.this, TixianHistoryActivity.class);
			startActivity(tixianHistoryintent);
			break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
	
}
