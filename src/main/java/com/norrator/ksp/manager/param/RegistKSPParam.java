/*
 * Request fields sent to the server to register or log in: device identifiers, app version and
 * channel data, and account data such as phone, password, type and weixinuid.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 注册/登录(Regist KSP serve.)
 */
public class RegistKSPParam extends BaseParam {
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

    public String phone;
    public String password;
    public int type;
    public String weixinuid;
    public String registcode;
    public String name;
    public String channeltype;
}
