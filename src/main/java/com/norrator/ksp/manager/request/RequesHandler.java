/*
 * Turns a Response from a request into one Message for the caller's Handler, with what set to the
 * caller's success or failure code and obj holding the payload or an error string. The Object
 * overload casts and forwards to the six-argument version; the seven-argument version adds an
 * isCheckData switch. For token-miss and update-info responses no message is sent at all, so the
 * handler must not wait on one.
 */
package com.norrator.ksp.manager.request;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.norrator.ksp.R;
import com.norrator.ksp.manager.bean.Response;
import com.norrator.ksp.utils.TLog;
import com.norrator.ksp.utils.Utils;
import com.norrator.ksp.view.widget.toast.ToastUtil;

public class RequesHandler {

    // 请求回来后分发处理处理数据
    public static void dispatchProcessData(Context context,
                                           Handler handler, Object data, int msgSuccess,
                                           int msgFail) {
        // data must be a Response or null for the cast; the fallback text is always
        // R.string.error_getorderlist, whatever request the caller made.
        dispatchProcessData(context, handler, (Response) data, msgSuccess,
                msgFail, R.string.error_getorderlist);
    }

    public static void dispatchProcessData(Context context,
                                           Handler handler, Response data, int msgSuccess,
                                           int msgFail, int failResId) {
        Message msg = handler.obtainMessage();
        if (!Utils.isNull(data)) {
            // Success needs both isSuccess and an obj passing Utils.isNull; a successful response
            // without a body takes the failure path.
            if (data.isSuccess && !Utils.isNull(data.obj)) {
                TLog.e("111111111111", "111111111111");
                msg.what = msgSuccess;
                msg.obj = data.obj;
                if (msg.obj == null) {
                    msg.obj = data.errorMessage;
                }
            } else {
                TLog.e("2222222", "2222222");
                //token丢失
                if (data.isTokenMiss) {
                    // A lost token ends here silently, with no toast and no message, unlike the
                    // seven-argument overload, which toasts first.
                    return;
                }
                if (data.isUpInfo) {
                    ToastUtil.show(context, data.errorMessage);
                    // Only an Activity context is closed; for any other context the toast is all
                    // the user sees.
                    if (context instanceof Activity){
                        ((Activity)context).finish();
                    }
                    return;
                }
                msg.what = msgFail;
                // On failure obj still wins over errorMessage, so the fail handler may receive a
                // non-String payload and must check its type.
                if (data.obj != null) {
                    msg.obj = data.obj;
                    TLog.e("33333333", "33333333");
                } else if (!Utils.isNull(data.errorMessage)) {
                    msg.obj = data.errorMessage;
                    TLog.e("444444444", "4444444");
                } else {
                    msg.obj = context.getString(failResId);
                }
            }
        } else {
            msg.what = msgFail;
            msg.obj = context.getString(failResId);
        }
        handler.sendMessage(msg);
    }



    public static void dispatchProcessData(Context context,
                                           Handler handler, Response data, int msgSuccess,
                                           int msgFail, int failResId,boolean isCheckData) {
        Message msg = handler.obtainMessage();
        if (!Utils.isNull(data)) {
            // With isCheckData false a successful response counts even when obj is empty; msg.obj
            // then falls back to errorMessage, which may itself be null.
            if (data.isSuccess && (!isCheckData || !Utils.isNull(data.obj))) {
                msg.what = msgSuccess;
                msg.obj = data.obj;
                if (msg.obj == null) {
                    msg.obj = data.errorMessage;
                }
            } else {
                //token丢失
                if (data.isTokenMiss) {
                    ToastUtil.show(context, data.errorMessage);
                    return;
                }
                if (data.isUpInfo) {
                    ToastUtil.show(context, data.errorMessage);
                    // Unlike the six-argument overload, update-info here only toasts and leaves
                    // the Activity open.
                    return;
                }
                msg.what = msgFail;
                if (data.obj != null) {
                    msg.obj = data.obj;
                } else if (!Utils.isNull(data.errorMessage)) {
                    msg.obj = data.errorMessage;
                } else {
                    msg.obj = context.getString(failResId);
                }
            }
        } else {
            msg.what = msgFail;
            msg.obj = context.getString(failResId);
        }
        handler.sendMessage(msg);
    }
}
