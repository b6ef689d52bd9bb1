/*
 * Holds a device description and request metadata as public mutable fields, with no logic;
 * InitRegistParam declares the same fields in the same order.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 获取用户类型(Get the user type param.)
 */
public class GetUserTypeParam extends BaseParam {
    public String imei;

    public String imsi;

    public String mobile;

    public String brand;

    public String sysversion;

    public String apps;

    public String pkname;

    public String androidid;

    public String mac;

    public String bluetooth;

    /**
     * The primitive fields time, sp and versioncode default to 0, so an unset value cannot be told
     * apart from a real zero.
     */
    public long time;

    public int sp;  //1 yingyongwang 2 360 zhushou

    public String channel;

    public int versioncode;


    public String signature;

}
