/*
 * Public-field holder of device ids, app key and secret, a version String and an int versioncode;
 * the secret is a plain String that is serialized with the object.
 */
package com.norrator.ksp.manager.param.config;

import com.norrator.ksp.manager.param.base.BaseParam;

public class ConfigParam extends BaseParam {

    public String mobile;
    public String imei;
    public String imsi;
    public String appkey;
    public String appsecret;
    public String version;
    public String channel;
    public int versioncode;
}
