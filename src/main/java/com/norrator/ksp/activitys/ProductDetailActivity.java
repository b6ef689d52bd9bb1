/*
 * Shows one mall product, identified by the pid extra, and lets the user go on to order it.
 * initData sends action 18 only when a pid is present. onConnection fetches the detail through
 * MallService, and onProcessData passes a successful reply to initView, which fills the fields and
 * keeps the data in m_data.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.mall.ProductDetailRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.MallService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;

public class ProductDetailActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Stays null when the launching Intent has no pid extra; in that case nothing is requested and
	 * the fields keep their layout values.
	 */
	private String pid;
	private ProductDetailRes.ProductDetail m_data;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_product_detail);
		((TextView) findViewById(R.id.tv_title)).setText("商品详情");
		findViewById(R.id.ll_title_back).setOnClickListener(this);
		if (getIntent().hasExtra("pid")) {
			pid = getIntent().getStringExtra("pid");
		}
		initData();
	}

	private void initView(ProductDetailRes.ProductDetail data) {
		m_data = data;
		// The buy button gets its listener only after a detail has loaded, so it does nothing
		// before then.
		findViewById(R.id.tv_buy).setOnClickListener(this);
		// The default head drawable is given to the loader as the placeholder for imageurl.
		ImageLoaderHelper.displayImage(R.drawable.bg_head_deafault, (ImageView) findViewById(R.id.iv_product_detail_image), data.imageurl);
		((TextView)findViewById(R.id.tv_product_name)).setText(data.name);
		((TextView)findViewById(R.id.tv_product_money)).setText(data.money + "");
		((TextView)findViewById(R.id.tv_product_leftcount)).setText(data.leftcount + "");
		((TextView)findViewById(R.id.tv_product_changecount)).setText("已兑换" + data.changecount + "份");
		((TextView)findViewById(R.id.tv_product_description)).setText(data.description);
		((TextView)findViewById(R.id.tv_product_notice)).setText(data.notice);
	}

	public void initData() {
		if (!Utils.isNull(pid)) {
			connection(18);
		}
	}

	@Override
	public Object onConnection(int action, Object... values)
			throws BaseException {
		Response res = null;
		switch (action) {
		case 18: {
			MallService ms = new MallService();
			res = ms.getProductDetail(pid);
		}
			break;
		}
		return res;
	}

	@Override
	public void onProcessData(int action, Object date) {
		if (action == 18) {
			showLoddingView(false);
			Response res = (Response) date;
			// A null or failed Response shows the error view instead of filling the fields.
			if (!Utils.isNull(res) && res.isSuccess) {
				ProductDetailRes myData = (ProductDetailRes) res.obj;
				initView(myData.data);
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

		case R.id.tv_buy:
			// m_data is non-null only after a successful load, so the order screen cannot open
			// without a product.
			if (m_data != null) {
				Intent intent = new Intent(this, ConfirmOrderActivity.class);
				intent.putExtra("pid", pid);
				intent.putExtra("type", 11);
				startActivity(intent);
				// The pid and the type value 11 go to ConfirmOrderActivity, and this screen
				// closes, so pressing back skips it.
				finish();
			}
			break;
		default:
			break;
		}
	}
}
