/*
 * Confirms an order for one item. The item's pid and the order type come from the intent. Each
 * resume calls initData, which fetches the order data, with a progress view on the first load and
 * without one on later loads, so coming back from AddressActivity shows fresh address data.
 * onProcessData fills the views, the plus and minus buttons keep the count between 1 and 10, and
 * the order button sends name and phone, address and count. Type 11 calls tiXian and type 12 calls
 * yiyuanOrder.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.goods.GetConfirmOrderDataRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.GoodsService;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.jalredex.imgload.CZImageloadHelper;

public class ConfirmOrderActivity extends BaseActivity implements View.OnClickListener {
	private static final int GET_CONFIRM_ORDER_DATA = 73;
	private static final int YIYUAN_ORDER = 41;
	private int count = 1;
	private float totalmoney = 0.00f;
	/**
	 * Defaults to 11 when the intent has no type; any value other than 11 or 12 leaves the order
	 * result null.
	 */
	private int type = 11;
	private String pid;
	private GetConfirmOrderDataRes.ConfirmOrder m_data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_confirm_order);
		((TextView)findViewById(R.id.tv_title)).setText("确认订单");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		findViewById(R.id.tv_order).setOnClickListener(this);
		initView();
	}


	private void initView(){
		// Without a pid, initData never fetches and the screen stays unfilled.
		if(getIntent().hasExtra("pid")){
			pid = getIntent().getStringExtra("pid");
		}
		if(getIntent().hasExtra("type")){
			type = getIntent().getIntExtra("type", 11);
		}
		findViewById(R.id.tv_reduce).setOnClickListener(this);
		findViewById(R.id.tv_plus).setOnClickListener(this);
		findViewById(R.id.rl_address).setOnClickListener(this);
	}

	public void initView(GetConfirmOrderDataRes.ConfirmOrder data){
		this.m_data = data;
		CZImageloadHelper.displayImage((ImageView)findViewById(R.id.iv_item_image), data.iconurl);
		((TextView)findViewById(R.id.tv_item_name)).setText(data.name);
		((TextView)findViewById(R.id.tv_item_money)).setText("￥"+data.permoney+"元");
		((TextView)findViewById(R.id.tv_count)).setText("X"+count);
		((TextView)findViewById(R.id.tv_add_count)).setText(count+"");
		((TextView)findViewById(R.id.tv_totalmoney)).setText(data.permoney*count+"");
		if(data.address != null){
			findViewById(R.id.ll_address_address).setVisibility(View.VISIBLE);
			((TextView)findViewById(R.id.tv_address_name)).setText("收货人："+data.address.name+"  "+data.address.phonenumber);
			((TextView)findViewById(R.id.tv_address_address)).setText(data.address.address);
		}else{
			findViewById(R.id.ll_address_address).setVisibility(View.GONE);
			((TextView)findViewById(R.id.tv_address_name)).setText("请点击填写收货信息");
		}
	}

	public void initData() {
		if(!Utils.isNull(pid)){
			if(m_data==null){
				// The first load uses connection; once m_data is set, later resumes use
				// connHideProgress.
				connection(GET_CONFIRM_ORDER_DATA);
			}else{
				connHideProgress(GET_CONFIRM_ORDER_DATA);
			}
		}
	}

	@Override
	public Object onConnection(int action, Object... params)throws BaseException {
		Response result = null;
		switch (action) {
		case GET_CONFIRM_ORDER_DATA:
			GoodsService goodsService = new GoodsService();
			result = goodsService.getConfirmOrderData(pid);
			break;
		case YIYUAN_ORDER:
			UserService userService = new UserService();
			if(type==11){
				// params come from the order button in the order (name and phone, address, count),
				// so params[1] is the address text and params[0] the name and phone; the count is
				// parsed back from its string form.
				result = userService.tiXian(params[1]+"", params[0]+"", pid, Integer.parseInt(params[2]+""));
			}else if(type==12){
				result = userService.yiyuanOrder(params[1]+"", params[0]+"", pid, Integer.parseInt(params[2]+""));
			}
			break;
		}
		return result;
	}

	@Override
	public void onProcessData(int action, Object data) {
		// The loading view is hidden for both actions before the result is checked.
		showLoddingView(false);
		if(action == GET_CONFIRM_ORDER_DATA){
			Response result = (Response) data;
			if (Utils.isNull(result) || !result.isSuccess) {
				showEmptyViewErrorData();
				return;
			}
			GetConfirmOrderDataRes myData = (GetConfirmOrderDataRes) result.obj;
			// Flag 0 fills the views, flag 9 shows the server's message, and any other flag shows
			// the error view.
			if(myData.flag==0){
				initView(myData.data);
			}else if(myData.flag==9){
				ToastUtil.show(this,myData.msg);
			}else{
				showEmptyViewErrorData();
			}

		}else if(action==YIYUAN_ORDER){
			// The order button was greyed and disabled when the order was sent, so it is restored
			// before the result is checked.
			findViewById(R.id.tv_order).setBackgroundResource(R.drawable.selector_mystyle_btn);
			findViewById(R.id.tv_order).setEnabled(true);
			Response result = (Response) data;
			if (Utils.isNull(result) || !result.isSuccess) {
				ToastUtil.show(this,"系统出错，请稍后再试");
				return;
			}

			BaseBean myData = (BaseBean) result.obj;
			// Only flag 0 closes the screen; flag 9 shows the server's message and any other flag
			// shows a generic error, leaving the user able to retry.
			if(myData.flag==0){
				ToastUtil.show(this,"订单提交成功");
				this.finish();
			}else if(myData.flag==9){
				ToastUtil.show(this,myData.msg);
			}else{
				ToastUtil.show(this,"系统出错，请稍后再试");
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_title_back:
			this.finish();
			break;
		case R.id.tv_reduce:
			// Does nothing before the data loads or when the count is already 1.
			if(count>1 && m_data != null){
				count--;
				totalmoney = m_data.permoney*count;
				((TextView)findViewById(R.id.tv_count)).setText("X"+count);
				((TextView)findViewById(R.id.tv_add_count)).setText(count+"");
				((TextView)findViewById(R.id.tv_totalmoney)).setText(totalmoney+"");
			}
			break;
		case R.id.tv_plus:
			// 限制10份
			if(count<10 && m_data != null){
				count++;
				totalmoney = m_data.permoney*count;
				((TextView)findViewById(R.id.tv_count)).setText("X"+count);
				((TextView)findViewById(R.id.tv_add_count)).setText(count+"");
				((TextView)findViewById(R.id.tv_totalmoney)).setText(totalmoney+"");
			}
			break;
		case R.id.rl_address:
			Intent intentAddress = new Intent(ConfirmOrderActivity.this, AddressActivity.class);
			startActivity(intentAddress);
			break;
		case R.id.tv_order:
			// Requires loaded data with a non-empty address and phone number. The button is
			// disabled until the reply arrives, so a second tap cannot send a duplicate order.
			if(m_data != null && m_data.address!=null && !Utils.isNull(m_data.address.address) && !Utils.isNull(m_data.address.phonenumber)){
				v.setBackgroundResource(R.drawable.bg_gray);
				v.setEnabled(false);
				connHideProgress(YIYUAN_ORDER, m_data.address.name+" "+m_data.address.phonenumber,m_data.address.address, count);
			}else{
				ToastUtil.show(this, "请先填写收货信息");
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		initData();
	}
}
