/*
 * Declares the same five fields as GetOrderDetailParam, so the two classes differ only by type and
 * carry no logic.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 获取正常的订单参数 (The  normal order  param)
 */
public class NormalOrderParam extends BaseParam {

    public String userid;
    public String orderid;
    public long time;
    public String channel;
    public int versioncode;
}
