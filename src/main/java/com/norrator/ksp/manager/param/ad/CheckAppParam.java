package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:检查apk更新
 */
public class CheckAppParam extends BaseParam {
    /**
     * Only device fields; no userid, time, channel or versioncode, unlike most params.
     */
    public String imei;//手机IMEI
    public String imsi;//手机IMSI
    public String sysversion;//系统版本
    public String pkname;//包名
    public String androidid;//androidid
    public String mac;//mac
    public String bluetooth;//蓝牙


}
