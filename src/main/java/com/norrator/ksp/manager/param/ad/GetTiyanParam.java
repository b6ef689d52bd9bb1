/*
 * Paged request holder whose p and number are Strings; type is an int that defaults to 0 when
 * callers leave it unset.
 */
package com.norrator.ksp.manager.param.ad;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:APP广告列表
 */
public class GetTiyanParam extends BaseParam {

    public String userid;
    public String p;
    public String number;
    public long time;
    public int type;
    public String channel;
    public int versioncode;
}
