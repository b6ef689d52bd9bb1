/*
 * Lets the user confirm an order for the product passed in the "productdetail" extra, choose a
 * quantity from 1 to 10, and submit it. initView fills the product views and picks which input
 * block to show by product type. onClick changes the count and total, checks the inputs, balance
 * and stock, then disables the order button and requests action 16. onConnection maps that action
 * to MallService.order. onProcessData closes the page on flag 0, offers registration through a
 * bottom popup on flag 12, and otherwise re-enables the button and shows a dialog.
 */
package com.norrator.ksp.activitys;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.base.BaseActivity;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.mall.ProductDetailRes;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.MallService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.MyLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.utils.image.ImageLoaderHelper;
import com.norrator.ksp.view.widget.dialog.DialogUtil;
import com.norrator.ksp.view.widget.popuwindow.DialogButtomPopuwindow;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class OrderActivity extends BaseActivity implements View.OnClickListener,
        DialogButtomPopuwindow.DialogButtomPopuListener {

    /**
     * Null unless the intent carried a product. The plus and order handlers check it, so without
     * it those buttons do nothing.
     */
    private ProductDetailRes.ProductDetail m_data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        ((TextView) findViewById(R.id.tv_title)).setText("确认订单");
        findViewById(R.id.ll_title_back).setOnClickListener(this);
        findViewById(R.id.tv_order).setOnClickListener(this);
        initView();
        initData();
    }

    private void initView() {
        // Without the extra, the product views keep their layout defaults and m_data stays null.
        if (getIntent().hasExtra("productdetail")) {
            initView((ProductDetailRes.ProductDetail) getIntent().getSerializableExtra("productdetail"));
        }
        findViewById(R.id.tv_reduce).setOnClickListener(this);
        findViewById(R.id.tv_plus).setOnClickListener(this);
    }

    public void initView(ProductDetailRes.ProductDetail m_data) {
        this.m_data = m_data;
        // Runs from onCreate, before any click has changed count, so the quantity shows 1 and the
        // total shows a single unit price.
        ImageLoaderHelper.displayImage(R.drawable.bg_gray, (ImageView) findViewById(R.id.iv_item_image),
                m_data.imageurl);
        ((TextView) findViewById(R.id.tv_item_name)).setText(m_data.name);
        ((TextView) findViewById(R.id.tv_item_money)).setText("￥" + m_data.money + "元");
        ((TextView) findViewById(R.id.tv_count)).setText("X1");
        ((TextView) findViewById(R.id.tv_add_count)).setText(count + "");
        ((TextView) findViewById(R.id.tv_totalmoney)).setText(m_data.money + "");
        // Product type 8 shows the ll_order_zhifubao account and name fields and hides the remark.
        // Every other type shows the remark instead, and the order click validates whichever block
        // is visible.
        if (m_data.producttype == 8) {
            findViewById(R.id.ll_order_zhifubao).setVisibility(View.VISIBLE);
            findViewById(R.id.ll_order_beizhu).setVisibility(View.GONE);
        } else {
            findViewById(R.id.ll_order_zhifubao).setVisibility(View.GONE);
            findViewById(R.id.ll_order_beizhu).setVisibility(View.VISIBLE);
        }
    }

    public void initData() {

    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        Response response = null;

        switch (action) {
        case 16:
            MallService ms = new MallService();
            // Each param is turned into a string. The count goes through a string and back to int.
            // The four values are pid, count, then either name and account for type 8, or the
            // remark and an empty string.
            response = ms.order("" + params[0], Integer.parseInt("" + params[1]), "" + params[2], "" + params[3]);
            break;
        default:
            break;
        }

        return response;
    }

    @Override
    public void onProcessData(int action, Object data) {

        // The order button was disabled before this request. Every path that does not finish the
        // page re-enables it so the user can retry.
        if (action == 16) {
            showLoddingView(false);
            Response resp = (Response) data;
            if (!Utils.isNull(resp) && resp.isSuccess) {
                BaseBean myData = (BaseBean) resp.obj;
                // The server message is toasted for every successful response. It uses the
                // application context so the toast can still show after finish closes the activity
                // on flag 0.
                ToastUtil.showLong(BaseApplication.getInstance(), myData.msg);
                if (myData.flag == 0) {
                    finish();
                } else {
                    // Flag 12 anchors the popup on tv_order, which is how onDialogButtomPopuClick
                    // later recognises it by that view's id.
                    if (myData.flag == 12) {
                        MyLog.error(getClass(), "未绑定手机号码");
                        DialogButtomPopuwindow popu = new DialogButtomPopuwindow(this, "请先绑定手机号码", false,
                                findViewById(R.id.tv_order));
                        popu.setDialogButtomClickListener(this);
                        popu.show();
                        findViewById(R.id.tv_order).setEnabled(true);
                    } else {
                        findViewById(R.id.tv_order).setEnabled(true);
                        // An exception while showing the dialog is only printed, leaving the toast
                        // and the re-enabled button as the feedback.
                        try {
                            DialogUtil.showDialog(this, myData.msg, "确定", null, null, null);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                findViewById(R.id.tv_order).setEnabled(true);
                try {
                    DialogUtil.showDialog(this, "提交订单失败，请稍后再试", "确定", null, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * count is the chosen quantity, kept between 1 and 10 by the reduce and plus handlers.
     * totalmoney is recalculated only on those clicks. Example: with money 20 and count 3,
     * totalmoney is 60.0, the quantity shows X3 and the total shows "60.0".
     */
    private int count = 1;
    private float totalmoney = 0L;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ll_title_back:
            finish();
            break;
        case R.id.tv_reduce:
            // count only goes above 1 after a plus click, and plus requires m_data, so m_data is
            // set whenever this branch runs.
            if (count > 1) {
                count--;
                totalmoney = m_data.money * count;
                ((TextView) findViewById(R.id.tv_count)).setText("X" + count);
                ((TextView) findViewById(R.id.tv_add_count)).setText(count + "");
                ((TextView) findViewById(R.id.tv_totalmoney)).setText(totalmoney + "");
            }
            break;
        case R.id.tv_plus:
            // Ten is the upper bound on quantity; further clicks leave count and the views
            // unchanged.
            if (count < 10 && m_data != null) {
                count++;
                totalmoney = m_data.money * count;
                ((TextView) findViewById(R.id.tv_count)).setText("X" + count);
                ((TextView) findViewById(R.id.tv_add_count)).setText(count + "");
                ((TextView) findViewById(R.id.tv_totalmoney)).setText(totalmoney + "");
            }
            break;
        case R.id.tv_order:
            if (m_data != null) {
                UserInfo userInfo = UserInfoManager.getInstance(this).getUserInfo();
                String message = ((EditText) findViewById(R.id.et_message)).getText().toString().trim();
                String et_order_zhifubao_account = ((EditText) findViewById(R.id.et_order_zhifubao_account)).getText()
                        .toString().trim();
                String et_order_zhifubao_name = ((EditText) findViewById(R.id.et_order_zhifubao_name)).getText()
                        .toString().trim();
                MyLog.error(getClass(), "message:" + message);
                if (Utils.isNull(m_data)) {
                    ToastUtil.show(this, "信息为空");
                    return;
                }
                if (m_data.producttype == 8) {
                    if (Utils.isNull(et_order_zhifubao_account)) {
                        ToastUtil.show(this, "请填入支付宝账号");
                        return;
                    }
                    if (Utils.isNull(et_order_zhifubao_name)) {
                        ToastUtil.show(this, "请填入支付宝姓名");
                        return;
                    }
                } else {
                    if (Utils.isNull(message)) {
                        ToastUtil.show(this, "请在备注填入必须的信息");
                        return;
                    }
                }
                // The balance comes from the cached user info and is compared with unit price
                // times count. For example, a balance of 50 with money 20 and count 3 (60) is
                // rejected here.
                if (userInfo.totalmoney < m_data.money * count) {
                    ToastUtil.show(this, "账户余额不足");
                    return;
                }
                // Stock must cover the full quantity; leftcount 2 with count 3 stops here before
                // any request.
                if (m_data.leftcount < count) {
                    ToastUtil.show(this, "库存不足");
                    return;
                }
                // Disabling the clicked order button blocks repeat submissions while the request
                // is in flight.
                v.setEnabled(false);
                if (m_data.producttype == 8) {
                    // Type 8 sends the name before the account, matching params[2] and params[3]
                    // in onConnection.
                    connection(16, m_data.pid, count, et_order_zhifubao_name, et_order_zhifubao_account);
                } else {
                    connection(16, m_data.pid, count, message, "");
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDialogButtomPopuClick(DialogButtomPopuwindow popupWindow, boolean isOk, View parent) {
        // Only the popup anchored on tv_order is handled. Confirming opens RegistActivity;
        // declining does nothing here.
        switch (parent.getId()) {
        case R.id.tv_order:
            if (isOk) {
                Intent intent = new Intent(this, RegistActivity.class);
                startActivity(intent);
            }
            break;
        default:
            break;
        }
    }
}
