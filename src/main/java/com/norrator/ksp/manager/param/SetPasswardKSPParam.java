/*
 * Declares the device fields of GetUserTypeParam plus phone and password, in a different order,
 * with no methods.
 */
package com.norrator.ksp.manager.param;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * 设置密码(the setPassWardKSP param.)
 */
public class SetPasswardKSPParam extends BaseParam {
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

    public String phone;
    /**
     * The password is a non-transient String field, so Java serialization of this object includes
     * it.
     */
    public String password;
    public String signature;
    public int versioncode;

    public String channel;

}
