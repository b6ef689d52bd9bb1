/*
 * Holds the device fields of GetUserTypeParam plus phone, password, type and weixinuid, all public
 * and set directly by callers, with no methods.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 登录(Login KSP serve.)
 */
public class LoginKSPParam extends BaseParam {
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

    public long time;

    public int sp;

    public String channel;

    public int versioncode;

    public String signature;


    public String phone;
    /**
     * The password is a plain, non-transient String, so Java serialization of this object through
     * BaseParam writes it out with the other fields.
     */
    public String password;
    /**
     * If the caller never sets type, it stays 0, the first mode in the list beside it.
     */
    public int type;// 【登陆方式 0 微信登录 1 密码登录 2 快速登录】
    public String weixinuid;
}
