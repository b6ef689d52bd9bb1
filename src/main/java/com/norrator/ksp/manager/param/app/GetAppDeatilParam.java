/*
 * Has the same fields as ShareSuccessParam without type: user id, cid, time, channel and version
 * code.
 */
package com.norrator.ksp.manager.param.app;

import com.norrator.ksp.manager.param.base.BaseParam;

/**
 * desc:获取应用的详情
 */
public class GetAppDeatilParam extends BaseParam {
    public String userid;
    public String cid;
    public long time;
    public String channel;
    public int versioncode;

}
