/*
 * Plain data holder with five public fields and no methods; it is Serializable through BaseParam,
 * and callers set the fields directly.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 获取订单详情(The get order detail param.)
 */
public class GetOrderDetailParam extends BaseParam {

    public String userid;
    public String orderid;
    public String channel;
    public long time;
    public int versioncode;
}
