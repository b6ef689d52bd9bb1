/*
 * Shows the details of one order, identified by the "orderid" extra. onCreate only reads the id,
 * and the fetch runs from onResume through initData, so the order is reloaded each time the page
 * returns to the foreground. Action 71 maps to UserService.getOrderDetail. onProcessData fills the
 * views on flag 0, toasts the server message on flag 9, and shows the error empty view in every
 * other case.
 */
package com.norrator.ksp.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.goods.GetOrderDetailRes;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;
import com.jalredex.imgload.CZImageloadHelper;

public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private String orderid;

    /**
     * Stays null until the first successful load. initData uses it to choose between a request
     * with the progress view and a silent one.
     */
    private GetOrderDetailRes.OrderDetail m_data = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);

        ((TextView) findViewById(R.id.tv_title)).setText("订单详情");

        findViewById(R.id.ll_title_back).setOnClickListener(this);
        initView();
    }

    private void initView() {
        // Without the extra, orderid stays null and initData never sends a request.
        if (getIntent().hasExtra("orderid")) {
            orderid = getIntent().getStringExtra("orderid");
        }
    }

    private void initView(GetOrderDetailRes.OrderDetail m_data) {
        // Stored before the views are filled, so every later resume reloads without showing the
        // progress view.
        this.m_data = m_data;
        ((TextView) findViewById(R.id.tv_order_detail_name)).setText(m_data.name);
        ((TextView) findViewById(R.id.tv_order_detail_orderdate)).setText(m_data.orderdate);
        ((TextView) findViewById(R.id.tv_order_detail_permoney)).setText("￥" + m_data.permoney);
        ((TextView) findViewById(R.id.tv_order_detail_count)).setText("X" + m_data.count);
        ((TextView) findViewById(R.id.tv_order_detail_orderdetail)).setText(m_data.orderdetail);
        ((TextView) findViewById(R.id.tv_order_detail_status)).setText(m_data.status);
        ((TextView) findViewById(R.id.tv_order_detail_totalmoney)).setText("￥" + m_data.totalmoney);
        CZImageloadHelper.displayImage((ImageView) findViewById(R.id.iv_order_detail), m_data.iconurl);
    }

    public void initData() {
        if (!Utils.isNull(orderid)) {
            // first load shows the progress view, later reloads refresh silently
            if (m_data == null) {
                connection(71, orderid);
            } else {
                connHideProgress(71, orderid);
            }
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;

        switch (action) {
        case 71:
            UserService us = new UserService();
            response = us.getOrderDetail("" + params[0]);
            break;
        default:
            break;
        }

        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {
        // The loading view is hidden before the action and response are checked, so a failed load
        // does not leave it showing.
        showLoddingView(false);
        if (action == 71) {

            Response resp = (Response) data;
            if (!Utils.isNull(resp) && resp.isSuccess) {
                GetOrderDetailRes myData = (GetOrderDetailRes) resp.obj;

                // Flag 0 carries the order data; flag 9 leaves the current views and only shows
                // the server's message.
                if (myData.flag == 0) {
                    initView(myData.data);
                } else if (myData.flag == 9) {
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
        default:
            break;
        }
    }

    @Override
    protected void onResume() {
        // Loading here rather than in onCreate covers both the first display and returning from
        // another page.
        super.onResume();
        initData();
    }
}
