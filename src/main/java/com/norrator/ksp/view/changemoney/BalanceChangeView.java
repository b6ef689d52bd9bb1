/*
 * Withdrawal form that shows the logged-in user's balance and coins and checks four inputs before
 * calling UserService.changeMoney. onClick requires every field to be filled, the amount to parse
 * as a float not above totalmoney, and the phone to pass Utils.isMobileNO with 11 characters. It
 * then passes amount, phone, name and account text to connection in that order, and onConnection
 * unpacks them by position.
 */
package com.norrator.ksp.view.changemoney;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrator.ksp.R;
import com.norrator.ksp.common.BaseApplication;
import com.norrator.ksp.manager.bean.BaseBean;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.manager.bean.user.UserInfo;
import com.norrator.ksp.manager.exception.BaseException;
import com.norrator.ksp.manager.service.UserService;
import com.norrator.ksp.manager.user.UserInfoManager;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.BaseView;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class BalanceChangeView extends BaseView implements View.OnClickListener {
    public BalanceChangeView(Context context) {
        super(context, R.layout.layout_balance_changce);
        initView();
    }

    private final int ACTION_CHNAGE_MONEY = 1;

    private void initView() {
        findViewById(R.id.tv_change).setOnClickListener(this);
        // Balance and coins are shown only when logged in; otherwise the labels keep their layout
        // text.
        if (UserInfoManager.getInstance(mContext).isLogin()) {
            UserInfo userInfo = UserInfoManager.getInstance(mContext).getUserInfo();
            ((TextView) findViewById(R.id.tv_money)).setText("￥" + userInfo.totalmoney);
            ((TextView) findViewById(R.id.tv_coin)).setText(userInfo.totalcoin + "");
        }
    }

    @Override
    public Object onConnection(int action, Object... params) throws BaseException {
        switch (action) {
            case ACTION_CHNAGE_MONEY:
                UserService us = new UserService();
                // params must stay in the order onClick passes them: amount, phone, name, et_zfb
                // text. The amount is turned into a string and parsed back into a float.
                return us.changeMoney(7, "7", Float.parseFloat("" + params[0]), "" + params[1], "" + params[2], "" + params[3]);
        }
        return null;
    }

    @Override
    public void onProcessData(int action, Object data) {
        showLoddingView(false);
        if (action == ACTION_CHNAGE_MONEY) {
            Response resp = (Response) data;
            // A null or unsuccessful response shows the error view.
            if (!Utils.isNull(resp) && resp.isSuccess) {
                BaseBean obj = (BaseBean) resp.obj;
            } else {
                showEmptyViewErrorData();
            }
        }
    }

    @Override
    public void onCreate() {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_change:
                // Taps are ignored entirely when not logged in.
                if (BaseApplication.getInstance().isLogin()) {
                    String phone = ((EditText) findViewById(R.id.et_phone)).getText().toString().trim();
                    String et_name = ((EditText) findViewById(R.id.et_name)).getText().toString().trim();
                    String et_zfb = ((EditText) findViewById(R.id.et_zfb)).getText().toString().trim();
                    String et_number = ((EditText) findViewById(R.id.et_number)).getText().toString().trim();
                    // Fields are trimmed first, so input of only whitespace counts as empty.
                    if (Utils.isNull(phone) || Utils.isNull(et_name) || Utils.isNull(et_zfb) || Utils.isNull(et_number)) {
                        ToastUtil.show(mContext, "请填写完整");
                        return;
                    }
                    float number;
                    try {
                        // Example: "12.5" parses to 12.5, while "abc" shows the invalid-amount
                        // toast and stops.
                        number = Float.parseFloat(et_number);
                    } catch (NumberFormatException e) {
                        ToastUtil.show(mContext, "请输入正确的提现金额");
                        return;
                    }
                    if (Utils.isMobileNO(phone) && phone.length() == 11) {
                        // Compared against the stored totalmoney, so with a balance of 10 an
                        // amount of 12.5 is refused here and no request is sent.
                        if (number > UserInfoManager.getInstance(mContext).getUserInfo().totalmoney) {
                            ToastUtil.show(mContext, "提现金额超过您的余额");
                            return;
                        }
                        connection(ACTION_CHNAGE_MONEY, number, phone, et_name, et_zfb);
                    } else {
                        ToastUtil.show(mContext, "请输入正确的电话号码");
                    }
                }

                break;
            default:
                break;
        }
    }
}
