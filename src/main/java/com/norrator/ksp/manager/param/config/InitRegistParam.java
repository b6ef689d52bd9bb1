/*
 * Declares exactly the fields of GetUserTypeParam, in the same order, as public fields with no
 * methods, so both classes describe a device in the same way.
 */
package com.norrator.ksp.manager.param.config;

import com.norrator.ksp.manager.param.base.BaseParam;

public class InitRegistParam extends BaseParam {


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
     * The unit of time is not fixed here; if left unset it stays 0, as do sp and versioncode.
     */
    public long time;

    public int sp;  //1 yingyongwang 2 360 zhushou

    public String channel;

    public int versioncode;


    public String signature;
}
